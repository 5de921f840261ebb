/*
 * Hosts the international tab: it labels both tabs in the current language, resets the shared
 * search date to today and places FragmentFlightInt in flightIntFrame. Touching the domestic tab
 * area swaps this whole host in flightFrame for FragmentFlightDomMain, which works the same way in
 * the other direction.
 */
package mn.ais.src.fragments.flight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import mn.ais.src.R;
import mn.ais.src.tools.DateTools;
import mn.ais.src.tools.LanguageTools;
import mn.ais.src.tools.ProcessTools;

public class FragmentFlightIntMain extends Fragment implements View.OnTouchListener
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flight_int_main, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is a shared static, also written by the list screens and FragmentFlightDomMain, so
        // the latest writer wins.
        ProcessTools.processCode = getResources().getString(R.string.int_list);

        if(getActivity() != null){
            RelativeLayout moveDomLayout = getActivity()
                .findViewById(R.id.domLayout);

            TextView intTab = getActivity().findViewById(R.id.flightTabInt);
            TextView domTab = getActivity().findViewById(R.id.flightTabDom);

            if(LanguageTools.languageCode.equalsIgnoreCase(getResources()
                .getString(R.string.final_english))){
                intTab.setText(getResources().getString(R.string.tab_international));
                domTab.setText(getResources().getString(R.string.tab_domestic));
            }
            else{
                intTab.setText(getResources().getString(R.string.tab_international_mn));
                domTab.setText(getResources().getString(R.string.tab_domestic_mn));
            }

            // The date is reset before the child is pushed, so the child's first load reads today
            // rather than a date picked earlier on either tab.
            DateTools dateTools = new DateTools();
            dateTools.today();

            // The child's load starts in its own onActivityCreated, which runs after this
            // transaction commits, so the date above is already set by then.
            pushFragments(new FragmentFlightInt());
            // Only the area around the domestic tab gets a listener here; none is set on the
            // international tab, which this host already shows.
            moveDomLayout.setOnTouchListener(this);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only the first event of a touch acts, so one tap replaces the tab host once. Returning
        // false leaves the event unconsumed.
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
            pushMainFragments(new FragmentFlightDomMain());
        }
        return false;
    }

    /**
     * Fills the inner list container. Swapping the tab host itself goes through pushMainFragments
     * and flightFrame instead.
     */
    private void pushFragments(Fragment fragment) {
        if(getActivity() != null){
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.flightIntFrame, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Replaces this host in flightFrame with the given fragment, without adding the transaction to
     * the back stack.
     */
    private void pushMainFragments(Fragment fragment) {
        if(getActivity() != null){
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.flightFrame, fragment);
            fragmentTransaction.commit();
        }
    }
}
