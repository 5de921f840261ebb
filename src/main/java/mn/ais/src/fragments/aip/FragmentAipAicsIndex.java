/*
 * Shows the AIC list as a grid that loads itself when the fragment starts and again on each
 * swipe-to-refresh. LoadAic shows the refresh spinner and fetches the list on a worker thread. On
 * return it either replaces aicList and rebuilds the grid adapter or, for an empty result, keeps
 * the old list and shows a toast. Tapping a cell builds a FragmentAipDetail from the same aicList,
 * sets the series title and replaces this grid in the content container with the detail.
 */
package mn.ais.src.fragments.aip;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import mn.ais.src.R;
import mn.ais.src.adapter.OtherMenuIndexAdapter;
import mn.ais.src.json.JSONList;
import mn.ais.src.tools.BundleTools;
import mn.ais.src.tools.LanguageTools;

/**
 * Covers the deprecated AsyncTask and onActivityCreated APIs used below.
 */
@SuppressWarnings("deprecation")
public class FragmentAipAicsIndex extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private final JSONList jsonList = new JSONList();
    private final BundleTools bundleTools =  new BundleTools();
    /**
     * Empty until the first non-empty load, and grid positions index into it.
     */
    private ArrayList<HashMap<String, String>> aicList;

    private static final int ZERO = 0;

    private SwipeRefreshLayout swipeRefreshLayout;

    private GridView gridView;
    private TextView selectedTitle;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_aip_other_index, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {

            gridView = getActivity().findViewById(R.id.indexMenu);
            // Looked up through the activity, so this is the same title view that the series
            // screen also finds by this id.
            selectedTitle = getActivity().findViewById(R.id.aicSeriesTitle);
            swipeRefreshLayout = getActivity().findViewById(R.id.refreshLayout);

            aicList = new ArrayList<>();

            // The first load starts as soon as the views are found, and the listeners are set
            // right after, before any result arrives.
            new LoadAic().execute();

            gridView.setOnItemClickListener(this);
            swipeRefreshLayout.setOnRefreshListener(this);

        }
    }

    private void setAdapter(ArrayList<HashMap<String, String>> aicList) {

        OtherMenuIndexAdapter otherMenuIndexAdapter = new OtherMenuIndexAdapter(getActivity(), aicList, R.layout.item_aip_menu_index,
                new String[]{}, new int[]{}, getResources().getString(R.string.final_aic));

        otherMenuIndexAdapter.notifyDataSetChanged();
        gridView.setAdapter(otherMenuIndexAdapter);
    }

    private void loadToast(String textToast) {

        Toast toast = Toast.makeText(getActivity(), textToast, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, ZERO, ZERO);
        toast.show();
    }

    private void pushFragments(Fragment fragment) {

        if (getActivity() != null) {
            FragmentTransaction transaction = getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction();

            transaction.replace(R.id.aic_content_fragment, fragment);
            transaction.commit();
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onItemClick(AdapterView<?> view, View v, int i, long l) {

        FragmentAipDetail fragmentAipDetail = new FragmentAipDetail();

        String fileName;

        // Before the first non-empty load the list is empty and a tap does nothing.
        if (aicList.size() != ZERO) {

            // An English language code selects the English file-name key, and any other code
            // selects the other one.
            if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
                fileName = aicList.get(i).get(getResources().getString(R.string.final_file_name_en));

            } else {
                fileName = aicList.get(i).get(getResources().getString(R.string.final_file_name_mn));
            }

            fragmentAipDetail.setArguments(bundleTools.aipDetailBundle(getResources().getString(R.string.final_menu_item_name), fileName));

            // Sets the series title to the chosen row's menu name.
            selectedTitle.setText(aicList.get(i).get(getResources().getString(R.string.final_menu_name)));

            // Replacing the content container removes this grid in favour of the detail.
            pushFragments(fragmentAipDetail);
        }
    }

    @Override
    public void onRefresh() {

        // Each pull starts another task, and AsyncTask.execute runs such tasks one after another
        // on a serial executor.
        new LoadAic().execute();
    }

    private class LoadAic extends AsyncTask<String, String, String> {

        private ArrayList<HashMap<String, String>> loaded;

        @SuppressLint("DefaultLocale")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the spinner even for the first load, which was started in code rather than by
            // a pull.
            swipeRefreshLayout.setRefreshing(true);

        }

        @SuppressLint("DefaultLocale")
        @Override
        protected String doInBackground(String... strings) {

            // The list that aicData returns is kept apart from aicList, which the grid shows.
            loaded = jsonList.aicData();

            return null;
        }

        @SuppressLint("DefaultLocale")
        @Override
        protected void onPostExecute(String s) {

            // A screen left while loading shows nothing more.
            if (!isAdded()) {
                return;
            }

            // The spinner is stopped only while the fragment is still added.
            swipeRefreshLayout.setRefreshing(false);

            if (loaded.size() != ZERO) {
                aicList = loaded;
                setAdapter(aicList);

            } else {
                loadToast(getResources().getString(R.string.toast_empty_data));
            }
        }
    }
}
