/*
 * Covers the start screen and the main tab screen it leads to: the language button switching
 * labels between Mongolian and English, each section entry opening FragmentMainTabs on its own
 * tab, the menu button returning to the start screen, the toast shown instead of navigation when
 * there is no network, and the order of back presses. Which screen is showing is judged by the
 * fragment type found in indexFrame or in the tab host's tabcontent frame.
 */
package mn.ais.src.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import mn.ais.src.AppTest;
import mn.ais.src.R;
import mn.ais.src.fragments.aip.FragmentAipTabs;
import mn.ais.src.fragments.flight.FragmentFlightTabs;
import mn.ais.src.fragments.main.FragmentIndex;
import mn.ais.src.fragments.main.FragmentMainTabs;
import mn.ais.src.fragments.notam.FragmentNotamTabs;
import mn.ais.src.fragments.weather.FragmentWeatherTabs;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainScreensTest extends AppTest {

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Returns the fragment the support fragment manager holds in the given frame, or null when the
     * frame is empty.
     */
    private Fragment shown(int frameId) {
        return activity.getSupportFragmentManager().findFragmentById(frameId);
    }

    @Test
    public void startScreenOpensInMongolianAndTheButtonTogglesTheLanguage() {
        // The app starts in Mongolian: the entries show the _mn strings and the language button
        // offers the English label.
        assertTrue(shown(R.id.indexFrame) instanceof FragmentIndex);
        assertEquals(activity.getString(R.string.flight_name_mn), text(R.id.indexFlightText));
        assertEquals(activity.getString(R.string.notam_name_mn), text(R.id.indexNotamText));
        assertEquals(activity.getString(R.string.app_en), text(R.id.indexLanguageBtn));

        // One click switches to English and shows the Mongolian label on the button; a second
        // click switches back, as the weather text shows.
        click(R.id.indexLanguageBtn);
        assertEquals(activity.getString(R.string.weather_name), text(R.id.indexWeatherText));
        assertEquals(activity.getString(R.string.aip_name), text(R.id.indexAipText));
        assertEquals(activity.getString(R.string.app_mn), text(R.id.indexLanguageBtn));

        click(R.id.indexLanguageBtn);
        assertEquals(activity.getString(R.string.weather_name_mn), text(R.id.indexWeatherText));
    }

    @Test
    public void sectionsOpenTheirTabsAndTheMenuButtonReturnsToStart() {
        // The weather entry opens the tabs on index 1; the assertions below fix the tab order as
        // flights 0, weather 1, AIP 2, NOTAM 3.
        click(R.id.indexWeatherLayout);
        assertTrue(shown(R.id.indexFrame) instanceof FragmentMainTabs);
        TabHost tabHost = view(R.id.mainTabHost);
        assertEquals(1, tabHost.getCurrentTab());
        assertTrue(shown(android.R.id.tabcontent) instanceof FragmentWeatherTabs);

        // Each setCurrentTab needs idle so the fragment swap in tabcontent has run before it is
        // checked.
        tabHost.setCurrentTab(2);
        idle();
        assertTrue(shown(android.R.id.tabcontent) instanceof FragmentAipTabs);
        tabHost.setCurrentTab(3);
        idle();
        assertTrue(shown(android.R.id.tabcontent) instanceof FragmentNotamTabs);
        tabHost.setCurrentTab(0);
        idle();
        assertTrue(shown(android.R.id.tabcontent) instanceof FragmentFlightTabs);

        click(R.id.menuActionButton);
        assertTrue(shown(R.id.indexFrame) instanceof FragmentIndex);

        // Coming back through the flight entry selects tab 0, although flights was also the last
        // tab left.
        click(R.id.indexFlightLayout);
        assertEquals(0, ((TabHost) view(R.id.mainTabHost)).getCurrentTab());
        assertTrue(shown(android.R.id.tabcontent) instanceof FragmentFlightTabs);
    }

    @Test
    public void withoutNetworkASectionTapOnlyShowsAToast() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, a section tap only shows the connection toast and the start
        // screen stays in indexFrame.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        click(R.id.indexNotamLayout);
        assertEquals(activity.getString(R.string.toast_check_connect), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.indexFrame) instanceof FragmentIndex);
    }

    @Test
    public void backGoesFromTheTabsToStartAndFromStartCloses() {
        click(R.id.indexAipLayout);
        assertTrue(shown(R.id.indexFrame) instanceof FragmentMainTabs);

        // The first back leaves the tabs for the start screen without finishing; only a back on
        // the start screen finishes the activity.
        activity.onBackPressed();
        idle();
        assertTrue(shown(R.id.indexFrame) instanceof FragmentIndex);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
