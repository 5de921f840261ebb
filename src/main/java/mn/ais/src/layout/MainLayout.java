/*
 * Hides the series menu as soon as the layout is inflated and lets the series screens show or hide
 * it with toggleMenu. The menu must be the first child in the layout file; when there is only one
 * child, onFinishInflate leaves it visible because it is the content.
 */
package mn.ais.src.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Root of the AIP, AMDT, SUP and AIC series layouts. With more than one child, the first is the
 * series menu, hidden until toggleMenu shows it, and the others are the series content; a single
 * child (AMDT, which has no menu) is the content.
 */
public class MainLayout extends LinearLayout {

    private static final int MENU = 0;

    public MainLayout(Context context) {
        super(context);
    }

    public MainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > MENU + 1) {
            getChildAt(MENU).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the menu when it is hidden and hides it when it is shown.
     */
    public void toggleMenu() {
        View menu = getChildAt(MENU);
        if (menu != null) {
            // GONE rather than INVISIBLE, so while the menu is hidden it takes no space and the
            // content fills the layout.
            menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
