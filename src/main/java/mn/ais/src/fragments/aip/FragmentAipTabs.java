/*
 * Chooses the series fragment (AIP, AMDT, SUP or AICS) for aipFrame from the aip_type argument,
 * comparing it case-insensitively with four resource strings. Without arguments, or with no match,
 * aipFrame is left as it is.
 */
package mn.ais.src.fragments.aip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import mn.ais.src.R;

public class FragmentAipTabs extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aip_tabs, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            String text = bundle.getString(getResources().getString(R.string.aip_type));
            // Checked in the order AIP, AMDT, SUPS, AICS. Only the first match is pushed.
            if(text.equalsIgnoreCase(getResources().getString(R.string.final_aip_series))) {
                pushFragments(new FragmentAipAip());
            } else if(text.equalsIgnoreCase(getResources().getString(R.string.final_amdt_series))) {
                pushFragments(new FragmentAipAmdt());
            } else if(text.equalsIgnoreCase(getResources().getString(R.string.final_sups_series))) {
                pushFragments(new FragmentAipSups());
            } else if(text.equalsIgnoreCase(getResources().getString(R.string.final_aics_series))) {
                pushFragments(new FragmentAipAics());
            }
        }
    }


    /**
     * Uses the activity's fragment manager. The series fragments later replace aipFrame with the
     * same id themselves, so whatever aipFrame shows is always the last one pushed.
     */
    private void pushFragments(Fragment fragment) {
        if(getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.aipFrame, fragment);
            fragmentTransaction.commit();
        }
    }
}
