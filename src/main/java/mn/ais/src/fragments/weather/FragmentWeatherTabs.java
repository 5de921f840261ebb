/*
 * Picks the weather list to show from the weather_type argument, compared ignoring case: the METAR
 * list for the METAR series value, the TAF list for the TAF series value. The chosen fragment
 * replaces R.id.weatherFrame and is given no arguments; with no arguments or any other value
 * nothing is pushed.
 */
package mn.ais.src.fragments.weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import mn.ais.src.R;

public class FragmentWeatherTabs extends Fragment {

    public FragmentWeatherTabs() {

    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weather_tabs,
                container, false);
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            if (bundle.getString(getResources().getString(R.string.weather_type))
                    .equalsIgnoreCase(getResources().getString(R.string.final_metar_series))) {
                pushFragments(new FragmentWeatherMetar());
            } else if (bundle.getString(getResources().getString(R.string.weather_type))
                    .equalsIgnoreCase(getResources().getString(R.string.final_taf_series))) {
                pushFragments(new FragmentWeatherTaf());
            }
        }
    }

    /**
     * The commit is scheduled rather than run at once, nothing is added to the back stack, and
     * nothing happens when detached.
     */
    private void pushFragments (Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction fragmentTransactionChange =
                    getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransactionChange.replace(R.id.weatherFrame, fragment);
            fragmentTransactionChange.commit();
        }
    }

}
