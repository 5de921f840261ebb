/*
 * Shows the downloaded A-series NOTAM list, lets the user search it and opens one entry in a
 * detail screen. onActivityCreated binds views from the host activity and starts LoadASeries. That
 * task fetches the list off the main thread, then puts it on screen with its count and date.
 * Typing fills aSeriesListFiltered from aSeriesList and shows it instead. A row tap builds the
 * detail arguments from whichever of the two lists is showing, plus dbDate, and swaps the detail
 * fragment into notamFrame.
 */
package mn.ais.src.fragments.notam;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import mn.ais.src.R;
import mn.ais.src.adapter.NotamAdapter;
import mn.ais.src.json.JSONList;
import mn.ais.src.tools.BundleTools;
import mn.ais.src.tools.ProcessTools;
import mn.ais.src.tools.SearchTools;
import mn.ais.src.tools.TitleTools;

public class FragmentNotamA extends Fragment implements View.OnTouchListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, TextWatcher {

    private ListView listView;
    private TextView dataCount;
    private TextView connectionDate;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The last non-empty download; onActivityCreated sets it to an empty list so a search typed
     * before the first load finishes filters nothing.
     */
    private ArrayList<HashMap<String, String>> aSeriesList;
    /**
     * Rows from the last search; while it is empty, taps index aSeriesList instead.
     */
    private ArrayList<HashMap<String, String>> aSeriesListFiltered = new ArrayList<>();
    private EditText searchField;

    private final JSONList jsonList = new JSONList();
    private final BundleTools bundleTools = new BundleTools();
    private final SearchTools searchTools = new SearchTools();
    private final TitleTools titleTools = new TitleTools();

    /**
     * Stays null until a non-empty load; it is passed on to every detail bundle.
     */
    private String dbDate = null;

    private static final String COUNT_START = "( ";
    private static final String COUNT_END = " )";

    private static final int ZERO = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notam_a, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Writes this screen's a_series_list code into the static ProcessTools.processCode, which
        // the detail screen overwrites with its own code.
        ProcessTools.processCode = getResources().getString(R.string.a_series_list);
        // Views are looked up in the activity, not this fragment's view. Without an activity
        // nothing is bound and no load starts.
        if (getActivity() != null) {
            RelativeLayout layout = getActivity().findViewById(R.id.cSeriesLayout);

            dataCount = getActivity().findViewById(R.id.aSeriesCount);
            connectionDate = getActivity().findViewById(R.id.aSeriesDate);
            listView = getActivity().findViewById(R.id.aSeriesList);
            searchField = getActivity().findViewById(R.id.aSeriesSearchField);
            swipeRefreshLayout = getActivity().findViewById(R.id.aSeriesRefreshLayout);
            aSeriesList = new ArrayList<>();

            // The load starts before the listeners are set, but onPostExecute runs later on the
            // main thread, so the views are ready by then.
            new LoadASeries().execute();
            listView.setOnItemClickListener(FragmentNotamA.this);
            layout.setOnTouchListener(FragmentNotamA.this);
            searchField.addTextChangedListener(FragmentNotamA.this);
            swipeRefreshLayout.setOnRefreshListener(FragmentNotamA.this);
        }
    }

    private class LoadASeries extends AsyncTask<String, String, String> {
        // Read while the fragment is attached: the background work may run after it is gone.
        private final String series = getResources().getString(R.string.final_a_series);
        private ArrayList<HashMap<String, String>> loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner shows for the first load and for each pull-to-refresh.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... args) {
            // doInBackground runs off the main thread and keeps the list returned by ntmData apart
            // from aSeriesList, which the screen shows. onPreExecute and onPostExecute run on the
            // main thread around it.
            loaded = jsonList.ntmData(series);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // A screen left while loading shows nothing more.
            if (!isAdded()) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);
            String aSeriesListCount;
            // An empty download only shows a toast. The list, the count, the date and the adapter
            // from the previous load stay on screen. A load of 12 items shows "( 12 )".
            if (loaded.size() != ZERO) {
                // Takes the downloaded list itself as the full list, with no copy.
                aSeriesList = loaded;
                aSeriesListCount = COUNT_START + aSeriesList.size() + COUNT_END;
                dbDate = titleTools.decodeDate();
                connectionDate.setText(dbDate);
                dataCount.setText(aSeriesListCount);
                setAdapter(aSeriesList);
                // The rows shown are the whole list again, so taps must not read an old search.
                aSeriesListFiltered.clear();
            } else {
                loadToast(getResources().getString(R.string.toast_empty_data));
            }
        }
    }

    /**
     * Builds a fresh NotamAdapter on each call, with empty from and to arrays, so NotamAdapter
     * itself draws each item_notam row.
     */
    private void setAdapter(ArrayList<HashMap<String, String>> list) {
        NotamAdapter adapter = new NotamAdapter(
                getActivity(),
                list, R.layout.item_notam,
                new String[]{},
                new int[]{});
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    /**
     * Replaces whatever fills notamFrame; the commit runs later, not at once.
     */
    private void pushFragments(Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
            fr.replace(R.id.notamFrame, fragment);
            fr.commit();
        }
    }

    private void loadToast(String text) {
        Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, ZERO, ZERO);
        toast.show();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Runs on every edit and always filters the full aSeriesList, never the previous result, so
     * deleting characters widens the match again. With 12 items and 3 matches, the count reads "(
     * 3 )".
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String aSeriesListCount;
        aSeriesListFiltered.clear();
        aSeriesListFiltered = searchTools.searchIndicator(aSeriesList, searchField.getText().toString());
        aSeriesListCount = COUNT_START + aSeriesListFiltered.size() + COUNT_END;
        dataCount.setText(aSeriesListCount);
        setAdapter(aSeriesListFiltered);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * position indexes the list the adapter shows. With no data loaded, the detail fragment gets
     * no arguments and fills none of its fields.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Fragment fragment = new FragmentNotamADetail();
        if (aSeriesList.size() != ZERO) {
            if (aSeriesListFiltered.size() != ZERO) {
                fragment.setArguments(bundleTools.notamDetailBundle(aSeriesListFiltered, position, dbDate));
            } else {
                fragment.setArguments(bundleTools.notamDetailBundle(aSeriesList, position, dbDate));
            }
        }
        pushFragments(fragment);
    }

    @Override
    public void onRefresh() {
        // Each pull starts a new task; its result replaces the list only if it is non-empty.
        new LoadASeries().execute();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any touch event on cSeriesLayout swaps in FragmentNotamC. Returning false leaves the
        // event unconsumed.
        pushFragments(new FragmentNotamC());
        return false;
    }
}
