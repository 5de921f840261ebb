/*
 * Lists TAF forecasts loaded off the main thread, with a search field that filters the list as the
 * user types, and opens the details of a tapped entry. onActivityCreated sets the shared
 * ProcessTools.processCode, binds views, starts LoadTaf and registers the touch, item-click, text
 * and refresh listeners. A successful load replaces tafList, clears any filter result and shows
 * the load date and count; each text change rebuilds tafListFiltered through SearchTools and shows
 * that instead. Item taps read from whichever of the two lists is on screen, and touching the
 * METAR layout switches to the METAR list in R.id.weatherFrame.
 */
package mn.ais.src.fragments.weather;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import mn.ais.src.R;
import mn.ais.src.adapter.TafAdapter;
import mn.ais.src.json.JSONList;
import mn.ais.src.tools.BundleTools;
import mn.ais.src.tools.ProcessTools;
import mn.ais.src.tools.SearchTools;
import mn.ais.src.tools.TitleTools;

public class FragmentWeatherTaf extends Fragment
        implements View.OnTouchListener, AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, TextWatcher {

    /*
     * UI
     */
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EditText searchField;
    private TextView dataCount, connectionDate;

    /*
     * Constants
     */
    private static final int ZERO = 0;
    /**
     * Wrap the count shown in dataCount: 12 entries display as "( 12 )".
     */
    private static final String COUNT_START = "( ";
    private static final String COUNT_END = " )";

    /*
     * Search Data
     */
    private ArrayList<HashMap<String, String>> tafList;
    /**
     * Holds the search result; when it is empty, onItemClick treats the full tafList as the list
     * on screen.
     */
    private ArrayList<HashMap<String, String>> tafListFiltered
            = new ArrayList<>();
    private final JSONList jsonList = new JSONList();
    private final BundleTools bundleTools = new BundleTools();
    private final SearchTools searchTools = new SearchTools();
    /**
     * titleTools supplies dbDate after each successful load; until then dbDate stays null and item
     * taps pass null as the date.
     */
    private final TitleTools titleTools = new TitleTools();

    /*
     * Strings
     */
    private String dbDate = null;

    public FragmentWeatherTaf() {

    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weather_taf,
                container, false);
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        // After this call, the static ProcessTools.processCode is set to the taf_list string; the
        // details screen overwrites it with taf_detail, so it holds whichever of the two last
        // started.
        super.onActivityCreated(savedInstanceState);
        /* process code */
        ProcessTools.processCode = getResources().getString(R.string.taf_list);

        // tafList must exist before LoadTaf ends, because taps and the search read it.
        if (getActivity() != null) {

            /* init Layout */
            RelativeLayout metarLayout = getActivity()
                    .findViewById(R.id.metarLayout);
            /* init TextViews */
            dataCount = getActivity()
                    .findViewById(R.id.tafCount);
            connectionDate = getActivity()
                    .findViewById(R.id.tafDate);
            /* init ListView */
            listView = getActivity()
                    .findViewById(R.id.tafList);
            /* init EditText */
            searchField = getActivity()
                    .findViewById(R.id.tafSearchField);
            /* init swipe refresh layout */
            swipeRefreshLayout = getActivity()
                    .findViewById(R.id.tafRefreshLayout);

            /* init arrays */
            tafList = new ArrayList<>();

            /* load TAF */
            new LoadTaf().execute();

            /* on touch listener */
            metarLayout.setOnTouchListener(this);
            listView.setOnItemClickListener(this);

            /* init on text change listener */
            searchField.addTextChangedListener(this);

            /* swipe refresh listener */
            swipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    /**
     * Builds a new TafAdapter over the given list each time, so the ListView shows exactly the
     * list last passed here: tafList after a load, tafListFiltered after a text change.
     */
    private void setAdapter (ArrayList<HashMap<String, String>> tafSet) {
        TafAdapter adapter = new TafAdapter(getActivity(), tafSet,
                R.layout.item_weather_taf, new String[] { },
                new int[] { });
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    /**
     * Replaces the content of R.id.weatherFrame, the same container FragmentWeatherTabs fills,
     * with no back-stack entry; does nothing when detached.
     */
    private void pushFragments (Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction fragmentTransactionChange =
                    getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransactionChange.replace(R.id.weatherFrame, fragment);
            fragmentTransactionChange.commit();
        }
    }

    private void loadToast (String loadMessage) {
        Toast toastMessage = Toast.makeText(getActivity(), loadMessage, Toast.LENGTH_SHORT);
        toastMessage.setGravity(Gravity.TOP, ZERO, ZERO);
        toastMessage.show();
    }

    @Override
    public void beforeTextChanged (CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs on every edit of the field; searchIndicator builds a list from tafList and the current
     * query, which replaces tafListFiltered. The count then shows the filtered size, so 3 matches
     * out of 40 entries display as "( 3 )", and the adapter is rebuilt on the filtered list.
     */
    @Override
    public void onTextChanged (CharSequence s, int start, int before, int count) {
        /* filtered search data */
        tafListFiltered.clear();
        tafListFiltered = searchTools
                .searchIndicator(tafList, searchField.getText()
                        .toString());

        /* set adapter */
        dataCount.setText(COUNT_START + tafListFiltered.size() + COUNT_END);
        setAdapter(tafListFiltered);
    }

    @Override
    public void afterTextChanged (Editable s) {

    }

    @Override
    public void onItemClick (AdapterView < ? > parent, View view, int position,
                             long id) {
        FragmentWeatherTafDetails fragmentWeatherTafDetails
                = new FragmentWeatherTafDetails();

        // position indexes the list on screen: the filtered list when it has entries, otherwise
        // tafList. When tafList is empty no arguments are set and the details fragment is pushed
        // without any.
        if (tafList.size() != ZERO) {
            if (tafListFiltered.size() != ZERO) {
                fragmentWeatherTafDetails.setArguments(
                        bundleTools.tafDetailBundle(tafListFiltered,
                                position, dbDate));
            } else {
                fragmentWeatherTafDetails.setArguments(
                        bundleTools.tafDetailBundle(tafList,
                                position, dbDate));
            }
        }

        pushFragments (fragmentWeatherTafDetails);
    }

    /**
     * A fresh task is constructed for each swipe because an AsyncTask instance can be executed
     * only once.
     */
    @Override
    public void onRefresh () {
        /* refresh list */
        new LoadTaf().execute();
    }

    @Override
    public boolean onTouch (View view, MotionEvent motionEvent) {
        // Only the METAR layout is handled; returning false leaves the touch unconsumed.
        if (view.getId() == R.id.metarLayout) {
            pushFragments(new FragmentWeatherMetar());
        }

        return false;
    }

    /**
     * Same load cycle as the per-aerodrome TAF tab, but tafData is given null instead of an
     * aerodrome, and a successful load also refreshes the date and count.
     */
    private class LoadTaf extends AsyncTask<String, String, String> {
        private ArrayList<HashMap<String, String>> loaded;

        @Override
        protected void onPreExecute () {
            super.onPreExecute();
            /* call refresh list widget */
            swipeRefreshLayout.setRefreshing(true);
        }

        protected String doInBackground (String ... params) {
            /* load TAF data, leaving the tafList shown as it is */
            loaded = jsonList.tafData(null);

            return null;
        }

        protected void onPostExecute (String result) {
            /* a screen left while loading shows nothing more */
            if (!isAdded()) {
                return;
            }
            /* call refresh list widget */
            swipeRefreshLayout.setRefreshing(false);

            // An empty result keeps the previous tafList, filter result, date and count and only
            // shows the toast; a non-empty one resets all of them.
            if (loaded.size() != ZERO) {
                tafList = loaded;
                setAdapter(tafList);
                // The rows shown are the whole list again, so taps must not read an old search.
                tafListFiltered.clear();
                // Taken once per successful load and passed to every details bundle built from
                // later taps.
                dbDate = titleTools.decodeDate();
                connectionDate.setText(dbDate);
                dataCount.setText(COUNT_START + tafList.size() + COUNT_END);
            } else {
                loadToast(getResources().getString(R.string.toast_empty_data));
            }
        }
    }

}
