/*
 * Amendment series tab. It inflates a MainLayout, records the amendment series code as the current
 * process, and places the amendment index fragment in its own content area. Touches on the other
 * three series layouts replace aipFrame with that series' fragment. The two replace helpers differ
 * only in the container they target.
 */
package mn.ais.src.fragments.aip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import mn.ais.src.R;
import mn.ais.src.layout.MainLayout;
import mn.ais.src.tools.ProcessTools;

/**
 * This class will show the fragment of Amendment index
 */

public class FragmentAipAmdt extends Fragment implements View.OnTouchListener, View.OnClickListener {

    /**
     * Root view from onCreateView, used by toggleMenu. It is null if no activity was attached at
     * inflation.
     */
    private MainLayout mainLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null) {
            mainLayout = (MainLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_aip_amdt, null);
        }
        return mainLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Overwrites the static code that FragmentAipAip set, so the last tab created decides its
        // value.
        ProcessTools.processCode = getResources().getString(R.string.amdt_series);
        if (getActivity() != null) {
            RelativeLayout aipMenu = getActivity().findViewById(R.id.aipSeriesLayout);
            RelativeLayout supsMenu = getActivity().findViewById(R.id.supsSeriesLayout);
            RelativeLayout aicsMenu = getActivity().findViewById(R.id.aicsSeriesLayout);

            // Fills amdt_content_fragment with the index, not aipFrame, so this tab stays visible
            // around it.
            pushFragments(new FragmentAipAmdtIndex());

            aipMenu.setOnTouchListener(this);
            supsMenu.setOnTouchListener(this);
            aicsMenu.setOnTouchListener(this);
        }
    }

    private void toggleMenu() {
        mainLayout.toggleMenu();
    }

    /**
     * This method is fragment transaction and replace to fragment through it
     *
     * @param fragment fragment
     */
    private void pushFragments(Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // Replaces only this tab's inner content area.
            ft.replace(R.id.amdt_content_fragment, fragment);
            ft.commit();
        }
    }

    private void pushTabFragments(Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // Replaces the tab container itself, removing this fragment from view once committed.
            ft.replace(R.id.aipFrame, fragment);
            ft.commit();
        }
    }

    @Override
    public void onClick(View v) {
        toggleMenu();
    }

    /**
     * A touch on one of the other series layouts switches the tab. The amendment layout itself is
     * not listened to here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first event of a touch acts, so one tap commits one replacement.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Each branch creates a new fragment, so returning to a tab rebuilds it and reruns its
        // loading.
        if (v.getId() == R.id.aipSeriesLayout) {
            pushTabFragments(new FragmentAipAip());
        } else if (v.getId() == R.id.supsSeriesLayout) {
            pushTabFragments(new FragmentAipSups());
        } else if (v.getId() == R.id.aicsSeriesLayout) {
            pushTabFragments(new FragmentAipAics());
        }
        return false;
    }
}
