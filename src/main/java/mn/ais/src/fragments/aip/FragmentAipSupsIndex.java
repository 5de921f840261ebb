/*
 * Shows the SUP index as a grid inside sup_content_fragment of FragmentAipSups, loading rows from
 * jsonList.supData() when the activity is created and on every swipe-to-refresh. LoadSup turns the
 * refresh spinner on before loading and off afterwards, then fills the grid or shows a toast.
 * Tapping a cell sets the shared supSeriesTitle text and replaces this grid with FragmentAipDetail
 * for the cell's language-specific file.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import mn.ais.src.R;
import mn.ais.src.adapter.OtherMenuIndexAdapter;
import mn.ais.src.json.JSONList;
import mn.ais.src.tools.BundleTools;
import mn.ais.src.tools.LanguageTools;

public class FragmentAipSupsIndex extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Rows behind the grid. They are replaced only by a non-empty load, so a cell position indexes
     * the same rows as the adapter.
     */
    private ArrayList<HashMap<String, String>> supList;
    private GridView gridView;
    private TextView selectedTitle;
    private SwipeRefreshLayout swipeRefreshLayout;

    private final JSONList jsonList = new JSONList();
    private final BundleTools bundleTools = new BundleTools();
    private static final int ZERO = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aip_other_index, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getActivity() != null) {
            gridView = getActivity().findViewById(R.id.indexMenu);
            // supSeriesTitle belongs to the FragmentAipSups layout and is reached through the
            // activity, so both fragments write the same title.
            selectedTitle = getActivity().findViewById(R.id.supSeriesTitle);
            swipeRefreshLayout =  getActivity().findViewById(R.id.refreshLayout);
            // The load starts before the listeners are set. Until it returns, the list is empty
            // and taps do nothing.
            supList = new ArrayList<>();
            new LoadSup().execute();
            gridView.setOnItemClickListener(this);
            swipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    /**
     * Builds a new adapter each time, so a refresh fully replaces the grid's rows.
     */
    private void setAdapter(ArrayList<HashMap<String, String>> data) {
        OtherMenuIndexAdapter indexAdapter = new OtherMenuIndexAdapter(getActivity(), data, R.layout.item_aip_menu_index,
                new String[]{}, new int[]{}, getResources().getString(R.string.final_sup));
        indexAdapter.notifyDataSetChanged();
        gridView.setAdapter(indexAdapter);
    }


    private void loadToast(String value) {
        Toast toast = Toast.makeText(getActivity(), value, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, ZERO, ZERO);
        toast.show();
    }

    /**
     * sup_content_fragment is the container holding this grid, so opening a detail swaps the grid
     * out.
     */
    private void pushFragments(Fragment fragment) {
        if(getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.sup_content_fragment, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentAipDetail fragmentAipDetail = new FragmentAipDetail();
        String path = "";
        // An empty list makes a tap a no-op, which avoids an out-of-range position.
        if(supList.size() != ZERO) {
            // English file name when the language code matches final_english (ignoring case),
            // otherwise the Mongolian one.
            if(LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
                path = supList.get(position).get(getResources().getString(R.string.final_file_name_en));
            } else {
                path = supList.get(position).get(getResources().getString(R.string.final_file_name_mn));
            }
            selectedTitle.setText(supList.get(position).get(getResources().getString(R.string.final_menu_name)));
            fragmentAipDetail.setArguments(bundleTools.aipDetailBundle(getResources().getString(R.string.final_menu_item_name), path));
            pushFragments(fragmentAipDetail);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadSup extends AsyncTask<String, String, String> {
        private ArrayList<HashMap<String, String>> loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner for the initial load as well as for a pull, which already shows
            // it.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... a) {
            // Kept apart from supList, which the grid shows, until onPostExecute.
            loaded = jsonList.supData();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A screen left while loading shows nothing more.
            if(!isAdded()) {
                return;
            }
            // The spinner is cleared before the size check, so it stops on both the filled and the
            // empty outcome.
            swipeRefreshLayout.setRefreshing(false);
            if(loaded.size() != ZERO) {
                supList = loaded;
                setAdapter(supList);
            } else {
                loadToast(getResources().getString(R.string.toast_empty_data));
            }
        }
    }

    /**
     * Each pull starts another task. Under AsyncTask's default serial executor, tasks run in turn,
     * and each one's result overwrites the grid.
     */
    @Override
    public void onRefresh() {
        new LoadSup().execute(); // refresh-d ogogdliig zaaj bga method duudagdaj ajilluulj bn
    }
}
