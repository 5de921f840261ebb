/*
 * Shows the current amendment number, its publication and effective dates, and today's date.
 * onActivityCreated sets localized titles, builds today's text, clears the map and starts
 * LoadAmendment. That task fetches the map in the background and, if the fragment is still added,
 * fills the four text views on the main thread or shows a toast when the map is empty.
 */
package mn.ais.src.fragments.aip;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import mn.ais.src.R;
import mn.ais.src.json.JSONList;
import mn.ais.src.tools.LanguageTools;

/**
 * This class shows the current amendment number with its publication and effective dates
 */

public class FragmentAipAipIndex extends Fragment {

    private static final String SPACE = " ";
    private static final int ZERO = 0;

    private final JSONList jsonList = new JSONList();
    /**
     * The background step replaces this map and onPostExecute reads it. The clear before the task
     * only affects the old instance.
     */
    private HashMap<String, String> hashMap = new HashMap<String, String>();

    private TextView productNumber, pubDate, effDate, todayDate;
    /**
     * Built before the task starts, so onPostExecute always finds it set.
     */
    private String today;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aip_aip_index, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            productNumber = getActivity().findViewById(R.id.productNum);
            pubDate = getActivity().findViewById(R.id.pubValue);
            effDate = getActivity().findViewById(R.id.effValue);
            todayDate = getActivity().findViewById(R.id.todayDate);
            TextView pubTitle = getActivity().findViewById(R.id.pubTitle);
            TextView effTitle = getActivity().findViewById(R.id.effTitle);

            // No locale is given, so the month abbreviation follows the device's default locale.
            DateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
            Date currentTime = new Date();

            if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
                pubTitle.setText(getResources().getString(R.string.publication_date));
                effTitle.setText(getResources().getString(R.string.effective_date));
                // This is the localized label, one space, then the formatted date. The whole
                // string is upper-cased when shown.
                today = getResources().getString(R.string.final_today) + SPACE + formatter.format(currentTime);
            } else {
                pubTitle.setText(getResources().getString(R.string.publication_date_mn));
                effTitle.setText(getResources().getString(R.string.effective_date_mn));
                today = getResources().getString(R.string.final_today_mn) + SPACE + formatter.format(currentTime);
            }

            hashMap.clear();
            new LoadAmendment().execute();
        }
    }

    private void loadToast(String data) {
        Toast toast = Toast.makeText(getActivity(), data, Toast.LENGTH_SHORT);
        // Shows the toast at the top edge with no horizontal or vertical offset.
        toast.setGravity(Gravity.TOP, ZERO, ZERO);
        toast.show();
    }

    /**
     * This class will load the data from server
     */
    private class LoadAmendment extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread and only assigns the field; the views are touched in
            // onPostExecute.
            hashMap = jsonList.amdtData();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // A screen left while loading shows nothing more.
            if (!isAdded()) {
                return;
            }
            // An empty map means no amendment data, so a toast appears and the text views keep
            // their layout defaults.
            if (hashMap.size() != ZERO) {
                // Values are looked up with resource strings as keys; a missing key gives a null
                // value to setText.
                productNumber.setText(hashMap.get(getResources().getString(R.string.final_amendment_name)));
                pubDate.setText(hashMap.get(getResources().getString(R.string.final_pub_date)));
                effDate.setText(hashMap.get(getResources().getString(R.string.final_eff_date)));
                todayDate.setText(today.toUpperCase());
            } else {
                loadToast(getResources().getString(R.string.toast_empty_data));
            }
        }
    }
}
