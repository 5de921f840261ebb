/*
 * Shows one METAR report's header and starts its tab area. onActivityCreated reads the row values
 * from the arguments bundle, sets the condition icon and the text fields, then builds a second
 * bundle from a subset of those values plus two combined strings. It places the METAR tab with
 * that bundle in weatherDetailsFrame. The TAF tab swaps the whole weather area for the TAF list,
 * and the back button replaces indexFrame with the main tabs for the METAR series. Without
 * arguments, only the two listeners are set and no tab is placed.
 */
package mn.ais.src.fragments.weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import mn.ais.src.R;
import mn.ais.src.tools.BundleTools;
import mn.ais.src.tools.ProcessTools;

public class FragmentWeatherMetarDetails extends Fragment implements View.OnTouchListener, View.OnClickListener {

    /**
     * EMPTY marks a missing visibility direction; UTC is put before the registration date, so
     * "12:30" shows as "UTC 12:30".
     */
    private static final String EMPTY = "", SPACE = " ", UTC = "UTC ";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weather_metar_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the shared process code to the METAR detail value while this screen is up.
        ProcessTools.processCode = getResources().getString(R.string.metar_detail);
        // Null when the list screen pushed this fragment without arguments, which it does before
        // any load has returned rows.
        Bundle bundle = getArguments();
        // Arguments for the METAR tab; the clouds tab later passes this same instance on to the
        // other tabs.
        Bundle bundleTab = new Bundle();
        // Created before the attach check, but placed only when arguments exist.
        Fragment metar = new FragmentWeatherMetarMetar();

        if (getActivity() != null) {
            RelativeLayout taf = getActivity().findViewById(R.id.tafDetailLayout);
            ImageButton back = getActivity().findViewById(R.id.btnMetarDetailBack);

            if (bundle != null) {
                TextView title = getActivity().findViewById(R.id.metarDetailTitle);
                TextView date = getActivity().findViewById(R.id.metarDetailDate);
                ImageView stateImage = getActivity().findViewById(R.id.statusImgDetail);
                TextView stateCode = getActivity().findViewById(R.id.statusTextDetail);
                TextView adCode = getActivity().findViewById(R.id.adCodeDetail);
                TextView adDesc = getActivity().findViewById(R.id.adFullNameDetail);
                TextView temperature = getActivity().findViewById(R.id.temperatureFullDetail);
                TextView type = getActivity().findViewById(R.id.metarTypeDetail);
                TextView dirText = getActivity().findViewById(R.id.dirTextDetail);
                TextView windText = getActivity().findViewById(R.id.windTextDetail);
                TextView visText = getActivity().findViewById(R.id.visTextDetail);
                TextView preText = getActivity().findViewById(R.id.preTextDetail);
                TextView tempText = getActivity().findViewById(R.id.tempTextDetail);
                TextView ago = getActivity().findViewById(R.id.dateAgoDetail);

                // Every key is read through a string resource, so the list screen must fill the
                // bundle under the same resource values. Each branch reads the icon value again
                // and compares it ignoring case; smoke reuses the fog image, and a missing or
                // unmatched value shows the none image.
                if (bundle.getString(getResources().getString(R.string.final_status_icon)) != null) {
                    if (bundle.getString(getResources().getString(R.string.final_status_icon))
                            .equalsIgnoreCase(getResources().getString(R.string.final_clear))) {
                        stateImage.setImageResource(R.drawable.condition_clear);
                    } else if (bundle.getString(getResources().getString(R.string.final_status_icon))
                            .equalsIgnoreCase(getResources().getString(R.string.final_cloud))) {
                        stateImage.setImageResource(R.drawable.condition_cloud);
                    } else if (bundle.getString(getResources().getString(R.string.final_status_icon))
                            .equalsIgnoreCase(getResources().getString(R.string.final_rain))) {
                        stateImage.setImageResource(R.drawable.condition_rain);
                    } else if (bundle.getString(getResources().getString(R.string.final_status_icon))
                            .equalsIgnoreCase(getResources().getString(R.string.final_snow))) {
                        stateImage.setImageResource(R.drawable.condition_snow);
                    } else if (bundle.getString(getResources().getString(R.string.final_status_icon))
                            .equalsIgnoreCase(getResources().getString(R.string.final_fog))) {
                        stateImage.setImageResource(R.drawable.condition_fog);
                    } else if (bundle.getString(getResources().getString(R.string.final_status_icon))
                            .equalsIgnoreCase(getResources().getString(R.string.final_smoke))) {
                        stateImage.setImageResource(R.drawable.condition_fog);
                    } else if (bundle.getString(getResources().getString(R.string.final_status_icon))
                            .equalsIgnoreCase(getResources().getString(R.string.final_wind))) {
                        stateImage.setImageResource(R.drawable.condition_wind);
                    } else {
                        stateImage.setImageResource(R.drawable.condition_none);
                    }
                } else {
                    stateImage.setImageResource(R.drawable.condition_none);
                }

                // Values are shown as stored; a missing key gives null, which TextView shows as
                // empty text.
                stateCode.setText(bundle.getString(getResources().getString(R.string.final_status_code)));
                adCode.setText(bundle.getString(getResources().getString(R.string.final_aerodrome)));
                adDesc.setText(bundle.getString(getResources().getString(R.string.final_ad_converted)));
                temperature.setText(bundle.getString(getResources().getString(R.string.final_temperature_full)));
                type.setText(bundle.getString(getResources().getString(R.string.final_type)));
                dirText.setText(bundle.getString(getResources().getString(R.string.final_wind_direction)));
                windText.setText(bundle.getString(getResources().getString(R.string.final_wind_speed)));
                visText.setText(bundle.getString(getResources().getString(R.string.final_visibility)));
                preText.setText(bundle.getString(getResources().getString(R.string.final_pressure)));
                tempText.setText(bundle.getString(getResources().getString(R.string.final_temperature)));
                ago.setText(UTC + bundle.getString(getResources().getString(R.string.final_reg_date)));
                title.setText(bundle.getString(getResources().getString(R.string.final_aerodrome)));
                date.setText(bundle.getString(getResources().getString(R.string.final_title_date)));

                // With direction "NE" and visibility "5000" the line is "NE 5000"; an empty
                // direction is replaced by the final_all_direction string, giving that string, a
                // space and "5000". The direction value must be present, since equalsIgnoreCase is
                // called on it.
                String visibility = (!bundle.getString(getResources().getString(R.string.final_visibility_dir)).equalsIgnoreCase(EMPTY)) ?
                        bundle.getString(getResources().getString(R.string.final_visibility_dir)) + SPACE +
                                bundle.getString(getResources().getString(R.string.final_visibility)) :
                        getResources().getString(R.string.final_all_direction) + SPACE +
                                bundle.getString(getResources().getString(R.string.final_visibility));

                // Direction and speed are joined with one space, so "270" and "10KT" give "270
                // 10KT".
                String windCondition = bundle.getString(getResources().getString(R.string.final_wind_direction)) + SPACE +
                        bundle.getString(getResources().getString(R.string.final_wind_speed));

                // The METAR id has to be copied, because the clouds tab fetches its layers by this
                // key.
                bundleTab.putString(getResources().getString(R.string.final_metar_id),
                        bundle.getString(getResources().getString(R.string.final_metar_id)));

                bundleTab.putString(getResources().getString(R.string.final_aerodrome),
                        bundle.getString(getResources().getString(R.string.final_aerodrome)));

                bundleTab.putString(getResources().getString(R.string.final_type),
                        bundle.getString(getResources().getString(R.string.final_type)));

                // The tabs receive the combined wind and visibility strings rather than the raw
                // parts; the visibility key here holds the direction-prefixed text, not the bare
                // value.
                bundleTab.putString(getResources().getString(R.string.final_wind_condition),
                        windCondition);

                bundleTab.putString(getResources().getString(R.string.final_visibility),
                        visibility);

                bundleTab.putString(getResources().getString(R.string.final_pressure),
                        bundle.getString(getResources().getString(R.string.final_pressure)));

                bundleTab.putString(getResources().getString(R.string.final_temperature_full),
                        bundle.getString(getResources().getString(R.string.final_temperature_full)));

                bundleTab.putString(getResources().getString(R.string.final_remark),
                        bundle.getString(getResources().getString(R.string.final_remark)));

                bundleTab.putString(getResources().getString(R.string.final_metar_full),
                        bundle.getString(getResources().getString(R.string.final_metar_full)));

                metar.setArguments(bundleTab);

                // Placed in the nested tab frame, so the header above stays while the tabs switch.
                pushTabFragments(metar);
            }

            // Listeners are set even without arguments, so leaving the screen still works.
            taf.setOnTouchListener(this);

            back.setOnClickListener(this);
        }
    }

    /**
     * The three push helpers differ only in the frame replaced: indexFrame here to leave the
     * weather section, weatherFrame for list-level screens, weatherDetailsFrame for the tabs.
     */
    private void pushBackFragments(Fragment weatherFragment) {
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.replace(R.id.indexFrame, weatherFragment);
            transaction.commit();
        }
    }

    private void pushFragments(Fragment weatherFragment) {
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.replace(R.id.weatherFrame, weatherFragment);
            transaction.commit();
        }
    }

    private void pushTabFragments(Fragment weatherFragment) {
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.replace(R.id.weatherDetailsFrame, weatherFragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Replaces the whole details screen in weatherFrame on touch; returning false leaves the
        // event unconsumed.
        if (view.getId() == R.id.tafDetailLayout) {
            pushFragments(new FragmentWeatherTaf());
            return false;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnMetarDetailBack) {
            // BundleTools builds the main tabs fragment from the METAR series string, and it
            // replaces indexFrame.
            pushBackFragments(new BundleTools().callingFragmentMainTabs(getResources().getString(R.string.final_metar_series)));
        }
    }
}
