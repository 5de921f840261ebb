/*
 * Container screen that reads the notam_type argument and loads the A-series or C-series list into
 * notamFrame. Without arguments, or with any other type, the frame stays empty.
 */
package mn.ais.src.fragments.notam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import mn.ais.src.R;

/**
 * Holds no state of its own; the Bundle passed in when it is created chooses the child list.
 */
public class FragmentNotamTabs extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notam_tabs, container, false);
    }

    /**
     * The child fragment is chosen here, after the activity exists, because pushFragments needs
     * getActivity.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String notamType;
        Bundle bundle;

        /** check Bundle data */
        bundle = getArguments();
        // The type is compared case-insensitively, first with the A code, then with the C code.
        if (bundle != null) {
            notamType = bundle.getString(getResources().getString(R.string.notam_type));
            if (notamType.equalsIgnoreCase(getResources().getString(R.string.final_a_series))) {
                /** push fragment */
                pushFragments(new FragmentNotamA());
            } else if (notamType.equalsIgnoreCase(getResources().getString(R.string.final_c_series))) {
                /** push fragment */
                pushFragments(new FragmentNotamC());
            }
        }
    }

    /** push fragments */
    private void pushFragments(Fragment fragment) {
        FragmentTransaction transaction;

        /** push fragment */
        if (getActivity() != null) {
            // The child goes into notamFrame, the container the list and detail screens also
            // replace later.
            transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.notamFrame, fragment);
            transaction.commit();
        }
    }
}
