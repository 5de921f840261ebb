/*
 * Shows one C-series NOTAM from the argument Bundle that FragmentNotamC builds with
 * BundleTools.notamDetailBundle when a list row is tapped. onActivityCreated fills the labels in
 * one of two languages, copies the decoded fields into the views, picks a scope icon and sizes the
 * raw-data WebView text from the screen diagonal. It keeps the Bundle and, for a 2D or 3D NOTAM, a
 * file link in fields. onTouch reads both later: it opens a 2D file in a dialog through an online
 * viewer and a 3D file through DownloadingManager. Touching the layout goes back to the A-series
 * list in notamFrame, and the back button swaps indexFrame to the main tabs.
 */
package mn.ais.src.fragments.notam;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * Listens to touches on the layout and on the D-item value, and to clicks on the back button.
 */
public class FragmentNotamCDetail extends Fragment implements View.OnTouchListener, View.OnClickListener {
    /**
     * declaring of constants
     */
    private static final String UTC = "UTC ";
    /**
     * Prefix of the online document viewer page; the encoded file link is appended as the value of
     * its url parameter.
     */
    private static final String PDF = "http://docs.google.com/gview?embedded=true&url=";
    /**
     * Compared with equalsIgnoreCase, so only an item that is exactly the empty string counts as
     * missing.
     */
    private static final String EMPTY = "";
    /**
     * Exponent used to square the width and height in inches when the screen diagonal is worked
     * out.
     */
    private static final int TWO = 2;

    /**
     * declaring of Global Variables
     */
    private final ScopeTools scopeTools = new ScopeTools();
    private final WebViewTools webViewTools = new WebViewTools();
    /**
     * Stays null unless the NOTAM is marked 2D or 3D; onTouch reads it when the D-item value is
     * touched.
     */
    private String downloadURL = null;
    /**
     * Kept after onActivityCreated so that onTouch can check the D-NOTAM type again without
     * getArguments.
     */
    private Bundle bundle;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; the views are looked up through the activity in
        // onActivityCreated once the view exists.
        return inflater.inflate(R.layout.fragment_notam_c_details, container, false);
    }

    /**
     * Runs after the activity and the inflated layout exist, so findViewById on the activity can
     * find this fragment's views.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView titleRawData, titleDecodedData, valStartTime, valEndTime, titleD,
                valSpecial, valLower, valUpper, valD, valPlain, detailTitle,
                detailDate, valScope, valAd, connectionDate, titleScope, titleStartTime, titleEndTime,
                titleAd, titleSpecial, titleLower, titleUpper, titlePlain;
        RelativeLayout relativeLayout;
        WebView valRawData;
        ImageView scopeImage;
        ImageButton imageButton;

        /** read arguments and declare widgets */
        ProcessTools.processCode = getResources().getString(R.string.c_series_detail);
        // With no arguments, only the touch and click listeners are set; every detail view keeps
        // its layout text.
        bundle = getArguments();
        if (getActivity() != null) {
            relativeLayout = getActivity().findViewById(R.id.aSeriesDetailLayout);
            imageButton = getActivity().findViewById(R.id.btnCSeriesDetailBack);
            if (bundle != null) {
                valRawData = getActivity().findViewById(R.id.cSeriesValRawData);
                detailTitle = getActivity().findViewById(R.id.cSeriesDetailTitle);
                detailDate = getActivity().findViewById(R.id.cSeriesDetailDate);
                connectionDate = getActivity().findViewById(R.id.cSeriesDate);
                scopeImage = getActivity().findViewById(R.id.cSeriesScopeImg);
                titleRawData = getActivity().findViewById(R.id.cSeriesTitleRawData);
                titleDecodedData = getActivity().findViewById(R.id.cSeriesTitleDecodedData);
                titleAd = getActivity().findViewById(R.id.cSeriesTitleAd);
                titleScope = getActivity().findViewById(R.id.cSeriesTitleScope);
                titleStartTime = getActivity().findViewById(R.id.cSeriesTitleStartTime);
                titleEndTime = getActivity().findViewById(R.id.cSeriesTitleEndTime);
                titleSpecial = getActivity().findViewById(R.id.cSeriesTitleSpecial);
                titleLower = getActivity().findViewById(R.id.cSeriesTitleLower);
                titleUpper = getActivity().findViewById(R.id.cSeriesTitleUpper);
                titlePlain = getActivity().findViewById(R.id.cSeriesTitlePlain);
                valScope = getActivity().findViewById(R.id.cSeriesValScope);
                valAd = getActivity().findViewById(R.id.cSeriesValAd);
                valStartTime = getActivity().findViewById(R.id.cSeriesValStartTime);
                valEndTime = getActivity().findViewById(R.id.cSeriesValEndTime);
                valSpecial = getActivity().findViewById(R.id.cSeriesValSpecial);
                valLower = getActivity().findViewById(R.id.cSeriesValLower);
                valUpper = getActivity().findViewById(R.id.cSeriesValUpper);
                valPlain = getActivity().findViewById(R.id.cSeriesValPlain);
                // Any language code other than the English one falls to the _mn resources in the
                // else branch.
                if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
                    titleDecodedData.setText(getResources().getString(R.string.decoded_name));
                    titleRawData.setText(getResources().getString(R.string.raw_name));
                    titleAd.setText(getResources().getString(R.string.location_name));
                    titleScope.setText(getResources().getString(R.string.scope_name));
                    titleStartTime.setText(getResources().getString(R.string.start_time_name));
                    titleEndTime.setText(getResources().getString(R.string.end_time_name));
                    titleSpecial.setText(getResources().getString(R.string.special_time_name));
                    titleLower.setText(getResources().getString(R.string.lower_name));
                    titleUpper.setText(getResources().getString(R.string.upper_name));
                    titlePlain.setText(getResources().getString(R.string.plain_name));
                } else {
                    titleDecodedData.setText(getResources().getString(R.string.decoded_name_mn));
                    titleRawData.setText(getResources().getString(R.string.raw_name_mn));
                    titleAd.setText(getResources().getString(R.string.location_name_mn));
                    titleScope.setText(getResources().getString(R.string.scope_name_mn));
                    titleStartTime.setText(getResources().getString(R.string.start_time_name_mn));
                    titleEndTime.setText(getResources().getString(R.string.end_time_name_mn));
                    titleSpecial.setText(getResources().getString(R.string.special_time_name_mn));
                    titleLower.setText(getResources().getString(R.string.lower_name_mn));
                    titleUpper.setText(getResources().getString(R.string.upper_name_mn));
                    titlePlain.setText(getResources().getString(R.string.plain_name_mn));
                }

                /** set detail data */
                detailTitle.setText(bundle.getString(getResources().getString(R.string.final_number)));
                // Title and date come straight from the Bundle keys; a missing key makes getString
                // return null, and the TextView then shows nothing.
                detailDate.setText(bundle.getString(getResources().getString(R.string.final_title_date)));
                // The description is rendered as HTML, not as plain text, and as written: its "%"
                // and "#" are text, not URL escapes.
                valRawData.loadDataWithBaseURL(null, bundle.getString(getResources().getString(R.string.final_description)),
                        "text/html; charset=utf-8", "UTF-8", null);
                // Prefixes the registration date with "UTC " so the time zone is shown next to it.
                connectionDate.setText(UTC + bundle.getString(getResources().getString(R.string.final_e_reg_date)));
                // The raw scope code is turned into readable text by ScopeTools; the same raw code
                // picks the icon below.
                valScope.setText(scopeTools.decodeScope(bundle.getString(getResources().getString(R.string.final_scope))));
                valAd.setText(bundle.getString(getResources().getString(R.string.final_aerodrome_decode)));
                valStartTime.setText(bundle.getString(getResources().getString(R.string.final_b_item_decode)));
                valEndTime.setText(bundle.getString(getResources().getString(R.string.final_c_item_decode)));
                valPlain.setText(bundle.getString(getResources().getString(R.string.final_e_item_decode)));
                // The scope is matched case-insensitively against three codes in order; any other
                // value shows the empty NOTAM logo.
                if (bundle.getString(getResources().getString(R.string.final_scope))
                        .equalsIgnoreCase(getResources().getString(R.string.final_scope_ad))) {
                    scopeImage.setImageResource(R.drawable.logo_ad);
                } else if (bundle.getString(getResources().getString(R.string.final_scope))
                        .equalsIgnoreCase(getResources().getString(R.string.final_scope_en))) {
                    scopeImage.setImageResource(R.drawable.logo_enr);
                } else if (bundle.getString(getResources().getString(R.string.final_scope))
                        .equalsIgnoreCase(getResources().getString(R.string.final_scope_wr))) {
                    scopeImage.setImageResource(R.drawable.logo_warning);
                } else {
                    scopeImage.setImageResource(R.drawable.logo_ntm_empty);
                }

                /** set Special time data */
                if (!bundle.getString(getResources().getString(R.string.final_d_item))
                        .equalsIgnoreCase(EMPTY)) {
                    // A non-empty D item is shown as is; an empty one shows the placeholder
                    // resource instead.
                    valSpecial.setText(bundle.getString(getResources().getString(R.string.final_d_item)));
                } else {
                    valSpecial.setText(getResources().getString(R.string.final_three_minus));
                }

                /** set Lower data */
                if (!bundle.getString(getResources().getString(R.string.final_f_item_decode))
                        .equalsIgnoreCase(EMPTY)) {
                    // Lower and upper limits follow the same rule: the decoded value if not empty,
                    // else the placeholder.
                    valLower.setText(bundle.getString(getResources().getString(R.string.final_f_item_decode)));
                } else {
                    valLower.setText(getResources().getString(R.string.final_three_minus));
                }

                /** set Upper data */
                if (!bundle.getString(getResources().getString(R.string.final_g_item_decode))
                        .equalsIgnoreCase(EMPTY)) {
                    valUpper.setText(bundle.getString(getResources().getString(R.string.final_g_item_decode)));
                } else {
                    valUpper.setText(getResources().getString(R.string.final_three_minus));
                }

                /** set D item data */
                if (bundle.getString(getResources().getString(R.string.final_d_notam))
                        .equalsIgnoreCase(getResources().getString(R.string.final_3d))) {
                    /** set download url */
                    downloadURL = bundle.getString(getResources().getString(R.string.final_d_notam_link));

                    /** declaring widget elements */
                    titleD = getActivity().findViewById(R.id.cSeriesTitleD);
                    // valD is only looked up when the NOTAM is 3D or 2D; in every other case it
                    // stays null, and no touch listener is added below.
                    valD = getActivity().findViewById(R.id.cSeriesValD);
                    if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
                        titleD.setText(getResources().getString(R.string.file_name));
                        valD.setText(getResources().getString(R.string.three_d_notam));
                    } else {
                        titleD.setText(getResources().getString(R.string.file_name_mn));
                        valD.setText(getResources().getString(R.string.three_d_notam_mn));
                    }
                } else if (bundle.getString(getResources().getString(R.string.final_d_notam))
                        .equalsIgnoreCase(getResources().getString(R.string.final_2d))) {
                    /** set download url */
                    downloadURL = bundle.getString(getResources().getString(R.string.final_d_notam_link));

                    /** declaring widget elements */
                    titleD = getActivity().findViewById(R.id.cSeriesTitleD);
                    // Same as the 3D branch, except that the value text names a 2D file; the link
                    // key is the same.
                    valD = getActivity().findViewById(R.id.cSeriesValD);
                    if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
                        titleD.setText(getResources().getString(R.string.file_name));
                        valD.setText(getResources().getString(R.string.two_d_notam));
                    } else {
                        titleD.setText(getResources().getString(R.string.file_name_mn));
                        valD.setText(getResources().getString(R.string.two_d_notam_mn));
                    }
                } else {
                    /** no D item data */
                    valD = null;
                }

                /** set dynamic font size */
                WebSettings settings;
                // The diagonal in inches is used so that text size follows the physical screen,
                // not the pixel count.
                DisplayMetrics metrics;
                settings = valRawData.getSettings();
                metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Pixels divided by dots per inch give inches; for example, 1080 px at 400 dpi is
                // 2.7 in and 1920 px at 400 dpi is 4.8 in.
                double x = Math.pow(metrics.widthPixels / metrics.xdpi, TWO);
                double y = Math.pow(metrics.heightPixels / metrics.ydpi, TWO);
                // With those numbers, sqrt(7.29 + 23.04) is about 5.51 inches.
                double screenInches = Math.sqrt(x + y);
                // WebViewTools sets the WebView's text size from this diagonal through the
                // WebSettings.
                webViewTools.webViewTextSize(settings, screenInches);
            } else {
                // Without arguments there is no D-item file to open, so the null check below skips
                // the touch listener.
                valD = null;
            }

            /** set touch listener on layout */
            relativeLayout.setOnTouchListener(this);

            /** set click listener on back button */
            imageButton.setOnClickListener(this);

            /** set touch listener if D item data exists */
            if (valD != null) {
                // Only added when a 2D or 3D file exists, so touching an empty D row does nothing.
                valD.setOnTouchListener(this);
            }
        }
    }

    /** push fragments */
    private void pushBackFragments(Fragment fragment) {
        // Replaces indexFrame, the outer container, rather than notamFrame, so the whole tab
        // screen is swapped.
        FragmentTransaction transaction;

        /** push fragment */
        if (getActivity() != null) {
            // commit is asynchronous; the replacement takes effect on a later pass of the main
            // thread.
            transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.indexFrame, fragment);
            transaction.commit();
        }
    }

    /** push fragments */
    private void pushFragments(Fragment fragment) {
        // Replaces only notamFrame, the inner NOTAM area, and leaves the surrounding screen in
        // place.
        FragmentTransaction transaction;

        /** push fragment */
        if (getActivity() != null) {
            transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.notamFrame, fragment);
            transaction.commit();
        }
    }

    /**
     * Handles two touched views, told apart by id: the detail layout and the D-item value.
     */
    @SuppressLint({"InflateParams", "SetJavaScriptEnabled"})
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The builder, view, WebView and button are local, so each touch on the D-item value
        // builds a new dialog.
        AlertDialog.Builder dNotamDialog;
        AlertDialog alertDialog;
        View dialogView;
        WebView dNotamWebView;
        Button btnGotcha;

        // Any touch on the detail layout replaces this screen with the A-series list.
        if (v.getId() == R.id.aSeriesDetailLayout) {
            pushFragments(new FragmentNotamA());
        } else if (v.getId() == R.id.cSeriesValD) {
            // Checks the 2D/3D mark again instead of relying on downloadURL, which both kinds
            // share.
            if (bundle != null) {
                if (bundle.getString(getResources().getString(R.string.final_d_notam))
                        .equalsIgnoreCase(getResources().getString(R.string.final_2d))) {
                    if (getActivity() != null) {
                        dNotamDialog = new AlertDialog.Builder(getActivity());
                        // Inflated with a null root, because the dialog gives the view its parent
                        // when it is shown.
                        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_d_notam, null);
                        dNotamWebView = dialogView.findViewById(R.id.dNotamWebView);
                        btnGotcha = dialogView.findViewById(R.id.dNotamClose);
                        // JavaScript is turned on so the viewer page inside the iframe can render
                        // the file.
                        dNotamWebView.getSettings().setJavaScriptEnabled(true);
                        dNotamDialog.setView(dialogView);
                        alertDialog = dNotamDialog.create();
                        // The dialog is shown first; the button and WebView belong to dialogView,
                        // so setting them afterwards still updates the visible dialog.
                        alertDialog.show();
                        if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
                            btnGotcha.setText(getResources().getString(R.string.final_close));
                        } else {
                            btnGotcha.setText(getResources().getString(R.string.final_close_mn));
                        }
                        /** escape the link so it cannot break out of the iframe attribute, and
                         * percent-encode it so its own "?" and "&" stay inside the viewer's url
                         * parameter; the page is loaded as written, keeping those escapes */
                        dNotamWebView.loadDataWithBaseURL(null, "<iframe src='" + PDF
                                        + TextUtils.htmlEncode(Uri.encode(String.valueOf(downloadURL)))
                                        + "' width='100%' height='100%' style='border: none'></iframe>",
                                "text/html", "UTF-8", null);
                        // The close button only dismisses this dialog; nothing else in the
                        // fragment changes.
                        btnGotcha.setOnClickListener(v1 -> alertDialog.dismiss());
                    }
                } else if (bundle.getString(getResources().getString(R.string.final_d_notam))
                        .equalsIgnoreCase(getResources().getString(R.string.final_3d))) {
                    // A 3D file is not shown in the app; DownloadingManager gets the link and
                    // opens the file.
                    DownloadingManager downloadingManager = new DownloadingManager(getActivity());
                    downloadingManager.openFile(downloadURL);
                }
            }
        }
        // Returning false leaves the event unconsumed, so the touched view goes on with its own
        // handling.
        return false;
    }

    /**
     * Handles the back button, the only view this fragment registers for clicks.
     */
    @Override
    public void onClick(View v) {
        BundleTools bundleTools;

        /** push back fragment */
        if (v.getId() == R.id.btnCSeriesDetailBack) {
            bundleTools = new BundleTools();
            // BundleTools builds the main-tabs fragment for the C series, and it replaces
            // indexFrame, so the tabs reopen on the C list.
            pushBackFragments(bundleTools.callingFragmentMainTabs(getResources().getString(R.string.final_c_series)));
        }
    }
}
