/*
 * Shows the TAF forecasts for the aerodrome named in the fragment arguments as a list loaded off
 * the main thread, and lets the user switch to the METAR or cloud tab of the same report.
 * onActivityCreated binds the views, starts a LoadTaf, sets the cloud tab label by language and
 * registers touch and refresh listeners; each swipe starts another LoadTaf. A load shows the
 * refresh spinner in onPreExecute, calls JSONList.tafData with the aerodrome in the background,
 * and in onPostExecute either installs the new list or shows a toast when it came back empty. Tab
 * switches replace this fragment in R.id.weatherDetailsFrame, passing the same bundle.
 */
package mn.ais.src.fragments.weather;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import mn.ais.src.adapter.TafDetailAdapter;
import mn.ais.src.json.JSONList;
import mn.ais.src.tools.LanguageTools;

public class FragmentWeatherMetarTaf extends Fragment
        implements View.OnTouchListener, SwipeRefreshLayout.OnRefreshListener {

    /*
     * UI
     */
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Passed unchanged to the sibling tabs and read by the load for the aerodrome key.
     */
    private Bundle bundle;

    /*
     * Constants
     */
    private static final int ZERO = 0;

    /*
     * List Data
     */
    private ArrayList<HashMap<String, String>> tafList;
    /**
     * One JSONList instance serves every load this fragment starts, including those from swipe
     * refresh.
     */
    private final JSONList jsonList = new JSONList();

    public FragmentWeatherMetarTaf() {

    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weather_metar_taf,
                container, false);
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bundle and swipeRefreshLayout must both be set before LoadTaf().execute() below: the
        // task's aerodrome field reads bundle when the task is constructed, and onPreExecute, run
        // inside execute on this thread, uses the refresh layout.
        bundle = getArguments();

        // tafList holds the entries shown; LoadTaf replaces it only when entries arrive.
        if (getActivity() != null) {

            /* init Layout */
            RelativeLayout metarLayout = getActivity()
                    .findViewById(R.id.metarDetailSubLayout);
            RelativeLayout cloudLayout = getActivity()
                    .findViewById(R.id.cloudDetailSubLayout);
            /* init TextViews */
            TextView metarCloudTab = getActivity()
                    .findViewById(R.id.tafTabCloud);
            /* init ListView */
            listView = getActivity()
                    .findViewById(R.id.metarTafList);
            /* init swipe refresh layout */
            swipeRefreshLayout = getActivity()
                    .findViewById(R.id.metarTabRefreshLayout);

            /* init arrays */
            tafList = new ArrayList<>();

            /* load taf */
            new LoadTaf().execute();

            /* label params */
            if (LanguageTools.languageCode.equalsIgnoreCase(
                    getResources().getString(R.string.final_english))) {
                metarCloudTab.setText(getResources()
                        .getString(R.string.tab_detail_cloud));
            } else {
                metarCloudTab.setText(getResources()
                        .getString(R.string.tab_detail_cloud_mn));
            }

            /* on touch listener */
            metarLayout.setOnTouchListener(this);
            cloudLayout.setOnTouchListener(this);

            /* swipe refresh listener */
            swipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    private void loadToast (String loadMessage) {
        // With Gravity.TOP and zero offsets, the toast sits at the top edge.
        Toast toastMessage = Toast.makeText(getActivity(), loadMessage, Toast.LENGTH_SHORT);
        toastMessage.setGravity(Gravity.TOP, ZERO, ZERO);
        toastMessage.show();
    }

    /**
     * A new TafDetailAdapter is built and set on every call, replacing the adapter the list had,
     * so the ListView shows exactly the list passed here.
     */
    private void setAdapter (ArrayList<HashMap<String, String>> tafSet) {
        TafDetailAdapter adapter = new TafDetailAdapter(getActivity(), tafSet,
                R.layout.item_weather_metar_taf,
                new String[] {}, new int[] { });
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    /**
     * Same replacement as the other detail tabs: R.id.weatherDetailsFrame, no back-stack entry,
     * nothing when detached.
     */
    private void pushFragments (Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction fragmentTransactionChange =
                    getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransactionChange.replace(R.id.weatherDetailsFrame, fragment);
            fragmentTransactionChange.commit();
        }
    }

    @Override
    public boolean onTouch (View view, MotionEvent motionEvent) {
        // Touching the METAR or cloud sub-layout opens that tab with this tab's Bundle; returning
        // false leaves the touch unconsumed.
        if (view.getId() == R.id.metarDetailSubLayout) {
            FragmentWeatherMetarMetar fragmentWeatherMetarMetar = new FragmentWeatherMetarMetar();
            fragmentWeatherMetarMetar.setArguments(bundle);
            pushFragments(fragmentWeatherMetarMetar);
        } else if (view.getId() == R.id.cloudDetailSubLayout) {
            FragmentWeatherMetarClouds fragmentWeatherMetarClouds = new FragmentWeatherMetarClouds();
            fragmentWeatherMetarClouds.setArguments(bundle);
            pushFragments(fragmentWeatherMetarClouds);
        }

        return false;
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

    /**
     * One load cycle: the aerodrome is read at construction, the fetch runs in doInBackground, and
     * the result is applied in onPostExecute on the main thread; the String result type is unused
     * and doInBackground returns null.
     */
    private class LoadTaf extends AsyncTask<String, String, String> {
        /* read while the fragment is attached: the background work may run after it is gone */
        private final String aerodrome = bundle.getString(getResources().getString(R.string.final_aerodrome));
        private ArrayList<HashMap<String, String>> loaded;

        @Override
        protected void onPreExecute () {
            super.onPreExecute();
            /* call refresh list widget */
            swipeRefreshLayout.setRefreshing(true);
        }

        /**
         * Keeps the list tafData returns apart from the one shown, and onPostExecute reads it.
         */
        protected String doInBackground (String ... params) {
            /* load TAF data */
            loaded = jsonList.tafData(aerodrome);

            return null;
        }

        protected void onPostExecute (String result) {
            /* a tab left while loading shows nothing more */
            if (!isAdded()) {
                return;
            }
            /* call refresh list widget */
            swipeRefreshLayout.setRefreshing(false);

            // Only a non-empty result replaces tafList, so an empty load keeps the previous rows
            // on screen and just shows the toast; for example a refresh returning 0 entries after
            // 5 were shown leaves those 5 visible.
            if (loaded.size() != ZERO) {
                tafList = loaded;
                setAdapter(tafList);
            } else {
               loadToast(getResources().getString(R.string.toast_empty_taf));
            }
        }
    }

}
