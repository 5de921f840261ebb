/*
 * Drives the AIP screen with clicks and touch-down events, the way a user would, then reads
 * labels, list adapters and the last address each WebView loaded. Helpers build row and item views
 * straight from adapters, because menu rows are checked through their adapter rather than from the
 * screen. Every test starts from a new MainActivity with no language chosen, so labels are
 * Mongolian unless the language button is pressed first. Loads are awaited with waitFor, or held
 * and released together to check results that arrive after the user has moved on.
 */
package mn.ais.src.aip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mn.ais.src.AppTest;
import mn.ais.src.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 8 and 9: the AIP, AMDT, SUP and AIC series on the stand-in's data.
 */
public class AipTest extends AppTest {
    /**
     * Every page address asserted below starts with this prefix, followed by the series folder,
     * the page name and a language suffix.
     */
    private static final String FILES = "https://ais.mn/files/";

    private void openAip() {
        // A click on the index tile opens the AIP screen, which starts its loads in the
        // background.
        click(R.id.indexAipLayout);
        // The menu's page list and the amendment load one after the other: once the amendment
        // shows, the page list is there too.
        waitFor(() -> text(R.id.productNum).length() > 0);
    }

    private void touch(int id) {
        // Sends a single down event at the corner, with no up event, because the series tabs and
        // menu sections react to touch rather than to click. idle then lets the fragment changes
        // run.
        view(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
    }

    private String text(int id) {
        // Searches the whole window, so views inside any fragment currently shown are found.
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Takes a root so that row views built by an adapter, which are not attached to the window,
     * can be read.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String url(int id) {
        // null until the WebView loads something; that is what waitFor and the empty-data test
        // check.
        return shadowOf((WebView) view(id)).getLastLoadedUrl();
    }

    private ExpandableListAdapter menu(int id) {
        // The adapter is null while a section is folded, as the menu test asserts.
        return ((ExpandableListView) view(id)).getExpandableListAdapter();
    }

    private void clickItem(int id, int position) {
        AdapterView<?> list = view(id);
        // performItemClick needs a view, so the adapter's own view for that position is passed,
        // with the position also used as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private void clickPage(int id, int group, int child) {
        ExpandableListView list = view(id);
        // The group is expanded first so the child has a flat position. With no earlier group
        // open, group 3 child 0 sits at flat position 4: groups 0 to 3 take positions 0 to 3 and
        // the child comes right after.
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(
                ExpandableListView.getPackedPositionForChild(group, child)), child);
        idle();
    }

    private View seriesMenu() {
        // The parent of the GEN section is the menu pane whose visibility the series menu button
        // toggles.
        return (View) view(R.id.menuGenLayout).getParent();
    }

    private View row(ExpandableListAdapter adapter, int group) {
        // A new group view is built with no parent, so the adapter's own binding is what gets
        // read.
        return adapter.getGroupView(group, false, null, null);
    }

    @Test
    public void aipIndexShowsCurrentAmendment() {
        // No language is chosen, so the labels and the "today" prefix are Mongolian.
        openAip();
        assertEquals("AIRAC AMDT 02/24", text(R.id.productNum));
        assertEquals("Нийтэлсэн огноо", text(R.id.pubTitle));
        assertEquals("2024-02-29", text(R.id.pubValue));
        assertEquals("2024-04-18", text(R.id.effValue));
        assertTrue(text(R.id.todayDate).startsWith("ӨНӨӨДӨР "));
    }

    @Test
    public void menuShowsGenEnrAdSections() {
        openAip();
        click(R.id.btnAipSeriesMenu);
        assertEquals(View.VISIBLE, seriesMenu().getVisibility());
        assertEquals("GEN — Ерөнхий мэдээлэл", text(R.id.menuGenTitle));
        // Opening a section sets its adapter: five GEN groups, the first of which has two pages.
        touch(R.id.menuGenLayout);
        ExpandableListAdapter gen = menu(R.id.menuGen);
        assertEquals(5, gen.getGroupCount());
        assertEquals("GEN 0", text(row(gen, 0), R.id.titleParent));
        assertEquals("Ерөнхий хэсгийн оршил", text(row(gen, 0), R.id.lblParent));
        assertEquals(2, gen.getChildrenCount(0));
        assertEquals("GEN 0.2:", text(gen.getChildView(0, 1, true, null, null), R.id.menuTitle));
        touch(R.id.menuEnLayout);
        assertEquals(7, menu(R.id.menuEn).getGroupCount());
        // Opening EN folds GEN, which removes GEN's adapter; the same then happens to EN when AD
        // opens.
        assertNull(menu(R.id.menuGen));
        touch(R.id.menuAdLayout);
        assertEquals(3, menu(R.id.menuAd).getGroupCount());
        assertNull(menu(R.id.menuEn));
        // The menu button closes the menu with every section folded.
        click(R.id.btnAipSeriesMenu);
        assertEquals(View.GONE, seriesMenu().getVisibility());
        assertNull(menu(R.id.menuAd));
    }

    @Test
    public void menuPageOpensInPageView() {
        openAip();
        click(R.id.btnAipSeriesMenu);
        touch(R.id.menuEnLayout);
        clickPage(R.id.menuEn, 3, 0);
        // With Mongolian chosen, the page address ends in -mn.html.
        assertEquals(FILES + "aip/ENR/ENR-3.1-mn.html", url(R.id.aip_detail));
        assertEquals("ENR 3.1:", text(R.id.aipSeriesTitle));
        assertEquals("Доод түвшний замууд", text(R.id.aipSeriesTitleDesc));
        // The page view replaces the amendment index, and choosing a page closes the menu.
        assertNull(view(R.id.productNum));
        assertEquals(View.GONE, seriesMenu().getVisibility());
    }

    @Test
    public void amdtShowsAmendmentFile() {
        openAip();
        touch(R.id.amdtSeriesLayout);
        // AMDT first loads the file name and only then loads the page, so the test waits for the
        // address.
        waitFor(() -> url(R.id.amdtIndex) != null);
        assertEquals(FILES + "amdt/AMDT-02-24-mn.html", url(R.id.amdtIndex));
    }

    @Test
    public void supGridAndMenuOpenEntries() {
        openAip();
        touch(R.id.supsSeriesLayout);
        // The grid's adapter is set only when its load ends, so a non-null adapter means the load
        // is done.
        waitFor(() -> ((AdapterView<?>) view(R.id.indexMenu)).getAdapter() != null);
        AdapterView<?> grid = view(R.id.indexMenu);
        assertEquals(3, grid.getAdapter().getCount());
        clickItem(R.id.indexMenu, 1);
        assertEquals(FILES + "sup/SUP-04-24-mn.html", url(R.id.aip_detail));
        assertEquals("SUP 04/24 Temporary danger area ZMD-T1", text(R.id.supSeriesTitle));

        // The SUP menu list is loaded on its own when the button is pressed, so it is awaited
        // separately.
        click(R.id.btnSupSeriesMenu);
        waitFor(() -> ((AdapterView<?>) view(R.id.menuSup)).getAdapter() != null);
        assertEquals(3, ((AdapterView<?>) view(R.id.menuSup)).getAdapter().getCount());
        clickItem(R.id.menuSup, 2);
        assertEquals(FILES + "sup/SUP-02-24-mn.html", url(R.id.aip_detail));
        assertEquals("SUP 02/24 ZMKD apron extension", text(R.id.supSeriesTitle));
    }

    @Test
    public void aicGridAndMenuOpenEntries() {
        openAip();
        touch(R.id.aicsSeriesLayout);
        waitFor(() -> ((AdapterView<?>) view(R.id.indexMenu)).getAdapter() != null);
        assertEquals(3, ((AdapterView<?>) view(R.id.indexMenu)).getAdapter().getCount());
        clickItem(R.id.indexMenu, 0);
        assertEquals(FILES + "aic/AIC-03-24-mn.html", url(R.id.aip_detail));
        assertEquals("AIC 03/24 Bird hazard in spring", text(R.id.aicSeriesTitle));

        click(R.id.btnAicSeriesMenu);
        waitFor(() -> ((AdapterView<?>) view(R.id.menuAic)).getAdapter() != null);
        assertEquals(3, ((AdapterView<?>) view(R.id.menuAic)).getAdapter().getCount());
        clickItem(R.id.menuAic, 1);
        assertEquals(FILES + "aic/AIC-02-24-mn.html", url(R.id.aip_detail));
        assertEquals("AIC 02/24 Dust storms", text(R.id.aicSeriesTitle));
    }

    @Test
    public void seriesTabsSwitch() {
        openAip();
        touch(R.id.amdtSeriesLayout);
        // Only one series content fragment exists at a time: each tab removes the one shown
        // before.
        assertNotNull(view(R.id.amdt_content_fragment));
        assertNull(view(R.id.aip_content_fragment));
        touch(R.id.supsSeriesLayout);
        assertNotNull(view(R.id.sup_content_fragment));
        assertNull(view(R.id.amdt_content_fragment));
        touch(R.id.aicsSeriesLayout);
        assertNotNull(view(R.id.aic_content_fragment));
        assertNull(view(R.id.sup_content_fragment));
        touch(R.id.aipSeriesLayout);
        assertNotNull(view(R.id.aip_content_fragment));
        assertNull(view(R.id.aic_content_fragment));
    }

    @Test
    public void englishPicksEnglishNamesAndFiles() {
        // The language is chosen before the AIP screen opens, so every later load and label uses
        // English and the -en files.
        click(R.id.indexLanguageBtn);
        openAip();
        assertEquals("Publication date", text(R.id.pubTitle));
        assertTrue(text(R.id.todayDate).startsWith("TODAY "));
        click(R.id.btnAipSeriesMenu);
        assertEquals("GEN — General", text(R.id.menuGenTitle));
        touch(R.id.menuGenLayout);
        assertEquals("General introduction", text(row(menu(R.id.menuGen), 0), R.id.lblParent));
        clickPage(R.id.menuGen, 0, 1);
        assertEquals(FILES + "aip/GEN/GEN-0.2-en.html", url(R.id.aip_detail));
        assertEquals("Record of AIP amendments", text(R.id.aipSeriesTitleDesc));

        touch(R.id.amdtSeriesLayout);
        waitFor(() -> url(R.id.amdtIndex) != null);
        assertEquals(FILES + "amdt/AMDT-02-24-en.html", url(R.id.amdtIndex));
        touch(R.id.supsSeriesLayout);
        waitFor(() -> ((AdapterView<?>) view(R.id.indexMenu)).getAdapter() != null);
        clickItem(R.id.indexMenu, 0);
        assertEquals(FILES + "sup/SUP-05-24-en.html", url(R.id.aip_detail));
    }

    @Test
    public void emptyDataShowsToastAndKeepsScreens() throws Exception {
        // All four series files are empty, so every load ends with the "No data found" toast.
        serveEmpty("aip", "amdt", "sup", "aic");
        click(R.id.indexAipLayout);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        // The amendment fields stay empty after the failed load.
        assertEquals("", text(R.id.productNum));
        // With no page list, a menu page only changes the titles.
        click(R.id.btnAipSeriesMenu);
        touch(R.id.menuAdLayout);
        clickPage(R.id.menuAd, 2, 0);
        // With no page list, picking AD group 2 child 0 sets the titles but creates no page view,
        // and the index stays shown.
        assertEquals("AD 2.1:", text(R.id.aipSeriesTitle));
        assertNotNull(view(R.id.productNum));
        assertNull(view(R.id.aip_detail));

        touch(R.id.amdtSeriesLayout);
        // Each failed series load adds one toast: the first comes from AIP, the second from AMDT
        // and the third from AIC.
        waitFor(() -> ShadowToast.shownToastCount() > 1);
        assertNull(url(R.id.amdtIndex));
        touch(R.id.aicsSeriesLayout);
        waitFor(() -> ShadowToast.shownToastCount() > 2);
        assertNull(((AdapterView<?>) view(R.id.indexMenu)).getAdapter());
        // The pull-to-refresh spinner is stopped even when the load finds nothing.
        assertFalse(((SwipeRefreshLayout) view(R.id.refreshLayout)).isRefreshing());
    }

    @Test
    public void aReloadThatFindsNothingKeepsTheGridsAndMenus() throws Exception {
        openAip();
        // Each row lists, in order: the series tab, its menu button, its menu list and its title
        // view.
        int[][] series = {{R.id.supsSeriesLayout, R.id.btnSupSeriesMenu, R.id.menuSup, R.id.supSeriesTitle},
                {R.id.aicsSeriesLayout, R.id.btnAicSeriesMenu, R.id.menuAic, R.id.aicSeriesTitle}};
        for (int[] ids : series) {
            // The first pass of each series loads the default data, so the grid and the menu start
            // with three entries.
            System.clearProperty("stub.data");
            touch(ids[0]);
            waitFor(() -> ((AdapterView<?>) view(R.id.indexMenu)).getAdapter() != null);
            click(ids[1]);
            waitFor(() -> ((AdapterView<?>) view(ids[2])).getAdapter() != null);
            // The title of menu entry 2 is kept so it can later be compared with the title grid
            // entry 2 shows.
            String title = text(((AdapterView<?>) view(ids[2])).getAdapter().getView(2, null, null), R.id.menuTitle);

            serveEmpty("sup", "aic");
            holdLoads();
            // The listener is read from the SwipeRefreshLayout's private field and called
            // directly, starting a grid reload as a pull would.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(view(R.id.refreshLayout), "mListener")
                    .onRefresh();
            // The menu button again: the menu closes and reloads, then opens and reloads.
            click(ids[1]);
            click(ids[1]);
            // The held reloads now find no rows, since the data folder was switched to empty
            // before they ran.
            runHeldLoads();
            // Both lists keep the three entries they had before the empty reloads.
            assertEquals(3, ((AdapterView<?>) view(R.id.indexMenu)).getAdapter().getCount());
            assertEquals(3, ((AdapterView<?>) view(ids[2])).getAdapter().getCount());
            clickItem(R.id.indexMenu, 2);
            // Grid entry 2 still opens with the same title as menu entry 2.
            assertEquals(title, text(ids[3]));
            assertEquals("No data found", ShadowToast.getTextOfLatestToast());
            clickItem(ids[2], 1);
            // A kept menu entry still opens a page.
            assertNotNull(url(R.id.aip_detail));
        }
    }

    @Test
    public void loadsEndingAfterTheirSeriesIsLeftChangeNothing() {
        // Held from the start, so every load of this walk is queued, including the AIP amendment
        // load.
        holdLoads();
        click(R.id.indexAipLayout);
        touch(R.id.amdtSeriesLayout);
        touch(R.id.supsSeriesLayout);
        click(R.id.btnSupSeriesMenu);
        touch(R.id.aicsSeriesLayout);
        click(R.id.btnAicSeriesMenu);
        touch(R.id.aipSeriesLayout);
        // The held work runs on the test thread; the following idle then delivers the results of
        // every series in the order the loads were held.
        runHeldLoads();
        idle();
        // Only the AIP series is shown at that point, and the results of the series already left
        // do not change it.
        assertEquals("AIRAC AMDT 02/24", text(R.id.productNum));
    }
}
