/*
 * Picks one of three fixed text zoom percentages from the screen diagonal.
 */
package mn.ais.src.tools;

import android.webkit.WebSettings;

/**
 * Scales the web views' text to the screen.
 */
public class WebViewTools {
    private static final double SMALL_SCREEN = 4.5;
    private static final double PHONE_SCREEN = 6.5;
    private static final int SMALL_ZOOM = 80;
    private static final int PHONE_ZOOM = 100;
    private static final int TABLET_ZOOM = 130;

    /**
     * @param webSettings  the web view's settings
     * @param screenInches the screen's diagonal in inches
     */
    public void webViewTextSize(WebSettings webSettings, double screenInches) {
        // The bounds are exclusive below: 4.4 inches gives 80, 4.5 or 5.0 gives 100, and 6.5 or
        // more gives 130.
        if (screenInches < SMALL_SCREEN) {
            webSettings.setTextZoom(SMALL_ZOOM);
        } else if (screenInches < PHONE_SCREEN) {
            webSettings.setTextZoom(PHONE_ZOOM);
        } else {
            webSettings.setTextZoom(TABLET_ZOOM);
        }
    }
}
