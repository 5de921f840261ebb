/*
 * The WebViewClient for the AIP pages. Links load in the same web view, and an SSL error stops the
 * load behind a dialog in English or Mongolian. The user's answer goes to the SslErrorHandler,
 * which either continues the page or drops it.
 */
package mn.ais.src.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The AIP web views' client: links open in the same view, and on an SSL error the user is asked
 * whether to go on.
 */
public class SSLTools extends WebViewClient {
    private static final String ENGLISH = "english";
    private static final String TITLE = "Certificate error";
    private static final String MESSAGE = "The certificate of this page is not trusted. Continue?";
    private static final String CONTINUE = "Continue";
    private static final String CANCEL = "Cancel";
    private static final String TITLE_MN = "Гэрчилгээний алдаа";
    private static final String MESSAGE_MN = "Энэ хуудасны гэрчилгээ итгэмжлэгдээгүй байна. Үргэлжлүүлэх үү?";
    private static final String CONTINUE_MN = "Үргэлжлүүлэх";
    private static final String CANCEL_MN = "Болих";

    private final Context context;

    public SSLTools(Context context) {
        this.context = context;
    }

    /**
     * Returning false lets this web view load the page itself instead of handing it to a browser.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // A null languageCode, or any code other than "english" in any case, gives the Mongolian
        // texts.
        boolean english = ENGLISH.equalsIgnoreCase(LanguageTools.languageCode);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(english ? TITLE : TITLE_MN);
        builder.setMessage(english ? MESSAGE : MESSAGE_MN);
        // proceed loads the page even though the certificate failed; the negative button and the
        // cancel listener both call cancel, so each way of leaving the dialog answers the handler.
        builder.setPositiveButton(english ? CONTINUE : CONTINUE_MN, (dialog, which) -> handler.proceed());
        builder.setNegativeButton(english ? CANCEL : CANCEL_MN, (dialog, which) -> handler.cancel());
        // Closing the dialog any other way does not load the page.
        builder.setOnCancelListener(dialog -> handler.cancel());
        // context must be able to show a dialog, such as an Activity; an application context
        // cannot host an AlertDialog.
        builder.create().show();
    }
}
