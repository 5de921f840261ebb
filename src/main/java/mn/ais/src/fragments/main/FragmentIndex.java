/*
 * Home screen with four section tiles (flight, weather, AIP, NOTAM) and a language toggle. When
 * the activity is created it clears ProcessTools.processCode, applies a font asset to the tile
 * labels and sets the texts from LanguageTools.languageCode, falling back to changeMn when none is
 * set. A section tap checks connectivity, then replaces indexFrame with a FragmentMainTabs whose
 * arguments name the tab and the series to open first; without a connection a toast is shown
 * instead. The toggle writes the shared languageCode that other screens, such as
 * FragmentFlightSub, read to pick their keys.
 */
package mn.ais.src.fragments.main;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import mn.ais.src.R;
import mn.ais.src.tools.LanguageTools;
import mn.ais.src.tools.ProcessTools;

public class FragmentIndex extends Fragment implements View.OnClickListener {

    /**
     * Used only as the x and y offsets of the top toast.
     */
    private static final int ZERO = 0;

    private Button languageBtn;
    /**
     * Kept as fields so changeEn and changeMn can relabel the tiles after setup.
     */
    private TextView textFlight, textWeather, textAip, textNtm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clears the shared code that screens such as FragmentFlightSub set when they open.
        ProcessTools.processCode = null;

        if (getActivity() != null) {
            RelativeLayout layoutFlight = getActivity().findViewById(R.id.indexFlightLayout);
            RelativeLayout layoutWeather = getActivity().findViewById(R.id.indexWeatherLayout);
            RelativeLayout layoutAip = getActivity().findViewById(R.id.indexAipLayout);
            RelativeLayout layoutNtm = getActivity().findViewById(R.id.indexNotamLayout);

            textFlight = getActivity().findViewById(R.id.indexFlightText);
            textWeather = getActivity().findViewById(R.id.indexWeatherText);
            textAip = getActivity().findViewById(R.id.indexAipText);
            textNtm = getActivity().findViewById(R.id.indexNotamText);

            // The font is loaded once from the assets and shared by all four labels.
            Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/sf-san-francisco.otf");
            textFlight.setTypeface(customFont);
            textWeather.setTypeface(customFont);
            textAip.setTypeface(customFont);
            textNtm.setTypeface(customFont);

            languageBtn = getActivity().findViewById(R.id.indexLanguageBtn);

            // A known code only sets labels; with no code yet, changeMn sets both the labels and
            // languageCode to Mongolian. Any non-null code other than English gets Mongolian
            // labels but keeps its value.
            if (LanguageTools.languageCode != null) {
                if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
                    languageBtn.setText(getResources().getString(R.string.app_mn));

                    textFlight.setText(getResources().getString(R.string.flight_name));
                    textWeather.setText(getResources().getString(R.string.weather_name));
                    textAip.setText(getResources().getString(R.string.aip_name));
                    textNtm.setText(getResources().getString(R.string.notam_name));
                } else {
                    languageBtn.setText(getResources().getString(R.string.app_en));

                    textFlight.setText(getResources().getString(R.string.flight_name_mn));
                    textWeather.setText(getResources().getString(R.string.weather_name_mn));
                    textAip.setText(getResources().getString(R.string.aip_name_mn));
                    textNtm.setText(getResources().getString(R.string.notam_name_mn));
                }
            } else {
                changeMn();
            }

            layoutFlight.setOnClickListener(this);
            layoutWeather.setOnClickListener(this);
            layoutAip.setOnClickListener(this);
            layoutNtm.setOnClickListener(this);
            languageBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Built on every click, but pushed only for a section tap whose connectivity check
        // passed.
        FragmentMainTabs mainTabs = new FragmentMainTabs();
        Bundle bundle = new Bundle();

        // Each tile puts its tab under bundle_code and its first series under a section-specific
        // key; for example, flight puts final_int_series under flight_type, which
        // FragmentFlightTabs reads to open the international main fragment.
        if (view.getId() == R.id.indexFlightLayout) {
            if (checkInternetConnection()) {
                bundle.putString(getResources().getString(R.string.bundle_code),
                        getResources().getString(R.string.tab_flight));
                bundle.putString(getResources().getString(R.string.flight_type),
                        getResources().getString(R.string.final_int_series));
                mainTabs.setArguments(bundle);
            } else {
                loadToast(getResources().getString(R.string.toast_check_connect));
            }
        } else if (view.getId() == R.id.indexWeatherLayout) {
            if (checkInternetConnection()) {
                bundle.putString(getResources().getString(R.string.bundle_code),
                        getResources().getString(R.string.tab_weather));
                bundle.putString(getResources().getString(R.string.weather_type),
                        getResources().getString(R.string.final_metar_series));
                mainTabs.setArguments(bundle);
            } else {
                loadToast(getResources().getString(R.string.toast_check_connect));
            }
        } else if (view.getId() == R.id.indexAipLayout) {
            if (checkInternetConnection()) {
                bundle.putString(getResources().getString(R.string.bundle_code),
                        getResources().getString(R.string.tab_aip));
                bundle.putString(getResources().getString(R.string.aip_type),
                        getResources().getString(R.string.final_aip_series));
                mainTabs.setArguments(bundle);
            } else {
                loadToast(getResources().getString(R.string.toast_check_connect));
            }
        } else if (view.getId() == R.id.indexNotamLayout) {
            if (checkInternetConnection()) {
                bundle.putString(getResources().getString(R.string.bundle_code),
                        getResources().getString(R.string.tab_notam));
                bundle.putString(getResources().getString(R.string.notam_type),
                        getResources().getString(R.string.final_a_series));
                mainTabs.setArguments(bundle);
            } else {
                loadToast(getResources().getString(R.string.toast_check_connect));
            }
        } else if (view.getId() == R.id.indexLanguageBtn) {
            // Cycles the language: English goes to Mongolian, Mongolian to English, and any other
            // value to Mongolian.
            if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
                changeMn();
            } else if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_mongolian))) {
                changeEn();
            } else {
                changeMn();
            }
        }

        // Language taps never navigate. For section taps, the check above decided whether
        // arguments were set, and only main tabs with arguments are pushed.
        if ((view.getId() != R.id.indexLanguageBtn) && mainTabs.getArguments() != null) {
            pushFragments(mainTabs);
        }
    }

    /**
     * Sets the shared code first, then shows on the button the label of the other language and
     * relabels the tiles.
     */
    private void changeEn() {
        LanguageTools.languageCode = getResources().getString(R.string.final_english);

        languageBtn.setText(getResources().getString(R.string.app_mn));

        textFlight.setText(getResources().getString(R.string.flight_name));
        textWeather.setText(getResources().getString(R.string.weather_name));
        textAip.setText(getResources().getString(R.string.aip_name));
        textNtm.setText(getResources().getString(R.string.notam_name));
    }

    /**
     * Mirror of changeEn for Mongolian; also the default when no language has been chosen.
     */
    private void changeMn() {
        LanguageTools.languageCode = getResources().getString(R.string.final_mongolian);

        languageBtn.setText(getResources().getString(R.string.app_en));

        textFlight.setText(getResources().getString(R.string.flight_name_mn));
        textWeather.setText(getResources().getString(R.string.weather_name_mn));
        textAip.setText(getResources().getString(R.string.aip_name_mn));
        textNtm.setText(getResources().getString(R.string.notam_name_mn));
    }

    /**
     * Replaces indexFrame without addToBackStack, so Back does not reopen the home tiles through
     * the fragment stack.
     */
    private void pushFragments(Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.indexFrame, fragment);
            transaction.commit();
        }
    }

    /**
     * Returns false when detached, when the connectivity service is unavailable, when there is no
     * active network, or when it is not connected.
     */
    private boolean checkInternetConnection() {
        if (getActivity() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().
                    getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = null;

            if (connectivityManager != null) {
                // getActiveNetworkInfo gives null when there is no default network; the check
                // below covers that case.
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }

            return networkInfo != null && networkInfo.isConnected();
        } else {
            return false;
        }
    }

    /**
     * Shows a short toast at the top edge with zero offsets.
     */
    private void loadToast(String message) {
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, ZERO, ZERO);
        toast.show();
    }
}
