/*
 * Lists the latest METAR reports with a live search, and opens one report's details on tap.
 * onActivityCreated wires the views, then LoadMet fetches the list off the UI thread and, back on
 * it, stores it in metarList, fills the count and date and sets the adapter. Typing reruns the
 * search over metarList into metarListFiltered and shows that instead. A tap reads its row from
 * whichever of the two lists was last shown. Pull-to-refresh starts a new LoadMet, and both the
 * TAF tab and the details screen replace this fragment in weatherFrame.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import mn.ais.src.R;
import mn.ais.src.adapter.MetarAdapter;
import mn.ais.src.json.JSONList;
import mn.ais.src.tools.BundleTools;
import mn.ais.src.tools.ProcessTools;
import mn.ais.src.tools.SearchTools;
import mn.ais.src.tools.TitleTools;

public class FragmentWeatherMetar extends Fragment implements View.OnTouchListener, AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, TextWatcher {

    private final JSONList jsonList = new JSONList();
    private final BundleTools bundleTools = new BundleTools();
    private final SearchTools searchTools = new SearchTools();
    private final TitleTools titleTools = new TitleTools();

    private EditText searchField;

    /**
     * metarListFiltered holds the last search result; when it is empty, taps index into metarList
     * instead.
     */
    private ArrayList<HashMap<String, String>> metarList, metarListFiltered = new ArrayList<>();

    private TextView dataCount, connectionDate;

    private ListView listView;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Date text from the last load that returned rows, null before one; it goes into each details
     * bundle.
     */
    private String dbDate = null;

    private static final int ZERO = 0;

    /**
     * These wrap the row count, so 12 rows read "( 12 )".
     */
    private static final String COUNT_START = "( ", COUNT_END = " )";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weather_metar, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the shared process code to the METAR list value while this screen is up.
        ProcessTools.processCode = getResources().getString(R.string.metar_list);
        if (getActivity() != null) {
            RelativeLayout tabTaf = getActivity().findViewById(R.id.tafLayout);
            dataCount = getActivity().findViewById(R.id.metarCount);
            connectionDate = getActivity().findViewById(R.id.metarDate);
            listView = getActivity().findViewById(R.id.metarList);
            searchField = getActivity().findViewById(R.id.metarSearchField);
            swipeRefreshLayout = getActivity().findViewById(R.id.metarRefreshLayout);

            // Must exist before LoadMet ends, because taps and the search read it.
            metarList = new ArrayList<>();

           //loading METARs

            new LoadMet().execute();
            //Fragments handling
            listView.setOnItemClickListener(this);

            //Buttons handling
            tabTaf.setOnTouchListener(this);

            searchField.addTextChangedListener(this);
            swipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    /**
     * A new adapter is built on each call, so the list passed here is both what the rows show and
     * what a tapped position indexes.
     */
    private void setAdapter(ArrayList<HashMap<String, String>> list) {
        MetarAdapter adapter = new MetarAdapter(getActivity(), list, R.layout.item_weather_metar, new String[]{}, new int[]{});
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    private void pushFragments(Fragment weatherFragment) {
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.replace(R.id.weatherFrame, weatherFragment);
            transaction.commit();
        }
    }

    private void loadToast(String message) {
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        // Pins the toast to the top of the screen with no offset.
        toast.setGravity(Gravity.TOP, ZERO, ZERO);
        toast.show();
    }

    /**
     * Shows the refresh spinner while loading. The result reaches the UI through the metarList
     * field, set on the UI thread; the returned String is always null.
     */
    private class LoadMet extends AsyncTask<String, String, String> {
        private ArrayList<HashMap<String, String>> loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the UI thread, so it leaves metarList, which the screen shows, as it is.
            loaded = jsonList.metData();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // A screen left while loading shows nothing more.
            if (!isAdded()) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);
            // An empty result keeps the previous list, adapter and count on screen and only shows
            // a toast.
            if (loaded.size() != ZERO) {
                metarList = loaded;
                String count = COUNT_START + metarList.size() + COUNT_END;

                // dbDate is refreshed only after a load that returned rows.
                dbDate = titleTools.decodeDate();

                dataCount.setText(count);
                connectionDate.setText(dbDate);

                setAdapter(metarList);
                // The rows shown are the whole list again, so taps must not read an old search.
                metarListFiltered.clear();
            } else {
                loadToast(getResources().getString(R.string.toast_empty_data));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        metarListFiltered.clear();
        // The whole list is searched with the current text, and the count and rows switch to the
        // result, so a text matching 3 rows shows "( 3 )".
        metarListFiltered = searchTools.searchIndicator(metarList, searchField.getText().toString());

        String countText = COUNT_START + metarListFiltered.size() + COUNT_END;
        dataCount.setText(countText);

        setAdapter(metarListFiltered);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        FragmentWeatherMetarDetails details = new FragmentWeatherMetarDetails();

        // Uses the list the rows came from: with 5 search matches kept, position 2 is the third
        // match; with none kept, it is the third row of the full list. If no load has returned
        // rows yet, the details get no arguments and leave their fields unfilled.
        if (metarList.size() != ZERO) {
            if (metarListFiltered.size() != ZERO)
                details.setArguments(bundleTools.metarDetailBundle(metarListFiltered, position, dbDate));
            else
                details.setArguments(bundleTools.metarDetailBundle(metarList, position, dbDate));
        }

        // Swaps this list for the details in weatherFrame with no back-stack entry; the details'
        // back button returns through indexFrame.
        pushFragments(details);
    }

    @Override
    public void onRefresh() {
        // Each pull builds a new task, whose onPreExecute shows the spinner again.
        new LoadMet().execute();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Replaces the list on touch rather than on click; returning false leaves the event
        // unconsumed.
        if (view.getId() == R.id.tafLayout) {
            pushFragments(new FragmentWeatherTaf());
            return false;
        }
        return false;
    }
}
