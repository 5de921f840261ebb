/*
 * Shows the cloud layers of one METAR as a tab inside the details screen. The METAR id comes from
 * the fragment arguments, and LoadCloud fetches the layers off the UI thread, putting them in the
 * list only if any arrive. Touching the METAR or TAF tab replaces this tab in weatherDetailsFrame
 * with the matching fragment and hands on the same arguments bundle, so each tab can find the id.
 * Pull-to-refresh reruns the fetch for the same id.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import mn.ais.src.R;
import mn.ais.src.adapter.CloudAdapter;
import mn.ais.src.json.JSONList;
import mn.ais.src.tools.LanguageTools;

public class FragmentWeatherMetarClouds extends Fragment implements View.OnTouchListener,
        SwipeRefreshLayout.OnRefreshListener {

    private final JSONList jsonList = new JSONList();

    private ListView listView;

    /**
     * Starts empty and is replaced by a non-empty fetch result; an empty fetch leaves the old
     * rows.
     */
    private ArrayList<HashMap<String, String>> cloudList;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Arguments shared with the sibling tabs; this same instance is handed to them unchanged.
     */
    private Bundle bundle;

    private static final int ZERO = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weather_metar_clouds, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are required, because LoadCloud reads the METAR id from this bundle.
        bundle = getArguments();
        if (getActivity() != null) {
            RelativeLayout metar = getActivity().findViewById(R.id.metarDetailSubLayout);
            RelativeLayout taf = getActivity().findViewById(R.id.tafDetailSubLayout);
            TextView metarTitle = getActivity().findViewById(R.id.cloudTabCloud);
            listView = getActivity().findViewById(R.id.metarCloudList);
            swipeRefreshLayout = getActivity().findViewById(R.id.cloudTabRefreshLayout);

            // LoadCloud replaces it only when cloud layers arrive.
            cloudList = new ArrayList<>();
            new LoadCloud().execute();

            // The English title is used when the shared language code equals the final_english
            // string, ignoring case; any other code gets the tab_detail_cloud_mn string.
            if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
                metarTitle.setText(getResources().getString(R.string.tab_detail_cloud));
            } else {
                metarTitle.setText(getResources().getString(R.string.tab_detail_cloud_mn));
            }

            // Both tab layouts use this fragment as their touch listener, and onTouch tells them
            // apart by view id.
            metar.setOnTouchListener(this);
            taf.setOnTouchListener(this);

            swipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    /**
     * A fresh adapter per load, so the rows match cloudList.
     */
    private void setAdapter(ArrayList<HashMap<String, String>> list) {
        CloudAdapter adapter = new CloudAdapter(getActivity(), list, R.layout.item_weather_metar_cloud,
                new String[]{}, new int[]{});
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    private void pushFragments(Fragment weatherFragment) {
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // Replaces only the tab area under the details header, not the whole weather screen.
            transaction.replace(R.id.weatherDetailsFrame, weatherFragment);
            transaction.commit();
        }
    }

    private void loadToast(String message) {
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, ZERO, ZERO);
        toast.show();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() == R.id.metarDetailSubLayout) {
            Fragment metar = new FragmentWeatherMetarMetar();

            // The same bundle goes on, so the METAR tab gets the id, wind, visibility and other
            // values the details screen first put in it.
            metar.setArguments(bundle);

            pushFragments(metar);
            return false;
        } else if (view.getId() == R.id.tafDetailSubLayout) {
            Fragment taf = new FragmentWeatherMetarTaf();

            taf.setArguments(bundle);

            pushFragments(taf);
            // Returning false leaves the touch unconsumed, as in the other branch.
            return false;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // A new task reads the id from bundle again when it is constructed.
        new LoadCloud().execute();
    }

    private class LoadCloud extends AsyncTask<String, String, String> {
        // The lookup key is the string resource final_metar_id, so the bundle must have been
        // filled with that same key. Read while the fragment is attached: the background work may
        // run after it is gone.
        private final String metarId = bundle.getString(getResources().getString(R.string.final_metar_id));
        private ArrayList<HashMap<String, String>> loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the fetch, so the spinner shows on the first load
            // started from onActivityCreated as well as on a pull.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Leaves cloudList, which the screen shows, as it is.
            loaded = jsonList.cloudData(metarId);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // A tab left while loading shows nothing more.
            if (!isAdded()) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);

            if (loaded.size() != ZERO) {
                cloudList = loaded;
                setAdapter(cloudList);
            } else {
                // With no layers found, the previous rows, if any, remain and a toast says so.
                loadToast(getResources().getString(R.string.toast_empty_cloud));
            }
        }
    }
}
