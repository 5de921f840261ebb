/*
 * Shows one TAF entry's aerodrome, date, raw text and a UTC-prefixed registration date from the
 * fragment arguments, with the raw-data label in English or its _mn variant. The back button
 * replaces R.id.indexFrame with the fragment BundleTools returns for the TAF series value, while
 * touching the METAR layout replaces R.id.weatherFrame with the METAR list. Without arguments the
 * text views are left as the layout has them, but both listeners are still attached.
 */
package mn.ais.src.fragments.weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import mn.ais.src.R;
import mn.ais.src.tools.BundleTools;
import mn.ais.src.tools.LanguageTools;
import mn.ais.src.tools.ProcessTools;

public class FragmentWeatherTafDetails extends Fragment
        implements View.OnTouchListener, View.OnClickListener {

    /*
     * Constants
     */
    private static final String UTC = "UTC ";

    public FragmentWeatherTafDetails() {

    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weather_taf_details,
                container, false);
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        // After this call, the static ProcessTools.processCode is set to taf_detail, replacing the
        // value the TAF list set.
        super.onActivityCreated(savedInstanceState);
        /* process code */
        ProcessTools.processCode = getResources().getString(R.string.taf_detail);

        Bundle bundle = getArguments();

        // With no activity nothing is bound and no listeners are attached, so neither the back
        // button nor the METAR layout responds.
        if (getActivity() != null) {

            /* init Layout */
            RelativeLayout metarDetailLayout = getActivity()
                    .findViewById(R.id.metarDetailLayout);
            /* init ImageButton */
            ImageButton btnTaf = getActivity()
                    .findViewById(R.id.btnTafDetailBack);

            /* bundle exists */
            if (bundle != null) {
                /* init TextViews */
                TextView tafDetailTitle = getActivity()
                        .findViewById(R.id.tafDetailTitle);
                TextView tafDetailDate = getActivity()
                        .findViewById(R.id.tafDetailDate);
                TextView tafRawDataTitle = getActivity()
                        .findViewById(R.id.tafRawDataTitle);
                TextView tafRawData = getActivity()
                        .findViewById(R.id.tafRawData);
                TextView tafDate = getActivity()
                        .findViewById(R.id.tafDate);

                /* set params */
                if (LanguageTools.languageCode.equalsIgnoreCase(
                        getResources().getString(R.string.final_english))) {
                    tafRawDataTitle.setText(getResources()
                            .getString(R.string.raw_name));
                } else {
                    tafRawDataTitle.setText(getResources()
                            .getString(R.string.raw_name_mn));
                }

                // The final_reg_date value, prefixed, goes to tafDate, while final_title_date goes
                // unchanged to tafDetailDate.
                String connectionDate = UTC + bundle.getString(getResources()
                        .getString(R.string.final_reg_date));

                tafDetailTitle.setText(bundle.getString(getResources()
                        .getString(R.string.final_aerodrome)));
                tafDetailDate.setText(bundle.getString(getResources()
                        .getString(R.string.final_title_date)));
                tafRawData.setText(bundle.getString(getResources()
                        .getString(R.string.final_taf_full)));
                tafDate.setText(connectionDate);
            }

            /* listener */
            metarDetailLayout.setOnTouchListener(this);
            btnTaf.setOnClickListener(this);
        }
    }

    /**
     * Targets R.id.indexFrame, a different container from the R.id.weatherFrame used by
     * pushFragments; neither adds a back-stack entry, and both do nothing when detached.
     */
    private void pushBackFragments (Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction fragmentTransactionChange =
                    getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransactionChange.replace(R.id.indexFrame, fragment);
            fragmentTransactionChange.commit();
        }
    }

    private void pushFragments (Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction fragmentTransactionChange =
                    getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransactionChange.replace(R.id.weatherFrame, fragment);
            fragmentTransactionChange.commit();
        }
    }

    @Override
    public boolean onTouch (View view, MotionEvent motionEvent) {
        // Acts on the first event of a touch, not a completed click, and once per touch.
        // Returning false leaves the event unconsumed.
        if (view.getId() == R.id.metarDetailLayout
                && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            pushFragments(new FragmentWeatherMetar());
        }
        return false;
    }

    @Override
    public void onClick (View v) {
        // A new BundleTools is made per click; it is given the TAF series string and the fragment
        // it returns replaces R.id.indexFrame.
        if (v.getId() == R.id.btnTafDetailBack) {
            BundleTools bundleTools = new BundleTools();
            pushBackFragments(bundleTools.callingFragmentMainTabs(
                    getResources().getString(R.string.final_taf_series)));
        }
    }

}
