/*
 * Shows one AIP file in a WebView. The URL arrives in the arguments under the menu-item-name key,
 * which FragmentAipAip fills. onActivityCreated clears cache and history, enables zoom and
 * JavaScript, then calls setHTML. setHTML loads the URL through an SSLTools client and scales the
 * text from the screen diagonal.
 */
package mn.ais.src.fragments.aip;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import mn.ais.src.R;
import mn.ais.src.tools.SSLTools;
import mn.ais.src.tools.WebViewTools;

/**
 * This fragment will take the URL from the arguments and load the specific file from it
 * which you are selecting
 */

public class FragmentAipDetail extends Fragment {

    private static final int TWO = 2;
    private final WebViewTools webViewTools = new WebViewTools();
    private WebView detailAip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_aip_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (getActivity() != null) {
            detailAip = getActivity().findViewById(R.id.aip_detail);
            // Passing true also removes the cached files on disk, so every detail view fetches
            // fresh content.
            detailAip.clearCache(true);
            detailAip.clearHistory();
            detailAip.getSettings().setBuiltInZoomControls(true);
            // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
            detailAip.getSettings().setDisplayZoomControls(false);
            detailAip.getSettings().setSupportZoom(true);
            detailAip.getSettings().setJavaScriptEnabled(true);
            detailAip.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            // Without arguments nothing is loaded and the view stays blank.
            if (bundle != null) {
                setHTML(bundle.getString(getResources().getString(R.string.final_menu_item_name)));
            }
        }
    }

    /**
     * This method is taking URL and load it from server and setting to view
     * by a helping of webview
     *
     * @param url url location
     */
    private void setHTML(String url) {
        if (getActivity() != null) {
            // The client is set before loadUrl so the first request already goes through SSLTools.
            detailAip.setWebViewClient(new SSLTools(getActivity()));
            detailAip.loadUrl(url);

            WebSettings webSettings = detailAip.getSettings();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            int height = displaymetrics.heightPixels;

            // The diagonal in inches is computed the same way as for the amendment index, from
            // pixel size over dpi on each axis.
            double x = Math.pow(width / displaymetrics.xdpi, TWO);
            double y = Math.pow(height / displaymetrics.ydpi, TWO);

            double screenInches = Math.sqrt(x + y);
            webViewTools.webViewTextSize(webSettings, screenInches);
        }
    }
}
