/*
 * Shows one day's international flights in a pull-to-refresh list and opens a detail screen for a
 * tapped row. A load can start on creation, from pull-to-refresh or from the date dialog. Each one
 * runs LoadIntSeries, which fetches rows for the shared date in DateTools on a background thread
 * and then swaps them into intList, a fresh adapter and the date and count labels. Screen state
 * passes through static fields: ProcessTools.processCode and DirectionTools.typeCode are set on
 * creation, and a row tap writes the row's code and name into DirectionTools before
 * FragmentFlightSub replaces this list in flightIntFrame.
 */
package mn.ais.src.fragments.flight;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import mn.ais.src.R;
import mn.ais.src.adapter.FlightMainAdapter;
import mn.ais.src.json.JSONList;
import mn.ais.src.tools.DateTools;
import mn.ais.src.tools.DirectionTools;
import mn.ais.src.tools.LanguageTools;
import mn.ais.src.tools.ProcessTools;

public class FragmentFlightInt extends Fragment
    implements
    SwipeRefreshLayout.OnRefreshListener,
    AdapterView.OnItemClickListener,
    View.OnClickListener
{

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rows currently shown. It is only ever replaced whole by a non-empty load, never changed in
     * place, so row positions from the ListView index straight into it.
     */
    private ArrayList<HashMap<String, String>> intList;
    private ListView listView;
    private TextView intDate, intCount;

    /**
     * These wrap the row count for the count label, so 7 rows show as "( 7 )".
     */
    private static final String
        COUNT_START = "( ",
        COUNT_END = " )";

    private static final int ZERO = 0;

    /**
     * Sets the shared search date: today() on refresh and searchFlightDate from the dialog. The
     * load reads it back from DateTools statics.
     */
    private final DateTools
        dateTools = new DateTools();

    /**
     * Fetches rows for a series type and date; in this class it is called only from the background
     * step of LoadIntSeries.
     */
    private final JSONList
        jsonList = new JSONList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flight_dir_main, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These are shared static codes, also written by FragmentFlightDom with its own values, so
        // they hold whichever screen was created last.
        ProcessTools.processCode = getResources().getString(R.string.int_list);
        DirectionTools.typeCode = getResources().getString(R.string.flight_int);

        // Views are found through the activity rather than this fragment's own view, so each id
        // must resolve to this screen's layout in the activity's current hierarchy. Without an
        // activity nothing is set up and no load starts.
        if(getActivity() != null){
            TextView intTitle = getActivity().findViewById(R.id.flightMainTodayTitle);
            Button dateBtn = getActivity().findViewById(R.id.flightSearchDateBtn);
            swipeRefreshLayout = getActivity().findViewById(R.id.flightMainRefreshLayout);
            listView = getActivity().findViewById(R.id.flightMainList);
            intDate = getActivity().findViewById(R.id.flightMainTodayDate);
            intCount = getActivity().findViewById(R.id.flightMainCount);

            // Language codes are compared to final_english ignoring case; any other code gets the
            // _mn strings.
            if(LanguageTools.languageCode.equalsIgnoreCase(getResources()
                .getString(R.string.final_english))){
                dateBtn.setText(getResources().getString(R.string.search_btn));
                intTitle.setText(getResources().getString(R.string.today));
            }
            else{
                dateBtn.setText(getResources().getString(R.string.search_btn_mn));
                intTitle.setText(getResources().getString(R.string.today_mn));
            }

            // The list must exist before the first load ends, because row taps read it.
            intList = new ArrayList<>();
            new LoadIntSeries().execute();

            // Listeners are attached right after the load starts. A row tap before it ends finds
            // intList empty and is ignored.
            listView.setOnItemClickListener(this);
            swipeRefreshLayout.setOnRefreshListener(this);
            dateBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if(getActivity() != null){
            // A new dialog is built on each tap of the date button. Its search button reloads for
            // the picked date and its close button only dismisses.
            View alertDialog = getActivity().getLayoutInflater().inflate(R.layout.dialog_search,
                null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            DatePicker datePicker = alertDialog.findViewById(R.id.searchDatePicker);

            TextView dialogText = alertDialog.findViewById(R.id.searchTitle);
            Button dialogSearchButton = alertDialog.findViewById(R.id.searchDateBtnInt);
            Button dialogCloseButton = alertDialog.findViewById(R.id.searchCloseBtnInt);

            if(LanguageTools.languageCode.equalsIgnoreCase(getResources()
                .getString(R.string.final_english))){
                dialogText.setText(getResources().getString(R.string.search_title));
                dialogSearchButton.setText(getResources().getString(R.string.final_search));
            }
            else{
                dialogText.setText(getResources().getString(R.string.search_title_mn));
                dialogSearchButton.setText(getResources().getString(R.string.final_search_mn));
            }

            builder.setView(alertDialog);
            AlertDialog dialog = builder.create();
            dialog.show();

            dialogSearchButton.setOnClickListener(v1 -> {
                // DatePicker.getMonth() is zero-based (January is 0) and is passed on unchanged.
                // The date is set before execute() because the load reads it only when it runs.
                dateTools.searchFlightDate(datePicker.getDayOfMonth(), datePicker.getMonth(),
                    datePicker.getYear());
                new LoadIntSeries().execute();
                dialog.dismiss();
            });

            dialogCloseButton.setOnClickListener(v1 -> dialog.dismiss());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // This guards the lookup while no rows have loaded. After a load, intList is the list the
        // adapter shows, so i indexes the tapped row.
        if(intList.size() != ZERO){
            // Row maps are keyed by resource strings. The code key is the same for both languages.
            DirectionTools.adCode = intList.get(i).get(getResources()
                .getString(R.string.final_direction_code));
            // typeCode is static and FragmentFlightDom also writes it, so it is set again here to
            // match this list at the moment of the tap.
            DirectionTools.typeCode = getResources().getString(R.string.flight_int);
            // Only the name key depends on the display language.
            if(LanguageTools.languageCode.equalsIgnoreCase(getResources()
                .getString(R.string.final_english))){
                DirectionTools.adName = intList.get(i).get(getResources()
                    .getString(R.string.final_direction));

            }
            else{
                DirectionTools.adName = intList.get(i).get(getResources()
                    .getString(R.string.final_direction_mn));
            }
            pushFragments(new FragmentFlightSub());
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always returns to today's date, dropping any date picked in the dialog.
        dateTools.today();
        new LoadIntSeries().execute();
    }

    /**
     * An AsyncTask instance can run only once, so every load creates a new one.
     */
    private class LoadIntSeries extends AsyncTask<String, String, String>{
        // Read while the fragment is attached: the background work may run after it is gone.
        private final String type = getResources().getString(R.string.final_int_series_number);
        /**
         * Rows fetched by this run; they are read only in onPostExecute, on the main thread.
         */
        private ArrayList<HashMap<String, String>> loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner shows for loads started on creation and from the dialog too, and
            // onPostExecute clears it.
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The rows are kept apart from intList, which the current adapter still holds, until
            // onPostExecute. The load reads the static DateTools.nowDateConverted as it stands when
            // this runs, so the date must be set before execute().
            loaded = jsonList.flightMainData(type, DateTools.nowDateConverted);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // A screen left while loading shows nothing more.
            if(!isAdded()){
                return;
            }
            swipeRefreshLayout.setRefreshing(false);
            // On an empty result the list, date and count labels keep their previous values and
            // only a toast is shown.
            if(loaded.size() != ZERO){
                intList = loaded;
                String count = COUNT_START + intList.size() + COUNT_END;
                intDate.setText(DateTools.nowDate);
                intCount.setText(count);
                // A fresh adapter over the new list replaces the previous one.
                setAdapter(intList);
            }
            else loadToast(getResources().getString(R.string.toast_empty_data));
        }
    }

    /**
     * Installs a new FlightMainAdapter over the given list, using the item_flight_main row layout
     * and empty key and view-id arrays. The parameter shadows the field; the caller passes
     * intList, so row taps read the list that is shown.
     */
    private void setAdapter(ArrayList<HashMap<String, String>> intList){
        FlightMainAdapter fma = new FlightMainAdapter(getActivity(), intList,
            R.layout.item_flight_main, new String[]{}, new int[]{});
        fma.notifyDataSetChanged();
        listView.setAdapter(fma);
    }

    private void loadToast(String message){
        // The toast appears at the top edge with zero x and y offsets. The caller checks isAdded()
        // first, so getActivity() supplies a context.
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, ZERO, ZERO);
        toast.show();
    }

    /**
     * Replaces whatever sits in flightIntFrame, here this list, with the given fragment. The
     * transaction is not added to the back stack, and nothing happens once the fragment is
     * detached.
     */
    private void pushFragments(Fragment fragment) {
        if(getActivity() != null){
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.flightIntFrame, fragment);
            fragmentTransaction.commit();
        }
    }
}
