/*
 * Shows one A-series NOTAM from the arguments bundle the list screen builds, and handles its
 * navigation. onActivityCreated reads each field from the bundle under keys taken from string
 * resources, writes the labels in English or in the _mn strings, and picks a scope icon. For a 2D
 * or 3D D-NOTAM it also fills a link row and keeps the link in downloadURL. The bundle and
 * downloadURL must be set there before onTouch reads them. A touch on that row opens the link: 2D
 * in an embedded web dialog, 3D through DownloadingManager. The back button replaces indexFrame
 * with the tab fragment for the A series.
 */
package mn.ais.src.fragments.notam;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import mn.ais.src.R;
import mn.ais.src.tools.BundleTools;
import mn.ais.src.tools.DownloadingManager;
import mn.ais.src.tools.LanguageTools;
import mn.ais.src.tools.ProcessTools;
import mn.ais.src.tools.ScopeTools;
import mn.ais.src.tools.WebViewTools;

public class FragmentNotamADetail extends Fragment implements View.OnClickListener, View.OnTouchListener {

    private final ScopeTools scopeTools = new ScopeTools();
    private final WebViewTools webViewTools = new WebViewTools();

    /**
     * Prefix for the connection date: a bundled value V shows as "UTC V".
     */
    private static final String UTC = "UTC ";
    /**
     * Viewer address prefix; onTouch appends the encoded D-NOTAM link to it.
     */
    private static final String PDF = "https://docs.google.com/gview?embedded=true&url=";

    /**
     * Kept so onTouch can read the D-NOTAM type again.
     */
    private Bundle bundle;
    /**
     * Stays null unless the NOTAM is 2D or 3D.
     */
    private String downloadURL = null;
    private static final String EMPTY = "";

    /**
     * Exponent for squaring the screen sides in inches.
     */
    private static final int TWO = 2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notam_a_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stays null unless the D-NOTAM branch finds the view, so the touch listener is only added
        // for a 2D or 3D NOTAM.
        TextView textD = null;

        ProcessTools.processCode = getResources().getString(R.string.a_series_detail);

        // A fragment opened before any data loaded has no arguments; then only the back and layout
        // listeners are set.
        bundle = getArguments();
        if (getActivity() != null) {
            RelativeLayout detailLayout = getActivity().findViewById(R.id.cSeriesDetailLayout);
            ImageButton backButton = getActivity().findViewById(R.id.btnASeriesDetailBack);

            if (bundle != null) {
                WebView rawData = getActivity().findViewById(R.id.aSeriesValRawData);
                TextView title = getActivity().findViewById(R.id.aSeriesDetailTitle);
                TextView titleDate = getActivity().findViewById(R.id.aSeriesDetailDate);
                TextView connectionDate = getActivity().findViewById(R.id.aSeriesDate);
                ImageView scopeImg = getActivity().findViewById(R.id.aSeriesScopeImg);
                TextView titleRawData = getActivity().findViewById(R.id.aSeriesTitleRawData);
                TextView titleDecodedData = getActivity().findViewById(R.id.aSeriesTitleDecodedData);
                TextView titleAd = getActivity().findViewById(R.id.aSeriesTitleAd);
                TextView titleScope = getActivity().findViewById(R.id.aSeriesTitleScope);
                TextView titleStartTime = getActivity().findViewById(R.id.aSeriesTitleStartTime);
                TextView titleEndTime = getActivity().findViewById(R.id.aSeriesTitleEndTime);
                TextView titleSpecial = getActivity().findViewById(R.id.aSeriesTitleSpecial);
                TextView titleLower = getActivity().findViewById(R.id.aSeriesTitleLower);
                TextView titleUpper = getActivity().findViewById(R.id.aSeriesTitleUpper);
                TextView titlePlain = getActivity().findViewById(R.id.aSeriesTitlePlain);
                TextView valScope = getActivity().findViewById(R.id.aSeriesValScope);
                TextView valAd = getActivity().findViewById(R.id.aSeriesValAd);
                TextView valStartTime = getActivity().findViewById(R.id.aSeriesValStartTime);
                TextView valEndTime = getActivity().findViewById(R.id.aSeriesValEndTime);
                TextView valSpecial = getActivity().findViewById(R.id.aSeriesValSpecial);
                TextView valLower = getActivity().findViewById(R.id.aSeriesValLower);
                TextView valUpper = getActivity().findViewById(R.id.aSeriesValUpper);
                TextView valPlain = getActivity().findViewById(R.id.aSeriesValPlain);

                // The English labels are used only when the language code matches final_english,
                // ignoring case; any other code gets the _mn labels.
                if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
                    titleRawData.setText(getResources().getString(R.string.raw_name));
                    titleDecodedData.setText(getResources().getString(R.string.decoded_name));
                    titleAd.setText(getResources().getString(R.string.location_name));
                    titleScope.setText(getResources().getString(R.string.scope_name));
                    titleStartTime.setText(getResources().getString(R.string.start_time_name));
                    titleEndTime.setText(getResources().getString(R.string.end_time_name));
                    titleSpecial.setText(getResources().getString(R.string.special_time_name));
                    titleLower.setText(getResources().getString(R.string.lower_name));
                    titleUpper.setText(getResources().getString(R.string.upper_name));
                    titlePlain.setText(getResources().getString(R.string.plain_name));
                } else {
                    titleRawData.setText(getResources().getString(R.string.raw_name_mn));
                    titleDecodedData.setText(getResources().getString(R.string.decoded_name_mn));
                    titleAd.setText(getResources().getString(R.string.location_name_mn));
                    titleScope.setText(getResources().getString(R.string.scope_name_mn));
                    titleStartTime.setText(getResources().getString(R.string.start_time_name_mn));
                    titleEndTime.setText(getResources().getString(R.string.end_time_name_mn));
                    titleSpecial.setText(getResources().getString(R.string.special_time_name_mn));
                    titleLower.setText(getResources().getString(R.string.lower_name_mn));
                    titleUpper.setText(getResources().getString(R.string.upper_name_mn));
                    titlePlain.setText(getResources().getString(R.string.plain_name_mn));
                }

                // Every key is a string resource, so these keys must match the ones
                // BundleTools.notamDetailBundle writes.
                title.setText(bundle.getString(getResources().getString(R.string.final_number)));
                titleDate.setText(bundle.getString(getResources().getString(R.string.final_title_date)));
                // The description is loaded as HTML with an explicit utf-8 charset, as written: its
                // "%" and "#" are text, not URL escapes.
                rawData.loadDataWithBaseURL(null,
                        bundle.getString(getResources().getString(R.string.final_description)),
                        "text/html; charset=utf-8", "UTF-8", null);
                connectionDate.setText(UTC + bundle.getString(getResources().getString(R.string.final_e_reg_date)));
                // The raw scope code is decoded for the text here and compared raw below to pick
                // the icon.
                valScope.setText(scopeTools.decodeScope(bundle.getString(getResources().getString(R.string.final_scope))));
                valAd.setText(bundle.getString(getResources().getString(R.string.final_aerodrome_decode)));
                valStartTime.setText(bundle.getString(getResources().getString(R.string.final_b_item_decode)));
                valEndTime.setText(bundle.getString(getResources().getString(R.string.final_c_item_decode)));
                valPlain.setText(bundle.getString(getResources().getString(R.string.final_e_item_decode)));

                // Bundle.getString returns null for a missing key, and this result is
                // dereferenced, so the bundle must carry the scope. The code is compared, ignoring
                // case, with three known codes; any other code gets the empty icon.
                if (bundle.getString(getResources().getString(R.string.final_scope)).
                        equalsIgnoreCase(getResources().getString(R.string.final_scope_en))) {
                    scopeImg.setImageResource(R.drawable.logo_enr);
                } else if (bundle.getString(getResources().getString(R.string.final_scope)).
                        equalsIgnoreCase(getResources().getString(R.string.final_scope_ad))) {
                    scopeImg.setImageResource(R.drawable.logo_ad);
                } else if (bundle.getString(getResources().getString(R.string.final_scope)).
                        equalsIgnoreCase(getResources().getString(R.string.final_scope_wr))) {
                    scopeImg.setImageResource(R.drawable.logo_warning);
                } else {
                    scopeImg.setImageResource(R.drawable.logo_ntm_empty);
                }

                // An empty D item shows the final_three_minus placeholder instead of a blank. The
                // F and G values below follow the same rule.
                if (!bundle.getString(getResources().getString(R.string.final_d_item)).equalsIgnoreCase(EMPTY)) {
                    valSpecial.setText(bundle.getString(getResources().getString(R.string.final_d_item)));
                } else {
                    valSpecial.setText(getResources().getString(R.string.final_three_minus));
                }

                if (!bundle.getString(getResources().getString(R.string.final_f_item_decode)).equalsIgnoreCase(EMPTY)) {
                    valLower.setText(bundle.getString(getResources().getString(R.string.final_f_item_decode)));
                } else {
                    valLower.setText(getResources().getString(R.string.final_three_minus));
                }

                if (!bundle.getString(getResources().getString(R.string.final_g_item_decode)).equalsIgnoreCase(EMPTY)) {
                    valUpper.setText(bundle.getString(getResources().getString(R.string.final_g_item_decode)));
                } else {
                    valUpper.setText(getResources().getString(R.string.final_three_minus));
                }

                // Only the 2D and 3D values set downloadURL and the link row. For any other value
                // the row keeps its layout text and gets no touch listener.
                if (bundle.getString(getResources().getString(R.string.final_d_notam)).
                        equalsIgnoreCase(getResources().getString(R.string.final_3d))) {
                    downloadURL = bundle.getString(getResources().getString(R.string.final_d_notam_link));
                    TextView titleD = getActivity().findViewById(R.id.aSeriesTitleD);
                    textD = getActivity().findViewById(R.id.aSeriesValD);
                    if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
                        textD.setText(getResources().getString(R.string.three_d_notam));
                        titleD.setText(getResources().getString(R.string.file_name));
                    } else {
                        textD.setText(getResources().getString(R.string.three_d_notam_mn));
                        titleD.setText(getResources().getString(R.string.file_name_mn));
                    }

                } else if (bundle.getString(getResources().getString(R.string.final_d_notam)).
                        equalsIgnoreCase(getResources().getString(R.string.final_2d))) {
                    TextView titleD = getActivity().findViewById(R.id.aSeriesTitleD);
                    downloadURL = bundle.getString(getResources().getString(R.string.final_d_notam_link));
                    textD = getActivity().findViewById(R.id.aSeriesValD);
                    if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
                        textD.setText(getResources().getString(R.string.two_d_notam));
                        titleD.setText(getResources().getString(R.string.file_name));
                    } else {
                        textD.setText(getResources().getString(R.string.two_d_notam_mn));
                        titleD.setText(getResources().getString(R.string.file_name_mn));
                    }
                }

                WebSettings webSettings = rawData.getSettings();
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                // Screen diagonal in inches, used to scale the web view text
                double x = Math.pow(dm.widthPixels / dm.xdpi, TWO);
                double y = Math.pow(dm.heightPixels / dm.ydpi, TWO);
                // For example, 1080 by 1920 pixels at 480 dpi gives 2.25 and 4 inches; 5.0625 plus
                // 16 is 21.0625, whose square root is about 4.59 inches.
                double screenInches = Math.sqrt(x + y);

                webViewTools.webViewTextSize(webSettings, screenInches);
            }

            // These listeners are set even without a bundle, so back and the layout touch still
            // work on an empty screen.
            detailLayout.setOnTouchListener(FragmentNotamADetail.this);
            backButton.setOnClickListener(FragmentNotamADetail.this);
            if (textD != null) {
                textD.setOnTouchListener(FragmentNotamADetail.this);
            }
        }
    }

    /**
     * Unlike pushFragments, this replaces the outer indexFrame, leaving the NOTAM tab set behind.
     */
    private void pushBackFragments(Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
            fr.replace(R.id.indexFrame, fragment);
            fr.commit();
        }
    }

    private void pushFragments(Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
            fr.replace(R.id.notamFrame, fragment);
            fr.commit();
        }
    }

    /**
     * Dispatches on the touched view's id and always returns false, so the event is never
     * consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.cSeriesDetailLayout) {
            pushFragments(new FragmentNotamC());
        } else if (view.getId() == R.id.aSeriesValD) {
            // The aSeriesValD listener is set only when the bundle held a 2D or 3D type, so bundle
            // is not null here.
            if (bundle.getString(getResources().getString(R.string.final_d_notam)).
                    equalsIgnoreCase(getResources().getString(R.string.final_2d))) {
                if (getActivity() != null) {
                    View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_d_notam, null);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

                    WebView webView = dialogView.findViewById(R.id.dNotamWebView);
                    final Button actionClose = dialogView.findViewById(R.id.dNotamClose);
                    WebSettings webSettings = webView.getSettings();
                    // JavaScript is turned on for the viewer page loaded in the iframe below.
                    webSettings.setJavaScriptEnabled(true);

                    dialogBuilder.setView(dialogView);

                    AlertDialog dialog = dialogBuilder.create();
                    dialog.show();

                    if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
                        actionClose.setText(getResources().getString(R.string.final_close));
                    } else {
                        actionClose.setText(getResources().getString(R.string.final_close_mn));
                    }

                    // Uri.encode escapes the whole link, including its slashes, question mark and
                    // ampersands, so it stays a single parameter of the viewer address; a space
                    // becomes %20.
                    final String url = PDF + Uri.encode(downloadURL);
                    // The iframe fills the dialog's web view at full width and height.
                    String content = "<iframe src='" + url + "' width='100%' height='100%' style='border: none'></iframe>";
                    // Loaded as written, so the link's escapes reach the viewer as they are.
                    webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                    // The close button dismisses the dialog.
                    actionClose.setOnClickListener(v -> dialog.dismiss());
                }
            } else if (bundle.getString(getResources().getString(R.string.final_d_notam)).
                    equalsIgnoreCase(getResources().getString(R.string.final_3d))) {
                // A 3D NOTAM is not embedded: the link goes to DownloadingManager.openFile.
                DownloadingManager downloadingManager = new DownloadingManager(getActivity());
                downloadingManager.openFile(downloadURL);
            }
        }
        return false;
    }

    /**
     * Back asks BundleTools for the main-tab fragment tied to the A series and puts it in
     * indexFrame.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnASeriesDetailBack) {
            pushBackFragments(new BundleTools().
                    callingFragmentMainTabs(getResources().
                            getString(R.string.final_a_series)));
        }
    }
}
