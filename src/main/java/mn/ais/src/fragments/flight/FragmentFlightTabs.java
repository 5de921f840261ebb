/*
 * Reads flight_type from its arguments and replaces flightFrame with the international main
 * fragment for final_int_series or the domestic one for final_dom_series, compared without case.
 */
package mn.ais.src.fragments.flight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import mn.ais.src.R;

public class FragmentFlightTabs extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flight_tabs, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();

        // With no arguments, or a flight_type matching neither series, nothing is pushed and the
        // frame keeps its content.
        if (bundle != null) {
            if (bundle.getString(getResources().getString(R.string.flight_type)).
                    equalsIgnoreCase(getResources().getString(R.string.final_int_series))) {
                pushFragments(new FragmentFlightIntMain());
            } else if (bundle.getString(getResources().getString(R.string.flight_type)).
                    equalsIgnoreCase(getResources().getString(R.string.final_dom_series))) {
                pushFragments(new FragmentFlightDomMain());
            }
        }
    }

    /**
     * The replace has no addToBackStack, so Back does not return to the earlier content of
     * flightFrame.
     */
    private void pushFragments(Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.flightFrame, fragment);
            transaction.commit();
        }
    }
}
