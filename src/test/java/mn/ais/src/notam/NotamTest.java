/*
 * Exercises the NOTAM section from the start screen: the A and C series lists with their counts,
 * the aerodrome filter and refresh, switching series from the lists and from the details, the
 * detail fields, the 2D viewer dialog and the 3D file download. Lists are always read through
 * list(), which waits until the list exists and has an adapter, and rows are opened through
 * open(), which finds the first row matching a predicate, clicks it and idles. Refresh tests call
 * onRefresh on the fragment in notamFrame, sometimes with loads held until the screen has changed
 * or the served data is empty, and check that the shown list survives. The last test drives
 * NotamAdapter directly with hand-made rows.
 */
package mn.ais.src.notam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import mn.ais.src.AppTest;
import mn.ais.src.R;
import mn.ais.src.adapter.NotamAdapter;
import mn.ais.src.tools.DownloadingManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** NOTAM A and C series from the start screen's NOTAM section, on the stand-in's data. */
public class NotamTest extends AppTest {

    private ListView list(int id) {
        // Every list access doubles as a wait, so callers can read a list right after a tap
        // without their own waitFor.
        waitFor(() -> view(id) != null && ((ListView) view(id)).getAdapter() != null);
        return view(id);
    }

    private ListView openA() {
        click(R.id.indexNotamLayout);
        return list(R.id.aSeriesList);
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> item(ListView list, int position) {
        return (Map<String, String>) list.getItemAtPosition(position);
    }

    /** Opens the first row matching, returns it. */
    private Map<String, String> open(ListView list, Predicate<Map<String, String>> match) {
        // Rows are scanned in list order, so the first match wins; the row is read again after the
        // click and idle, and when none matches the AssertionError fails the test instead of
        // letting it pass having checked nothing.
        for (int i = 0; i < list.getCount(); i++) {
            if (match.test(item(list, i))) {
                shadowOf(list).performItemClick(i);
                idle();
                return item(list, i);
            }
        }
        throw new AssertionError("no such NOTAM in the stand-in's data");
    }

    /** A finger down on the view; what it starts on the main thread is not yet idled. */
    private void touch(int id) {
        view(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Gives the resource id the image's drawable was created from, through its Robolectric shadow.
     */
    private int logo(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aListShowsItsCountFiltersByAerodromeAndRefreshes() {
        ListView list = openA();
        int all = list.getCount();
        assertTrue(all > 1);
        assertEquals("( " + all + " )", text(R.id.aSeriesCount));
        View row = list.getAdapter().getView(0, null, list);
        // A row's title is the NOTAM's number field.
        assertEquals(item(list, 0).get("number"), ((TextView) row.findViewById(R.id.itemTitle)).getText().toString());
        int ulaanbaatar = 0;
        for (int i = 0; i < all; i++) {
            assertTrue(item(list, i).get("number").startsWith("A"));
            // ZMUB rows are counted by hand to know what the filter must leave.
            ulaanbaatar += item(list, i).get("aerodrome").equals("ZMUB") ? 1 : 0;
        }

        ((EditText) view(R.id.aSeriesSearchField)).setText("zmub");
        assertEquals("( " + ulaanbaatar + " )", text(R.id.aSeriesCount));
        // The count has to lie strictly between zero and the full count, so the check proves the
        // filter actually narrowed the list.
        assertTrue(ulaanbaatar > 0 && ulaanbaatar < all && list.getCount() == ulaanbaatar);

        SwipeRefreshLayout refresh = view(R.id.aSeriesRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager()
                .findFragmentById(R.id.notamFrame)).onRefresh();
        assertTrue(refresh.isRefreshing());
        waitFor(() -> !refresh.isRefreshing());
        // After the refresh the full count is back even though the filter text was set, so the
        // refreshed list shows every row.
        assertEquals("( " + all + " )", text(R.id.aSeriesCount));
        assertEquals(all, list.getCount());
        // The last row is found by identity with the map at the last position, and its detail
        // title must be that row's number.
        Map<String, String> last = open(list, r -> r == item(list, all - 1));
        assertEquals(last.get("number"), text(R.id.aSeriesDetailTitle));
    }

    @Test
    public void seriesTabsSwitchBetweenTheAAndCLists() {
        openA();
        // Touching the C tab replaces the A list, so aSeriesList is gone once the C list is shown.
        touch(R.id.cSeriesLayout);
        ListView c = list(R.id.cSeriesList);
        assertNull(view(R.id.aSeriesList));
        assertTrue(c.getCount() > 1);
        assertEquals("( " + c.getCount() + " )", text(R.id.cSeriesCount));
        assertTrue(item(c, c.getCount() - 1).get("number").startsWith("C"));

        open(c, r -> true);
        // From a C detail the A tab opens the A list, and from an A detail the C tab opens the C
        // list, so the series tabs also work from the detail screens.
        touch(R.id.aSeriesDetailLayout);
        assertTrue(item(list(R.id.aSeriesList), 0).get("number").startsWith("A"));
        open(view(R.id.aSeriesList), r -> true);
        touch(R.id.cSeriesDetailLayout);
        assertTrue(list(R.id.cSeriesList).getCount() > 1);
    }

    @Test
    public void detailShowsDecodedScopeTimesLimitsAndPlainText() {
        // The language is switched to English first, so the detail labels such as the scope text
        // and "Lower limit" are English.
        click(R.id.indexLanguageBtn);
        ListView list = openA();
        // The list's load date is read before opening, since the detail shows it under
        // aSeriesDetailDate while aSeriesDate then shows "UTC " plus the row's reg_date.
        String loaded = text(R.id.aSeriesDate);
        // A warning-scope row that has a lower limit, so the scope text, the warning logo and
        // every decoded field can be checked at once.
        Map<String, String> notam = open(list, r -> r.get("scope").equals("W") && !r.get("f_item_decode").isEmpty());
        assertEquals(notam.get("number"), text(R.id.aSeriesDetailTitle));
        assertEquals(loaded, text(R.id.aSeriesDetailDate));
        assertEquals("UTC " + notam.get("reg_date"), text(R.id.aSeriesDate));
        assertEquals("Navigation warning", text(R.id.aSeriesValScope));
        assertEquals(R.drawable.logo_warning, logo(view(R.id.aSeriesScopeImg)));
        assertEquals(notam.get("aerodrome_decode"), text(R.id.aSeriesValAd));
        assertEquals(notam.get("b_item_decode"), text(R.id.aSeriesValStartTime));
        assertEquals(notam.get("c_item_decode"), text(R.id.aSeriesValEndTime));
        assertEquals(notam.get("f_item_decode"), text(R.id.aSeriesValLower));
        assertEquals(notam.get("g_item_decode"), text(R.id.aSeriesValUpper));
        assertEquals(notam.get("e_item_decode"), text(R.id.aSeriesValPlain));
        assertEquals("Lower limit", text(R.id.aSeriesTitleLower));
        assertEquals(notam.get("description"),
                shadowOf((WebView) view(R.id.aSeriesValRawData)).getLastLoadDataWithBaseURL().data);
        // This row's D link text is empty.
        assertEquals("", text(R.id.aSeriesValD));

        click(R.id.btnASeriesDetailBack);
        // A row with no lower limit and no D item shows the "---" placeholder for the special,
        // lower and upper fields.
        open(list(R.id.aSeriesList), r -> r.get("f_item_decode").isEmpty() && r.get("d_item").isEmpty());
        assertEquals("---", text(R.id.aSeriesValSpecial));
        assertEquals("---", text(R.id.aSeriesValLower));
        assertEquals("---", text(R.id.aSeriesValUpper));
    }

    @Test
    public void backFromADetailOrCDetailReturnsToItsList() {
        // Rounds 0 and 1 use the A series, 2 and 3 the C series; even rounds leave the detail with
        // its back button and odd rounds with the system back.
        for (int series = 0; series < 4; series++) {
            boolean a = series < 2;
            ListView list = openA();
            if (!a) {
                touch(R.id.cSeriesLayout);
                list = list(R.id.cSeriesList);
            }
            open(list, r -> true);
            if (series % 2 == 0) {
                click(a ? R.id.btnASeriesDetailBack : R.id.btnCSeriesDetailBack);
            } else {
                activity.onBackPressed();
                idle();
            }
            assertTrue(list(a ? R.id.aSeriesList : R.id.cSeriesList).getCount() > 1);
            assertNull(view(a ? R.id.aSeriesDetailTitle : R.id.cSeriesDetailTitle));
            // This back returns to the start screen, so the next round's openA starts again from
            // the section entry.
            activity.onBackPressed();
            idle();
        }
    }

    @Test
    public void twoDLinkOpensTheViewerDialog() {
        openA();
        // The A series is checked first; for the C series the C tab on the A detail is touched to
        // reach the C list.
        for (int link : new int[] {R.id.aSeriesValD, R.id.cSeriesValD}) {
            if (link == R.id.cSeriesValD) {
                touch(R.id.cSeriesDetailLayout);
            }
            Map<String, String> notam = open(list(link == R.id.aSeriesValD ? R.id.aSeriesList : R.id.cSeriesList),
                    r -> r.get("d_notam").equals("2d"));
            // The link text is the Mongolian 2D label because the language was never switched.
            assertEquals(activity.getString(R.string.two_d_notam_mn), text(link));
            touch(link);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // The page as written, with the link's own escapes: loadData would decode them again.
            String page = shadowOf((WebView) dialog.findViewById(R.id.dNotamWebView)).getLastLoadDataWithBaseURL().data;
            // The page must hold the link encoded with Uri.encode.
            assertTrue(page, page.contains(Uri.encode(notam.get("d_notam_link"))));
            Button close = dialog.findViewById(R.id.dNotamClose);
            assertEquals("Хаах", close.getText().toString());
            close.performClick();
            assertFalse(dialog.isShowing());
            // Closing with the button must dismiss the dialog, not only hide it.
            assertTrue(shadowOf(dialog).hasBeenDismissed());
        }
    }

    /**
     * Calls onRefresh on whatever fragment sits in notamFrame, so the series shown at that moment
     * is refreshed.
     */
    private void refresh() {
        ((SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager()
                .findFragmentById(R.id.notamFrame)).onRefresh();
    }

    @Test
    public void aRefreshThatFindsNothingKeepsEachSeriesShown() throws Exception {
        openA();
        int[][] series = {{R.id.aSeriesList, R.id.aSeriesCount, R.id.aSeriesDetailTitle},
                {R.id.cSeriesList, R.id.cSeriesCount, R.id.cSeriesDetailTitle}};
        for (int[] ids : series) {
            // stub.data is cleared before the C round so the C list, loaded on the tab touch, is
            // read with that property unset rather than under the A round's empty serving.
            if (ids[0] == R.id.cSeriesList) {
                System.clearProperty("stub.data");
                touch(R.id.cSeriesDetailLayout);
            }
            ListView list = list(ids[0]);
            int all = list.getCount();
            // The last row is kept so that opening it after the empty refresh proves the adapter
            // still holds the rows it had.
            Map<String, String> last = item(list, all - 1);
            serveEmpty("notam");
            holdLoads();
            refresh();
            runHeldLoads();
            // The row count is checked right after the held loads run and before idle; the toast
            // and the count text only settle after idle.
            assertEquals(all, list.getAdapter().getCount());
            idle();
            assertEquals(activity.getString(R.string.toast_empty_data), ShadowToast.getTextOfLatestToast());
            assertEquals("( " + all + " )", text(ids[1]));
            open(list, r -> r == last);
            assertEquals(last.get("number"), text(ids[2]));
        }
    }

    @Test
    public void cRefreshAfterASearchOpensTheRowShown() {
        openA();
        touch(R.id.cSeriesLayout);
        ListView list = list(R.id.cSeriesList);
        int all = list.getCount();
        String last = item(list, all - 1).get("number");
        ((EditText) view(R.id.cSeriesSearchField)).setText(item(list, 0).get("aerodrome"));
        assertTrue(list.getCount() < all);
        refresh();
        waitFor(() -> !((SwipeRefreshLayout) view(R.id.cSeriesRefreshLayout)).isRefreshing());
        assertEquals(all, list.getCount());
        // After the refresh the full list is shown, and opening the last row by its number must
        // show that same row, so clicks use the refreshed rows and not the filtered ones.
        open(list, r -> r.get("number").equals(last));
        assertEquals(last, text(R.id.cSeriesDetailTitle));
    }

    @Test
    public void aLoadEndingAfterItsSeriesIsLeftChangesNothing() {
        openA();
        // The refresh's loads are held until the tab has switched, so they end after their series
        // is left; the other series' list must still show its own rows, checked both ways.
        holdLoads();
        refresh();
        touch(R.id.cSeriesLayout);
        idle();
        runHeldLoads();
        assertTrue(item(list(R.id.cSeriesList), 0).get("number").startsWith("C"));
        holdLoads();
        refresh();
        touch(R.id.aSeriesLayout);
        idle();
        runHeldLoads();
        assertTrue(item(list(R.id.aSeriesList), 0).get("number").startsWith("A"));
    }

    @Test
    public void threeDLinkDownloadsTheFileIntoDownloadsNotam() throws Exception {
        ListView list = openA();
        touch(R.id.cSeriesLayout);
        Map<String, String> notam = open(list(R.id.cSeriesList), r -> r.get("d_notam").equals("3d"));
        // Touching a 3D link starts the download at once, with a toast naming the NOTAM folder
        // under the public Downloads directory.
        touch(R.id.cSeriesValD);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "NOTAM");
        assertEquals("Downloading: " + folder, ShadowToast.getTextOfLatestToast());
        // The download runs until its toast stops starting with "Downloading".
        waitFor(() -> !ShadowToast.getTextOfLatestToast().startsWith("Downloading"));
        assertEquals("Downloaded", ShadowToast.getTextOfLatestToast());
        String link = notam.get("d_notam_link");
        // The served file is read from the stub.data folder, "stubs/data" when the property is
        // unset, at the link's URL path, and must equal byte for byte the file saved under the
        // part of the link after its last slash.
        byte[] served = Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/data"), new URL(link).getPath()));
        assertArrayEquals(served, Files.readAllBytes(new File(folder, link.substring(link.lastIndexOf('/') + 1)).toPath()));
    }

    @Test
    public void downloadOfAMissingFileEndsWithTheErrorToast() {
        // The downloader is called directly with a file the server does not have, and the toast
        // after the download must start with the error prefix.
        new DownloadingManager(activity).openFile("https://ais.mn/files/dnotam/missing.pdf");
        waitFor(() -> !ShadowToast.getTextOfLatestToast().startsWith("Downloading"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error !!! "));
    }

    @Test
    public void rowsShowTheLogoOfTheirScopeAndTheirDNotamKind() {
        // Scopes are matched regardless of case: "a" gives the aerodrome logo, "E" the en-route
        // logo, "w" the warning logo, and the unknown "X" the empty logo.
        String[][] rows = {{"a", "2D"}, {"E", "3d"}, {"w", ""}, {"X", "kml"}};
        int[] logos = {R.drawable.logo_ad, R.drawable.logo_enr, R.drawable.logo_warning, R.drawable.logo_ntm_empty};
        // "2D" and "3d" become the 2D and 3D NOTAM labels, any other kind is shown as it stands,
        // and an empty kind stays empty.
        String[] kinds = {"2D NOTAM", "3D NOTAM", "", "kml"};
        ArrayList<HashMap<String, String>> data = new ArrayList<>();
        for (String[] values : rows) {
            HashMap<String, String> row = new HashMap<>();
            row.put("scope", values[0]);
            row.put("d_notam", values[1]);
            data.add(row);
        }
        // Empty from and to arrays mean the adapter binds no fields by key, so the logo and D kind
        // checked below come only from its own getView.
        NotamAdapter adapter = new NotamAdapter(activity, data, R.layout.item_notam, new String[0], new int[0]);
        for (int i = 0; i < rows.length; i++) {
            View row = adapter.getView(i, null, null);
            assertEquals(logos[i], logo(row.findViewById(R.id.itemScopeImg)));
            assertEquals(kinds[i], ((TextView) row.findViewById(R.id.itemDNotam)).getText().toString());
        }
    }
}
