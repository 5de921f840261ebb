package mn.ais.src.fragments.notam;

import android.annotation.SuppressLint;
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

/**
 * List screen for C-series NOTAMs. It loads the list off the UI thread, filters it as the user
 * types, and opens a detail fragment in notamFrame when an item is clicked.
 */
public class FragmentNotamC extends Fragment implements View.OnTouchListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        TextWatcher {
    /**
     * declaring of constants
     */
    private static final String COUNT_START = "( ";
    private static final String COUNT_END = " )";
    private static final int ZERO = 0;

    /**
     * declaring of Global Variables
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * This is the full downloaded list, and each load replaces it rather than merging into it.
     * Search always filters from this list, so deleting characters widens the results again.
     */
    private ArrayList<HashMap<String, String>> cSeriesList;
    /**
     * This starts empty, so until the user types, item clicks index into cSeriesList.
     */
    private ArrayList<HashMap<String, String>> cSeriesListFiltered = new ArrayList<>();
    private final JSONList jsonList = new JSONList();
    private final BundleTools bundleTools = new BundleTools();
    private final SearchTools searchTools = new SearchTools();
    private final TitleTools titleTools = new TitleTools();
    private TextView dataCount, connectionDate;
    private EditText searchField;
    private ListView listView;
    /**
     * This stays null until the first load that returns rows. It is passed as it stands into every
     * detail bundle.
     */
    private String dbDate = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notam_c, container, false);
    }

    /**
     * This sets the shared static ProcessTools.processCode marker, which each screen overwrites
     * when it is created. The views are found through the activity, so these ids must be unique
     * across the activity's whole layout.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RelativeLayout relativeLayout;

        /** declaring widgets elements */
        ProcessTools.processCode = getResources().getString(R.string.c_series_list);
        if (getActivity() != null) {
            // Touching the aSeriesLayout view switches to FragmentNotamA.
            relativeLayout = getActivity().findViewById(R.id.aSeriesLayout);
            dataCount = getActivity().findViewById(R.id.cSeriesCount);
            connectionDate = getActivity().findViewById(R.id.cSeriesDate);
            listView = getActivity().findViewById(R.id.cSeriesList);
            searchField = getActivity().findViewById(R.id.cSeriesSearchField);
            swipeRefreshLayout = getActivity().findViewById(R.id.cSeriesRefreshLayout);

            /** declaring list */
            cSeriesList = new ArrayList<>();

            /** load C series data */
            new LoadCSeries().execute();

            /** set click listener on list item */
            listView.setOnItemClickListener(this);

            /** set touch listener on layout */
            relativeLayout.setOnTouchListener(this);

            /** set text changes listener on search field */
            searchField.addTextChangedListener(this);

            /** set refresh listener on swipe layout */
            swipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    /** set list adapters */
    private void setAdapter(ArrayList<HashMap<String, String>> list) {
        NotamAdapter adapter;
        // A new adapter with empty from/to arrays is built on every call, so the list is fully
        // rebound each time.
        adapter = new NotamAdapter(getActivity(), list, R.layout.item_notam, new String[0], new int[0]);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    /** push fragments */
    private void pushFragments(Fragment fragment) {
        FragmentTransaction transaction;

        /** push fragment */
        if (getActivity() != null) {
            transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.notamFrame, fragment);
            transaction.commit();
        }
    }

    /** loadToast method */
    private void loadToast(String message) {
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, ZERO, ZERO);
        toast.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs on every edit of the search field. The count reads "( n )"; for example, 12
        // matches show "( 12 )".
        String countText;

        /** clear old list */
        cSeriesListFiltered.clear();

        /** call a SearchTool class methods */
        cSeriesListFiltered = searchTools.searchIndicator(cSeriesList, searchField.getText().toString());

        /** show filtered list size number */
        countText = COUNT_START + cSeriesListFiltered.size() + COUNT_END;
        dataCount.setText(countText);

        /** set list adapters */
        setAdapter(cSeriesListFiltered);
    }

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentNotamCDetail fragment;

        /** declaring fragments */
        fragment = new FragmentNotamCDetail();

        /** set fragment arguments */
        if (cSeriesList.size() != ZERO) {
            // Positions refer to the list on screen: the filtered one when it has rows, otherwise
            // the full one. If nothing is loaded, the detail fragment gets no arguments and wires
            // only its layout and back button.
            if (cSeriesListFiltered.size() != ZERO) {
                fragment.setArguments(bundleTools.notamDetailBundle(cSeriesListFiltered, position, dbDate));
            } else {
                fragment.setArguments(bundleTools.notamDetailBundle(cSeriesList, position, dbDate));
            }
        }

        /** push fragment */
        pushFragments(fragment);
    }

    /** swipe layout refresh listener */
    @Override
    public void onRefresh() {
        /** reload data */
        new LoadCSeries().execute();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        /** push fragment */
        pushFragments(new FragmentNotamA());
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    /**
     * The task reaches the fragment's fields directly, which is what the suppressed lint check
     * reports. onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker.
     * Each pull-to-refresh starts a new task, and the spinner is cleared in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadCSeries extends AsyncTask<String, String, String> {
        /** read while the fragment is attached: the background work may run after it is gone */
        private final String series = getResources().getString(R.string.final_c_series);
        private ArrayList<HashMap<String, String>> loaded;

        /** on pre execute method */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            /** swipe layout refreshing mode */
            swipeRefreshLayout.setRefreshing(true);
        }

        /** do in background method */
        @Override
        protected String doInBackground(String... params) {
            /** C series data list, apart from the cSeriesList shown */
            loaded = jsonList.ntmData(series);

            /** return null */
            return null;
        }

        /** on post execute method */
        @Override
        protected void onPostExecute(String result) {
            // On an empty result, the list, count, date and adapter keep their old values and only
            // a toast is shown.
            String countText;

            /** a screen left while loading shows nothing more */
            if (!isAdded()) {
                return;
            }

            /** swipe layout refreshing mode */
            swipeRefreshLayout.setRefreshing(false);

            /** show download data list size number */
            if (loaded.size() != ZERO) {
                cSeriesList = loaded;
                /** show list size */
                countText = COUNT_START + cSeriesList.size() + COUNT_END;
                dataCount.setText(countText);

                /** call a TitleTool class methods */
                dbDate = titleTools.decodeDate();
                // dbDate is refreshed only here, so it reflects the last load that returned rows.
                connectionDate.setText(dbDate);

                /** set list adapters */
                setAdapter(cSeriesList);
                // The rows shown are the whole list again, so taps must not read an old search.
                cSeriesListFiltered.clear();
            } else {
                loadToast(getResources().getString(R.string.toast_empty_data));
            }
        }
    }
}
