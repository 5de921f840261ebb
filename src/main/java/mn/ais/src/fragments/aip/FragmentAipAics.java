/*
 * Runs the AIC series screen: a MainLayout with a slide-out menu list, a content area that starts
 * with FragmentAipAicsIndex, and three touch areas that swap the whole series tab. The toggle
 * button loads the AIC list in the background with LoadAic and opens or closes the menu. Once a
 * load returns a non-empty list, that list becomes aicList and fills the menu. Choosing a menu row
 * reads the same aicList by position to build a FragmentAipDetail for the content area, then
 * closes the menu.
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

public class FragmentAipAics extends Fragment implements View.OnTouchListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private final JSONList jsonList = new JSONList();
    private final BundleTools bundleTools = new BundleTools();
    /**
     * Root view of this fragment, cast because the layout's root is a MainLayout, which supplies
     * toggleMenu.
     */
    private MainLayout mainLayout;

    /**
     * Starts empty and is replaced only by a non-empty load, so menu positions match the list last
     * given to the adapter.
     */
    private ArrayList<HashMap<String, String>> aicList;

    private static final int ZERO = 0;

    private ListView listView;
    private TextView selectedTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getActivity() != null) {
            // Stays null when no activity is attached, and onCreateView then returns null.
            mainLayout = (MainLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_aip_aics, null);
        }
        return mainLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Records the AIC series code in ProcessTools' static field each time this screen is
        // created.
        ProcessTools.processCode = getResources().getString(R.string.aics_series);

        if (getActivity() != null) {
            // The views are looked up through the whole activity, which includes this fragment's
            // layout once it is attached.
            ImageButton toggleMenu = getActivity().findViewById(R.id.btnAicSeriesMenu);

            selectedTitle = getActivity().findViewById(R.id.aicSeriesTitle);

            RelativeLayout aipSeries = getActivity().findViewById(R.id.aipSeriesLayout);
            RelativeLayout amdtSeries = getActivity().findViewById(R.id.amdtSeriesLayout);
            RelativeLayout supsSeries = getActivity().findViewById(R.id.supsSeriesLayout);

            listView = getActivity().findViewById(R.id.menuAic);

            aicList = new ArrayList<>();

            // The content area shows the index grid until a menu row is chosen.
            pushFragments(new FragmentAipAicsIndex());

            toggleMenu.setOnClickListener(this);

            listView.setOnItemClickListener(this);

            aipSeries.setOnTouchListener(this);
            amdtSeries.setOnTouchListener(this);
            supsSeries.setOnTouchListener(this);
        }
    }

    private void setAdapter(ArrayList<HashMap<String, String>> aicList) {

        OtherMenuAdapter otherMenuAdapter = new OtherMenuAdapter(getActivity(), aicList, R.layout.item_aip_menu,
                new String[]{}, new int[]{}, getResources().getString(R.string.final_aic));

        otherMenuAdapter.notifyDataSetChanged();
        // Each successful load installs a new adapter in place of any earlier one.
        listView.setAdapter(otherMenuAdapter);
    }

    private void toggleMenu() {

        mainLayout.toggleMenu();
    }

    private void pushFragments(Fragment fragment) {

        if (getActivity() != null) {
            FragmentTransaction transaction = getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction();

            // Replacing the content container drops whichever fragment was there, the index or an
            // earlier detail.
            transaction.replace(R.id.aic_content_fragment, fragment);
            transaction.commit();
        }
    }

    private void pushTabFragments(Fragment fragment) {

        if (getActivity() != null) {
            FragmentTransaction transaction = getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction();

            // Unlike pushFragments, this replaces the aipFrame container rather than the AIC
            // content area.
            transaction.replace(R.id.aipFrame, fragment);
            transaction.commit();
        }
    }

    private void loadToast(String textToast) {

        Toast toast = Toast.makeText(getActivity(), textToast, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, ZERO, ZERO);
        toast.show();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onItemClick(AdapterView<?> view, View v, int i, long l) {

        FragmentAipDetail fragmentAipDetail = new FragmentAipDetail();

        String fileName;

        // Position i is only meaningful against a loaded aicList; before any load the list is
        // empty and the tap only toggles the menu.
        if (aicList.size() != ZERO) {

            // An English language code selects the English file-name key, and any other code
            // selects the other key.
            if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
                fileName = aicList.get(i).get(getResources().getString(R.string.final_file_name_en));

            } else {
                fileName = aicList.get(i).get(getResources().getString(R.string.final_file_name_mn));
            }

            selectedTitle.setText(aicList.get(i).get(getResources().getString(R.string.final_menu_name)));

            // The detail receives the menu-item key string together with the chosen file name.
            fragmentAipDetail.setArguments(bundleTools.aipDetailBundle
                    (getResources().getString(R.string.final_menu_item_name), fileName));
            pushFragments(fragmentAipDetail);
        }

        // The menu is toggled even when nothing was opened.
        toggleMenu();
    }

    @Override
    public void onClick(View view) {
        // Each click starts a fresh load and toggles the menu at once, without waiting for the
        // result.
        new LoadAic().execute();
        toggleMenu();
    }

    /**
     * Only the first event of one touch pushes a new tab fragment. Returning false leaves the
     * event unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {

        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        // Each of the three series areas maps to its own fragment, and any other view does
        // nothing.
        if (v.getId() == R.id.aipSeriesLayout) {
            pushTabFragments(new FragmentAipAip());

        } else if (v.getId() == R.id.amdtSeriesLayout) {
            pushTabFragments(new FragmentAipAmdt());

        } else if (v.getId() == R.id.supsSeriesLayout) {

            pushTabFragments(new FragmentAipSups());
        }
        return false;
    }

    private class LoadAic extends AsyncTask<String, String, String> {

        private ArrayList<HashMap<String, String>> loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            // The list that aicData returns is kept apart from aicList, which the menu shows.
            loaded = jsonList.aicData();

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // A screen left while loading shows nothing more.
            if (!isAdded()) {
                return;
            }

            // An empty result keeps the previous aicList and adapter and only shows a toast.
            if (loaded.size() != ZERO) {
                aicList = loaded;
                setAdapter(aicList);

            } else {
                loadToast(getResources().getString(R.string.toast_empty_data));
            }
        }
    }
}
