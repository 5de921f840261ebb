/*
 * Shows one METAR report's details from the fragment arguments and lets the user switch to the TAF
 * or cloud tab of the same report. onActivityCreated reads the arguments, finds its views through
 * the host activity, sets the labels in English or their _mn variants depending on
 * LanguageTools.languageCode, then fills each value view from the bundle. Touching the TAF or
 * cloud sub-layout builds that sibling fragment, hands it the same bundle and replaces this one in
 * R.id.weatherDetailsFrame, so the three tabs share one argument set.
 */
package mn.ais.src.fragments.weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import mn.ais.src.R;
import mn.ais.src.tools.LanguageTools;

public class FragmentWeatherMetarMetar extends Fragment implements View.OnTouchListener {

    /**
     * Arguments kept from onActivityCreated so onTouch can pass the same Bundle object to
     * whichever sibling tab it opens; null until onActivityCreated has run.
     */
    private Bundle bundle;

    public FragmentWeatherMetarMetar() {

    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weather_metar_metar,
                container, false);
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bundle = getArguments();

        // Views are found through the activity rather than the inflated view, so the layout must
        // already be in the activity's hierarchy; with no activity nothing is filled and no touch
        // listeners are attached, so the tabs cannot be switched from here.
        if (getActivity() != null) {
            /* init Layout */
            RelativeLayout tafLayout = getActivity()
                    .findViewById(R.id.tafDetailSubLayout);
            RelativeLayout cloudLayout = getActivity()
                    .findViewById(R.id.cloudDetailSubLayout);

            /* init TextViews */
            TextView metarTitle = getActivity()
                    .findViewById(R.id.metarDetailType);
            TextView metarWind = getActivity()
                    .findViewById(R.id.metarDetailWind);
            TextView metarVis = getActivity()
                    .findViewById(R.id.metarDetailVis);
            TextView metarPre = getActivity()
                    .findViewById(R.id.metarDetailPre);
            TextView metarTemp = getActivity()
                    .findViewById(R.id.metarDetailTemp);
            TextView metarRemark = getActivity()
                    .findViewById(R.id.metarDetailRemark);
            TextView metarRaw = getActivity()
                    .findViewById(R.id.metarDetailRaw);
            TextView metarCloudTab = getActivity()
                    .findViewById(R.id.metarTabCloud);

            TextView metarId = getActivity()
                    .findViewById(R.id.metarDetailIdVal);
            TextView metarType = getActivity()
                    .findViewById(R.id.metarDetailTypeVal);
            TextView metarWindVal = getActivity()
                    .findViewById(R.id.metarDetailWindVal);
            TextView metarVisVal = getActivity()
                    .findViewById(R.id.metarDetailVisVal);
            TextView metarPreVal = getActivity()
                    .findViewById(R.id.metarDetailPreVal);
            TextView metarTempVal = getActivity()
                    .findViewById(R.id.metarDetailTempVal);
            TextView metarRemarkVal = getActivity()
                    .findViewById(R.id.metarDetailRemarkVal);
            TextView metarRawVal = getActivity()
                    .findViewById(R.id.metarDetailRawVal);

            /* label params */
            if (LanguageTools.languageCode.equalsIgnoreCase(
                    getResources().getString(R.string.final_english))) {
                // The English strings are used only when languageCode equals final_english
                // ignoring case; any other code, including an unexpected one, falls through to the
                // _mn strings in the else branch.
                metarCloudTab.setText(getResources()
                        .getString(R.string.tab_detail_cloud));
                metarTitle.setText(getResources()
                        .getString(R.string.report_type));
                metarWind.setText(getResources()
                        .getString(R.string.wind_condition));
                metarVis.setText(getResources()
                        .getString(R.string.visibility));
                metarPre.setText(getResources()
                        .getString(R.string.pressure));
                metarTemp.setText(getResources()
                        .getString(R.string.temperature));
                metarRemark.setText(getResources()
                        .getString(R.string.remark));
                metarRaw.setText(getResources()
                        .getString(R.string.raw));
            } else {
                metarCloudTab.setText(getResources()
                        .getString(R.string.tab_detail_cloud_mn));
                metarTitle.setText(getResources()
                        .getString(R.string.report_type_mn));
                metarWind.setText(getResources()
                        .getString(R.string.wind_condition_mn));
                metarVis.setText(getResources()
                        .getString(R.string.visibility_mn));
                metarPre.setText(getResources()
                        .getString(R.string.pressure_mn));
                metarTemp.setText(getResources()
                        .getString(R.string.temperature_mn));
                metarRemark.setText(getResources()
                        .getString(R.string.remark_mn));
                metarRaw.setText(getResources()
                        .getString(R.string.raw_mn));
            }

            /* params */
            metarId.setText(bundle.getString(getResources()
                    .getString(R.string.final_metar_id)));
            // Each value is read under a key taken from a string resource, so whoever builds the
            // bundle must use the same resources as keys; an absent key makes getString return
            // null for that field.
            metarType.setText(bundle.getString(getResources()
                    .getString(R.string.final_type)));
            metarWindVal.setText(bundle.getString(getResources()
                    .getString(R.string.final_wind_condition)));
            metarVisVal.setText(bundle.getString(getResources()
                    .getString(R.string.final_visibility)));
            metarPreVal.setText(bundle.getString(getResources()
                    .getString(R.string.final_pressure)));
            metarTempVal.setText(bundle.getString(getResources()
                    .getString(R.string.final_temperature_full)));
            metarRemarkVal.setText(bundle.getString(getResources()
                    .getString(R.string.final_remark)));
            metarRawVal.setText(bundle.getString(getResources()
                    .getString(R.string.final_metar_full)));

            /* on touch listener */
            tafLayout.setOnTouchListener(this);
            // Both sub-layouts share this fragment as their listener, and onTouch tells them apart
            // by view id.
            cloudLayout.setOnTouchListener(this);
        }
    }

    /**
     * Replaces whatever occupies R.id.weatherDetailsFrame with the given fragment; commit
     * schedules the change rather than running it at once, no back-stack entry is added, and
     * nothing happens when the fragment is detached.
     */
    private void pushFragments (Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction fragmentTransactionChange =
                    getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransactionChange.replace(R.id.weatherDetailsFrame, fragment);
            fragmentTransactionChange.commit();
        }
    }

    @Override
    public boolean onTouch (View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.tafDetailSubLayout) {
            FragmentWeatherMetarTaf fragmentWeatherMetarTaf = new FragmentWeatherMetarTaf();
            // The sibling gets this tab's own Bundle, so it reads exactly the keys this tab was
            // given.
            fragmentWeatherMetarTaf.setArguments(bundle);
            pushFragments(fragmentWeatherMetarTaf);
        } else if (view.getId() == R.id.cloudDetailSubLayout) {
            FragmentWeatherMetarClouds fragmentWeatherMetarClouds = new FragmentWeatherMetarClouds();
            fragmentWeatherMetarClouds.setArguments(bundle);
            pushFragments(fragmentWeatherMetarClouds);
        }

        // Returning false leaves the touch unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

}
