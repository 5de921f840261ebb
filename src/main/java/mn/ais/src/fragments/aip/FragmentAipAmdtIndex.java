/*
 * Shows the current amendment document in a WebView. onActivityCreated sets the web text size from
 * the screen's diagonal and starts LoadAmendment. In the background, the task fetches the
 * amendment map and picks the English or Mongolian file name by the static language code. On the
 * main thread it loads that URL through an SSLTools client, or shows a toast if no URL was found.
 */
package mn.ais.src.fragments.aip;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import mn.ais.src.R;
import mn.ais.src.json.JSONList;
import mn.ais.src.tools.LanguageTools;
import mn.ais.src.tools.SSLTools;
import mn.ais.src.tools.WebViewTools;

/**
 * This class will take and show the HTML file from server
 */

public class FragmentAipAmdtIndex extends Fragment {

    private static final int ZERO = 0;
    private static final int TWO = 2;

    private final WebViewTools webViewTools = new WebViewTools();
    private final JSONList jsonList = new JSONList();
    private WebView webView;
    /**
     * Written by the background step and read in onPostExecute. It stays null if the key for the
     * chosen language is missing.
     */
    private String amendmentURL = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aip_amdt_index, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            webView = getActivity().findViewById(R.id.amdtIndex);
            WebSettings webSettings = webView.getSettings();

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;

            // Pixels divided by dots per inch give each side in inches; the diagonal is the square
            // root of their squared sum. For example, 1080 by 1920 pixels at 400 dpi gives 2.7 and
            // 4.8, and the square root of 30.33 is about 5.51 inches.
            double x = Math.pow(width / displaymetrics.xdpi, TWO);
            double y = Math.pow(height / displaymetrics.ydpi, TWO);

            double screenInches = Math.sqrt(x + y);
            webViewTools.webViewTextSize(webSettings, screenInches);
            new LoadAmendment().execute();
        }
    }

    private void loadToast(String data) {
        Toast toast = Toast.makeText(getActivity(), data, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, ZERO, ZERO);
        toast.show();
    }

    /**
     * This class will load the html file from specific URL and set to view for showing
     */
    private class LoadAmendment extends AsyncTask<String, String, String> {
        // Read while the fragment is attached: the background work may run after it is gone.
        private final Resources resources = getResources();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            HashMap<String, String> hashMap = jsonList.amdtData();
            // The language code is read on the background thread at the time the task runs, not
            // when it was created.
            if (LanguageTools.languageCode.equalsIgnoreCase(resources.getString(R.string.final_english))) {
                // The URL comes straight from the map, so the map's file-name entries must be full
                // loadable URLs.
                amendmentURL = hashMap.get(resources.getString(R.string.final_file_name_en));
            } else {
                amendmentURL = hashMap.get(resources.getString(R.string.final_file_name_mn));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // A screen left while loading shows nothing more.
            if (!isAdded()) {
                // Returning here skips both the load and the toast, which need an attached
                // activity.
                return;
            }
            if (amendmentURL != null) {
                // The client is set before loadUrl so that this load and any later navigation go
                // through SSLTools.
                webView.setWebViewClient(new SSLTools(getActivity()));
                webView.loadUrl(amendmentURL);
            } else {
                loadToast(getResources().getString(R.string.toast_empty_data));
            }
        }
    }
}
