/*
 * Shows the supplement (SUP) series screen: a MainLayout with a slide-out menu list, a content
 * area (sup_content_fragment) and three touchable series tabs. When the activity is created, it
 * sets the shared ProcessTools.processCode, places FragmentAipSupsIndex in the content area and
 * wires the listeners. Pressing the menu button starts LoadSup, which calls jsonList.supData() off
 * the main thread and fills the menu list with the rows. Picking a row sets the supSeriesTitle
 * text and opens FragmentAipDetail for that row's language-specific file. Touching a series tab
 * replaces aipFrame with that series' fragment.
 */
package mn.ais.src.fragments.aip;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;

import mn.ais.src.R;
import mn.ais.src.adapter.OtherMenuAdapter;
import mn.ais.src.json.JSONList;
import mn.ais.src.layout.MainLayout;
import mn.ais.src.tools.BundleTools;
import mn.ais.src.tools.LanguageTools;
import mn.ais.src.tools.ProcessTools;

public class FragmentAipSups extends Fragment implements View.OnTouchListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Rows behind the menu list. It starts empty and is replaced only by a non-empty load, so a
     * list position always indexes the rows the adapter was built from.
     */
    private ArrayList<HashMap<String, String>> supList;
    private ListView listView;
    private TextView selectedTitle;
    private MainLayout mainLayout;

    private final JSONList jsonList = new JSONList();
    private final BundleTools bundleTools = new BundleTools();
    /**
     * Serves both as the empty-size check and as the toast's x and y offsets.
     */
    private static final int ZERO = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getActivity() != null) {
            // The root of fragment_aip_sups is cast to MainLayout and kept for toggleMenu. With no
            // activity, this method returns null and the fragment has no view.
            mainLayout = (MainLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_aip_sups, null);
        }
        return mainLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The static processCode is set before any view lookup, each time this fragment's activity
        // is created.
        ProcessTools.processCode = getResources().getString(R.string.sups_series);
        if(getActivity() != null) {
            // Views are found through the activity, not this fragment's view, so ids from both
            // this layout and its host resolve.
            ImageButton button = getActivity().findViewById(R.id.btnSupSeriesMenu);
            selectedTitle = getActivity().findViewById(R.id.supSeriesTitle);

            RelativeLayout rlAipSeries = getActivity().findViewById(R.id.aipSeriesLayout);
            RelativeLayout rlAmdtSeries = getActivity().findViewById(R.id.amdtSeriesLayout);
            RelativeLayout rlAicsSeries = getActivity().findViewById(R.id.aicsSeriesLayout);

            listView = getActivity().findViewById(R.id.menuSup);
            // The list starts empty, so a tap before the first load only toggles the menu; the
            // index grid is the default content.
            supList = new ArrayList<>();
            pushFragments(new FragmentAipSupsIndex());
            listView.setOnItemClickListener(this);
            button.setOnClickListener(this);
            rlAipSeries.setOnTouchListener(this);
            rlAmdtSeries.setOnTouchListener(this);
            rlAicsSeries.setOnTouchListener(this);
        }
    }

    /**
     * A new adapter is built on every call instead of updating the old one, so the list shows
     * exactly the last loaded rows.
     */
    private void setAdapter(ArrayList<HashMap<String, String>> data) {
        OtherMenuAdapter otherMenuAdapter = new OtherMenuAdapter(getActivity(), data, R.layout.item_aip_menu,
                new String[]{}, new int[]{}, getResources().getString(R.string.final_sup));
        otherMenuAdapter.notifyDataSetChanged();
        listView.setAdapter(otherMenuAdapter);
    }

    private void toggleMenu() {
        mainLayout.toggleMenu();
    }

    /**
     * Uses the activity's fragment manager, not a child manager, and replaces whatever
     * sup_content_fragment holds (the index grid or an earlier detail).
     */
    private void pushFragments(Fragment fragment) {
        if(getActivity() != null) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.sup_content_fragment, fragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Replaces aipFrame. When FragmentAipTabs placed this fragment there, that removes this
     * fragment in favour of the chosen series.
     */
    private void pushTabFragments(Fragment fragment) {
        if(getActivity() != null) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.aipFrame, fragment);
            fragmentTransaction.commit();
        }
    }

    private void loadToast(String value) {
        Toast toast = Toast.makeText(getActivity(), value, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, ZERO, ZERO);
        toast.show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail fragment is created even when the list is empty, but it is pushed only inside
        // the guard.
        FragmentAipDetail fragmentAipDetail = new FragmentAipDetail();
        String path = "";
        // Skips the lookup until a load has filled the list, since any position would be out of
        // range on an empty list.
        if(supList.size() != ZERO) {
            // A language code equal to final_english (ignoring case) selects the English file
            // name. Every other code, including unknown ones, falls back to the Mongolian file
            // name.
            if(LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
                path = supList.get(position).get(getResources().getString(R.string.final_file_name_en));
            } else {
                path = supList.get(position).get(getResources().getString(R.string.final_file_name_mn));
            }
            fragmentAipDetail.setArguments(bundleTools.aipDetailBundle(getResources().getString(R.string.final_menu_item_name), path));
            selectedTitle.setText(supList.get(position).get(getResources().getString(R.string.final_menu_name)));
            pushFragments(fragmentAipDetail);
        }
        // The menu toggles on every tap, even when nothing was opened.
        toggleMenu();
    }

    @Override
    public void onClick(View v) {
        // The menu toggles at once, and the list fills later when LoadSup finishes. Each click
        // starts a fresh load.
        new LoadSup().execute();
        toggleMenu();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first touch event of a gesture (down, move, up) replaces aipFrame. Returning
        // false leaves the event unconsumed.
        if(event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Touches on any other view fall through without a fragment change.
        if(v.getId() == R.id.aipSeriesLayout) {
            pushTabFragments(new FragmentAipAip());
        } else if(v.getId() == R.id.amdtSeriesLayout) {
            pushTabFragments(new FragmentAipAmdt());
        } else if(v.getId() == R.id.aicsSeriesLayout) {
            pushTabFragments(new FragmentAipAics());
        }
        return false;
    }


    @SuppressLint("StaticFieldLeak")
    private class LoadSup extends AsyncTask<String, String, String> {
        /**
         * Written on the background thread and read in onPostExecute.
         */
        private ArrayList<HashMap<String, String>> loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... a) {
            // The list returned by supData is kept apart from supList, which the menu shows.
            loaded = jsonList.supData();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A screen left while loading shows nothing more.
            if(!isAdded()) {
                return;
            }
            // An empty result only shows a toast. Any list and adapter already set stay in place.
            if(loaded.size() != ZERO) {
                supList = loaded;
                setAdapter(supList);
            } else {
                loadToast(getResources().getString(R.string.toast_empty_data));
            }
        }
    }
}
