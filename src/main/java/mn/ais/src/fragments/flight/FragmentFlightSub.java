/*
 * Shows the flights for the chosen aerodrome and date, loaded in the background through JSONList,
 * and opens a details screen for a tapped row. onActivityCreated binds the views, sets the titles
 * from the shared DirectionTools.adName and DateTools.nowDate, and starts a LoadSubSeries; each
 * pull-to-refresh starts another. Shared static state drives the choices: DirectionTools.typeCode
 * selects the international or domestic series, the back target and the frame to replace, and
 * LanguageTools.languageCode selects which status and aerodrome keys are read. A load replaces
 * subList only on the UI thread in onPostExecute, and the adapter is built over that same list, so
 * a tapped position indexes the row the user sees.
 */
package mn.ais.src.fragments.flight;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import mn.ais.src.R;
import mn.ais.src.adapter.FlightSubAdapter;
import mn.ais.src.json.JSONList;
import mn.ais.src.tools.DateTools;
import mn.ais.src.tools.DirectionTools;
import mn.ais.src.tools.LanguageTools;
import mn.ais.src.tools.ProcessTools;

public class FragmentFlightSub extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * ZERO, ONE and TWO serve as list indexes, as the expected split length and as the toast
     * offsets.
     */
    private static final int ZERO = 0, ONE = 1, TWO = 2;

    /**
     * One JSONList instance serves every LoadSubSeries started from this fragment, the first load
     * and each refresh.
     */
    private final JSONList jsonList = new JSONList();
    /**
     * Each row maps resource-string keys such as final_status to values; the whole list is
     * swapped, never edited, when a non-empty load ends.
     */
    private ArrayList<HashMap<String, String>> subList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flight_dir_sub, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Writes the flight_sub_list string into the shared ProcessTools.processCode;
        // FragmentIndex sets it back to null.
        ProcessTools.processCode = getResources().getString(R.string.flight_sub_list);

        // Views are looked up through the activity, not this fragment's own view; when detached,
        // nothing is bound and no load starts.
        if (getActivity() != null) {
            ImageButton buttonBack = getActivity().findViewById(R.id.flightSubBackBtn);
            TextView textName = getActivity().findViewById(R.id.flightSubTitle);
            TextView textDate = getActivity().findViewById(R.id.flightSubTitleDate);
            swipeRefreshLayout = getActivity().findViewById(R.id.flightSubRefreshLayout);
            listView = getActivity().findViewById(R.id.flightSubList);

            // Must exist before the task ends, because onItemClick reads its size.
            subList = new ArrayList<>();

            textName.setText(DirectionTools.adName);
            textDate.setText(DateTools.nowDate);

            // execute runs onPreExecute at once on this thread, so swipeRefreshLayout must already
            // be assigned above.
            new LoadSubSeries().execute();

            listView.setOnItemClickListener(this);
            swipeRefreshLayout.setOnRefreshListener(this);
            buttonBack.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.flightSubBackBtn) {
            // Back goes to the international or domestic list fragment by typeCode; any other
            // value leaves the screen as it is.
            if (DirectionTools.typeCode.equalsIgnoreCase(getResources().getString(R.string.flight_int))) {
                pushIntFragments(new FragmentFlightInt());
            } else if (DirectionTools.typeCode.equalsIgnoreCase(getResources().getString(R.string.flight_dom))) {
                pushDomFragments(new FragmentFlightDom());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // position indexes subList directly, which holds because the adapter was built over this
        // same list in setAdapter.
        if (subList.size() != ZERO) {
            FragmentFlightDetails flightDetails = new FragmentFlightDetails();
            Bundle bundle = new Bundle();

            String[] partDep, partArr;

            // English reads the status and aerodromes from the plain keys, any other language from
            // the _mn keys; both store them under the same bundle keys, so the details screen
            // reads one set.
            if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
                bundle.putString(getResources().getString(R.string.final_status),
                        subList.get(position).get(getResources().getString(R.string.final_status)));

                // Aerodrome values are split on the final_direction_split string; the first part
                // becomes the code and a second part, when present, the name.
                partDep = subList.get(position).get(getResources().getString(R.string.final_dep_ad)).
                        split(getResources().getString(R.string.final_direction_split));

                partArr = subList.get(position).get(getResources().getString(R.string.final_arr_ad)).
                        split(getResources().getString(R.string.final_direction_split));
            } else {
                bundle.putString(getResources().getString(R.string.final_status),
                        subList.get(position).get(getResources().getString(R.string.final_status_mn)));

                partDep = subList.get(position).get(getResources().getString(R.string.final_dep_ad_mn)).
                        split(getResources().getString(R.string.final_direction_split));

                partArr = subList.get(position).get(getResources().getString(R.string.final_arr_ad_mn)).
                        split(getResources().getString(R.string.final_direction_split));
            }

            // The remaining fields are copied under their own keys; a key missing from the row
            // gives null from HashMap.get, and that null is stored as is.
            bundle.putString(getResources().getString(R.string.final_company),
                    subList.get(position).get(getResources().getString(R.string.final_company)));
            bundle.putString(getResources().getString(R.string.final_company_logo),
                    subList.get(position).get(getResources().getString(R.string.final_company_logo)));
            bundle.putString(getResources().getString(R.string.final_aircraft_type),
                    subList.get(position).get(getResources().getString(R.string.final_aircraft_type)));
            bundle.putString(getResources().getString(R.string.final_company_abbr),
                    subList.get(position).get(getResources().getString(R.string.final_company_abbr)));
            bundle.putString(getResources().getString(R.string.final_voyage_num),
                    subList.get(position).get(getResources().getString(R.string.final_voyage_num)));
            bundle.putString(getResources().getString(R.string.final_voyage_num_converted),
                    subList.get(position).get(getResources().getString(R.string.final_voyage_num_converted)));

            bundle.putString(getResources().getString(R.string.final_dep_ad_time),
                    subList.get(position).get(getResources().getString(R.string.final_dep_ad_time)));
            bundle.putString(getResources().getString(R.string.final_dep_local_time),
                    subList.get(position).get(getResources().getString(R.string.final_dep_local_time)));
            bundle.putString(getResources().getString(R.string.final_arr_ad_code),
                    subList.get(position).get(getResources().getString(R.string.final_arr_ad_code)));
            bundle.putString(getResources().getString(R.string.final_arr_ad_time),
                    subList.get(position).get(getResources().getString(R.string.final_arr_ad_time)));
            bundle.putString(getResources().getString(R.string.final_remaining_road),
                    subList.get(position).get(getResources().getString(R.string.final_remaining_road)));
            bundle.putString(getResources().getString(R.string.final_traded_road),
                    subList.get(position).get(getResources().getString(R.string.final_traded_road)));
            bundle.putString(getResources().getString(R.string.final_arr_local_time),
                    subList.get(position).get(getResources().getString(R.string.final_arr_local_time)));
            bundle.putString(getResources().getString(R.string.final_duration_time),
                    subList.get(position).get(getResources().getString(R.string.final_duration_time)));
            bundle.putString(getResources().getString(R.string.final_duration_percent),
                    subList.get(position).get(getResources().getString(R.string.final_duration_percent)));

            bundle.putString(getResources().getString(R.string.final_dep_ad), partDep[ZERO]);
            bundle.putString(getResources().getString(R.string.final_arr_ad), partArr[ZERO]);

            // Use the second part as the name when present, otherwise fall back to the first part
            if (partDep.length == TWO) {
                bundle.putString(getResources().getString(R.string.final_dep_ad_name), partDep[ONE]);
            } else {
                bundle.putString(getResources().getString(R.string.final_dep_ad_name), partDep[ZERO]);
            }

            if (partArr.length == TWO) {
                bundle.putString(getResources().getString(R.string.final_arr_ad_name), partArr[ONE]);
            } else {
                bundle.putString(getResources().getString(R.string.final_arr_ad_name), partArr[ZERO]);
            }

            flightDetails.setArguments(bundle);

            // The details screen goes into the same frame as the back target, chosen by typeCode;
            // for any other value the built fragment is dropped.
            if (DirectionTools.typeCode.equalsIgnoreCase(getResources().getString(R.string.flight_int))) {
                pushIntFragments(flightDetails);
            } else if (DirectionTools.typeCode.equalsIgnoreCase(getResources().getString(R.string.flight_dom))) {
                pushDomFragments(flightDetails);
            }
        }
    }

    /**
     * Each pull starts a new task; its onPreExecute turns the spinner on and its onPostExecute
     * turns it off.
     */
    @Override
    public void onRefresh() {
        new LoadSubSeries().execute();
    }

    private void setAdapter(ArrayList<HashMap<String, String>> listData) {
        // A new adapter over listData is built for each successful load and replaces the old one,
        // with two empty arrays passed for its last arguments.
        FlightSubAdapter adapter = new FlightSubAdapter(getActivity(), listData, R.layout.item_flight_sub, new String[]{}, new int[]{});
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    private void loadToast(String message) {
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        // Shows the message at the top of the screen with zero offsets.
        toast.setGravity(Gravity.TOP, ZERO, ZERO);
        toast.show();
    }

    /**
     * Replaces the content of flightIntFrame without addToBackStack, so Back does not restore this
     * fragment.
     */
    private void pushIntFragments(Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.flightIntFrame, fragment);
            transaction.commit();
        }
    }

    /**
     * Same as pushIntFragments but targets flightDomFrame.
     */
    private void pushDomFragments(Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.flightDomFrame, fragment);
            transaction.commit();
        }
    }

    /**
     * Inner class, so its callbacks reach this fragment's views, subList and jsonList; its String
     * type parameters carry nothing, as doInBackground returns null.
     */
    private class LoadSubSeries extends AsyncTask<String, String, String> {
        // Read while the fragment is attached: the background work may run after it is gone.
        private final Resources resources = getResources();
        /**
         * Starts empty so that, when no query runs, onPostExecute sees size zero and shows the
         * empty-data toast.
         */
        private ArrayList<HashMap<String, String>> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            // If typeCode matches neither type, nothing is loaded and onPostExecute shows the
            // empty-data toast.
            String flightType = null;

            // The series number sent to the query is picked by typeCode, compared without case.
            if (DirectionTools.typeCode.equalsIgnoreCase(resources.getString(R.string.flight_int))) {
                flightType = resources.getString(R.string.final_int_series_number);
            } else if (DirectionTools.typeCode.equalsIgnoreCase(resources.getString(R.string.flight_dom))) {
                flightType = resources.getString(R.string.final_dom_series_number);
            }

            if (flightType != null) {
                // Keeps the returned list apart from subList, which the screen shows, until
                // onPostExecute. The query uses the converted current date and the aerodrome code.
                loaded = jsonList.flightSubData(flightType, DateTools.nowDateConverted, DirectionTools.adCode);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // A screen left while loading shows nothing more.
            if (!isAdded()) {
                return;
            }
            // Reached only while attached; the spinner stops whether or not data came back.
            swipeRefreshLayout.setRefreshing(false);

            // Only a non-empty result installs a new list and adapter. An empty one leaves the
            // current ones and shows a toast.
            if (loaded.size() != ZERO) {
                // Assigned here on the UI thread, so onItemClick never sees a list half-filled by
                // the background thread.
                subList = loaded;
                setAdapter(subList);
            } else {
                loadToast(getResources().getString(R.string.toast_empty_data));
            }
        }
    }
}
