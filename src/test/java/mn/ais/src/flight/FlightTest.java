/*
 * Drives the flights section through the app's own screens: it opens the section from the start
 * screen, then moves from the direction list (main list) to one direction's flights (sub list) and
 * on to a flight's details, checking the texts shown for today, tomorrow and a date with no
 * flights. Each navigation step passes a predicate (mainListShown, subListShown or detailsShown)
 * to waitFor, so assertions run only once the next screen holds its data. Some tests hold loads
 * with holdLoads and release them with runHeldLoads after serveEmpty or after leaving a screen,
 * and check that the lists already shown stay as they were. The last tests skip the lists and
 * mount FragmentFlightDetails directly through showDetails, with a hand-built Bundle, to check
 * aircraft images and tracking.
 */
package mn.ais.src.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import mn.ais.src.AppTest;
import mn.ais.src.R;
import mn.ais.src.fragments.flight.FragmentFlightDetails;
import mn.ais.src.tools.DateTools;
import mn.ais.src.tools.LanguageTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Flights from the start screen on the stand-in's data: today 4 international directions (PEK
 * with OM223 departed and CA901) and 4 domestic ones (MXV with MR701 departed); tomorrow 2
 * international directions.
 */
public class FlightTest extends AppTest {

    /**
     * The details WebView is expected to load this prefix followed by the voyage number with no
     * space, for example TRACKING + "MR701" for the flight shown as "MR 701".
     */
    private static final String TRACKING = "https://www.flightradar24.com/";

    private ListView list(int id) {
        return view(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * A list counts as loaded once its SwipeRefreshLayout has stopped refreshing; this is both a
     * wait condition on its own and part of the *Shown predicates.
     */
    private boolean loaded(int refresh) {
        return !((SwipeRefreshLayout) view(refresh)).isRefreshing();
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds a new row view from the adapter with no view to recycle, so the row's texts come from
     * the adapter's data at that position and not from whichever child is on screen.
     */
    private View row(int listId, int position) {
        return list(listId).getAdapter().getView(position, null, list(listId));
    }

    /**
     * Calendar.add rolls over month and year ends, so the last day of a month gives the first day
     * of the next.
     */
    private static Calendar tomorrow() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    /**
     * Formats a day the way the date headers show it, four-digit year, month and day joined by
     * dots; Locale.US keeps the digits ASCII whatever the default locale is.
     */
    private static String shown(Calendar day) {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(day.getTime());
    }

    /**
     * Every test starts here: a click on the start screen's flight entry, then a wait until the
     * main list has an adapter and its refresh has ended.
     */
    private void openFlights() {
        click(R.id.indexFlightLayout);
        waitFor(this::mainListShown);
    }

    /**
     * The freshly built row is passed as the clicked view and the position doubles as the row id;
     * the wait that follows covers both the screen change and the load it starts.
     */
    private void openRow(int listId, int position, BooleanSupplier shown) {
        list(listId).performItemClick(row(listId, position), position, position);
        waitFor(shown);
    }

    private boolean subListShown() {
        return view(R.id.flightSubList) != null && loaded(R.id.flightSubRefreshLayout);
    }

    /**
     * The adapter check matters because the list view exists before its data arrives, and an empty
     * list must not count as shown.
     */
    private boolean mainListShown() {
        return view(R.id.flightMainList) != null && list(R.id.flightMainList).getAdapter() != null
                && loaded(R.id.flightMainRefreshLayout);
    }

    /**
     * Only the back button is checked, so data that arrives later on the details screen, such as
     * the weather, needs its own wait (flightDetails waits on the temperature text).
     */
    private boolean detailsShown() {
        return view(R.id.flightDetailsBackBtn) != null;
    }

    private void touchTab(int id) {
        // Sends only an ACTION_DOWN at (1, 1), with no ACTION_UP; the tests rely on that press
        // alone switching the tab, and idle then runs whatever the press queued.
        view(id).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
    }

    private void touchDomesticTab() {
        touchTab(R.id.domLayout);
        // The domestic tab loads its own list, so the wait is for the main list again.
        waitFor(this::mainListShown);
    }

    /**
     * Calls onRefresh on whatever fragment currently sits in flightIntFrame, so it refreshes the
     * main list or the sub list depending on the screen shown; that fragment must implement
     * OnRefreshListener or the cast fails.
     */
    private void refresh() {
        ((SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager()
                .findFragmentById(R.id.flightIntFrame)).onRefresh();
    }

    @Test
    public void directionListsForTodayWithCount() {
        openFlights();
        assertEquals("Олон улс", text(R.id.flightTabInt));
        assertEquals("Өнөөдөр", text(R.id.flightMainTodayTitle));
        assertEquals(shown(Calendar.getInstance()), text(R.id.flightMainTodayDate));
        // The count is shown in parentheses with a space on each side, here matching the four
        // international directions served for today.
        assertEquals("( 4 )", text(R.id.flightMainCount));
        assertEquals(4, list(R.id.flightMainList).getAdapter().getCount());
        View row = row(R.id.flightMainList, 0);
        assertEquals("PEK", rowText(row, R.id.flightMainDir));
        assertEquals("Бээжин", rowText(row, R.id.flightMainDirAirport));
        assertEquals("2 нислэг", rowText(row, R.id.flightMainStatus));

        touchDomesticTab();
        // Switching to domestic takes the international frame off the screen, so later lookups of
        // that frame give null.
        assertNull(view(R.id.flightIntFrame));
        assertEquals("( 4 )", text(R.id.flightMainCount));
        View domRow = row(R.id.flightMainList, 0);
        assertEquals("HVD", rowText(domRow, R.id.flightMainDir));
    }

    @Test
    public void refreshLoadsTodayAgain() {
        openFlights();
        ((TextView) view(R.id.flightMainCount)).setText("");
        Calendar tomorrow = tomorrow();
        // The search date is moved to tomorrow, yet the refresh must show today's date and today's
        // four directions rather than tomorrow's two.
        new DateTools().searchFlightDate(tomorrow.get(Calendar.DAY_OF_MONTH), tomorrow.get(Calendar.MONTH),
                tomorrow.get(Calendar.YEAR));
        refresh();
        // The refresh indicator is already on right after onRefresh, before any load has finished.
        assertTrue(((SwipeRefreshLayout) view(R.id.flightMainRefreshLayout)).isRefreshing());
        waitFor(() -> loaded(R.id.flightMainRefreshLayout));
        assertEquals("( 4 )", text(R.id.flightMainCount));
        assertEquals(shown(Calendar.getInstance()), text(R.id.flightMainTodayDate));
    }

    @Test
    public void dateSearchDialog() {
        openFlights();
        click(R.id.flightSearchDateBtn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Огноо сонгоно уу", ((TextView) dialog.findViewById(R.id.searchTitle)).getText().toString());
        DatePicker picker = dialog.findViewById(R.id.searchDatePicker);
        // A date with no flights gives the empty-data toast, while the list keeps the four rows it
        // already had.
        picker.updateDate(2001, 0, 1);
        dialog.findViewById(R.id.searchDateBtnInt).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> loaded(R.id.flightMainRefreshLayout));
        assertEquals(activity.getString(R.string.toast_empty_data), ShadowToast.getTextOfLatestToast());
        assertEquals(4, list(R.id.flightMainList).getAdapter().getCount());

        click(R.id.flightSearchDateBtn);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picking tomorrow in the same dialog loads tomorrow's two directions, and the date header
        // follows the picked day.
        Calendar tomorrow = tomorrow();
        ((DatePicker) dialog.findViewById(R.id.searchDatePicker)).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.searchDateBtnInt).performClick();
        waitFor(() -> loaded(R.id.flightMainRefreshLayout));
        assertEquals(shown(tomorrow()), text(R.id.flightMainTodayDate));
        assertEquals("( 2 )", text(R.id.flightMainCount));
    }

    @Test
    public void directionFlights() {
        openFlights();
        // Row 0 is PEK, whose two flights fill the sub list; the first one has departed, so its
        // arrival time shows the "---" placeholder.
        openRow(R.id.flightMainList, 0, this::subListShown);
        assertEquals("PEK / Бээжин", text(R.id.flightSubTitle));
        assertEquals(shown(Calendar.getInstance()), text(R.id.flightSubTitleDate));
        assertEquals(2, list(R.id.flightSubList).getAdapter().getCount());
        View row = row(R.id.flightSubList, 0);
        assertEquals("OM 223", rowText(row, R.id.flightSubVoyageNum));
        assertEquals("Хөөрсөн", rowText(row, R.id.flightSubStatus));
        assertEquals("UBN", rowText(row, R.id.flightSubDepAd));
        assertEquals("Бээжин", rowText(row, R.id.flightSubArrName));
        assertEquals("---", rowText(row, R.id.flightSubArrTime));
    }

    @Test
    public void aSubListRefreshThatFindsNothingKeepsTheFlightsShown() throws IOException {
        openFlights();
        openRow(R.id.flightMainList, 0, this::subListShown);
        // The second flight's number is remembered so that opening row 1 after the empty refresh
        // proves the adapter still holds the old flights.
        String second = rowText(row(R.id.flightSubList, 1), R.id.flightSubVoyageNum);
        serveEmpty("flight", "metar");
        holdLoads();
        refresh();
        runHeldLoads();
        // The count is checked before idle, right after the held loads run, and again implicitly
        // through the row opened below; the toast only shows up after idle.
        assertEquals(2, list(R.id.flightSubList).getAdapter().getCount());
        idle();
        assertEquals(activity.getString(R.string.toast_empty_data), ShadowToast.getTextOfLatestToast());
        openRow(R.id.flightSubList, 1, this::detailsShown);
        assertEquals(second, text(R.id.flightDetailsVoyageNum));
    }

    @Test
    public void loadsEndingAfterTheirScreenIsLeftChangeNothing() {
        openFlights();
        openRow(R.id.flightMainList, 0, this::subListShown);
        // Loads are held while the test leaves details, then the sub list, then switches tabs back
        // and forth, so they finish only after their screens are gone.
        holdLoads();
        openRow(R.id.flightSubList, 0, this::detailsShown);
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        idle();
        touchTab(R.id.domLayout);
        touchTab(R.id.intLayout);
        runHeldLoads();
        // After the late loads run, the main list must still show the international data, with PEK
        // first and four rows.
        waitFor(this::mainListShown);
        assertEquals("( 4 )", text(R.id.flightMainCount));
        assertEquals("PEK", rowText(row(R.id.flightMainList, 0), R.id.flightMainDir));
    }

    @Test
    public void backButtonsAndBackPress() {
        openFlights();
        openRow(R.id.flightMainList, 0, this::subListShown);
        openRow(R.id.flightSubList, 0, this::detailsShown);
        // The details screen is left once with the system back and once with its own back button;
        // both return to the sub list.
        activity.onBackPressed();
        waitFor(this::subListShown);
        openRow(R.id.flightSubList, 0, this::detailsShown);
        click(R.id.flightDetailsBackBtn);
        waitFor(this::subListShown);
        click(R.id.flightSubBackBtn);
        waitFor(this::mainListShown);
        openRow(R.id.flightMainList, 1, this::subListShown);
        // Row 1 of the international list opens ICN, which checks that a second direction opens
        // with its own title.
        assertEquals("ICN / Сөүл Инчеон", text(R.id.flightSubTitle));
        activity.onBackPressed();
        waitFor(this::mainListShown);
        // Back from the main list goes to the start screen, and one more back there finishes the
        // activity.
        activity.onBackPressed();
        idle();
        assertNotNull(view(R.id.indexFlightLayout));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flightDetails() {
        openFlights();
        // Domestic row 1 is the MXV direction, whose first flight MR 701 has departed, so tracking
        // and the remaining time are both shown.
        touchDomesticTab();
        openRow(R.id.flightMainList, 1, this::subListShown);
        openRow(R.id.flightSubList, 0, this::detailsShown);
        // The arrival weather arrives after the details screen appears, so the test waits until
        // the temperature text is filled.
        waitFor(() -> !text(R.id.flightDetailsArrTemp).isEmpty());
        assertEquals("Hunnu Air", text(R.id.flightDetailsTitle));
        assertEquals("MR 701", text(R.id.flightDetailsVoyageNum));
        assertEquals("Хөөрсөн", text(R.id.flightDetailsStatus));
        assertEquals("UBN", text(R.id.flightDetailsDepAd));
        assertEquals("Чингис хаан", text(R.id.flightDetailsDepName));
        assertEquals("MXV", text(R.id.flightDetailsArrAd));
        assertEquals("Мөрөн", text(R.id.flightDetailsArrName));
        assertEquals("08:05", text(R.id.flightDetailsDepTime));
        assertEquals("---", text(R.id.flightDetailsArrTime));
        assertEquals("01:30", text(R.id.flightDetailsDurTime));
        assertEquals("00:18", text(R.id.flightDetailsRemainingRoad));
        assertEquals("Агаарын хөлөг", text(R.id.flightDetailsAircraftTitle));
        assertEquals(R.drawable.aircraft_atr72_mn, aircraftImage());
        assertEquals(80, ((SeekBar) view(R.id.flightDetailsMap)).getProgress());
        assertEquals(TRACKING + "MR701", shadowOf((WebView) view(R.id.flightDetailsWebView)).getLastLoadedUrl());
        assertEquals("5°C", text(R.id.flightDetailsArrTemp));
        assertEquals("12 м/с", text(R.id.flightDetailsWindSpeed));
        assertFalse(text(R.id.flightDetailsWeatherStatus).isEmpty());
    }

    /**
     * Gives the resource id the drawable was created from, through its Robolectric shadow, or 0
     * when no drawable is set, so an aircraft type without an image compares equal to 0.
     */
    private int aircraftImage() {
        ImageView image = view(R.id.flightDetailsAircraftImg);
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Shows the details of a flight given by type and status in the international frame. */
    private void showDetails(String language, String aircraft, String status) {
        // languageCode is static, so the language set here stays in effect for everything after it
        // in the same test.
        LanguageTools.languageCode = language;
        Bundle bundle = new Bundle();
        // These keys are filled with empty strings so the fragment finds a value for each one it
        // reads.
        for (String key : new String[] {"company", "company_logo", "voyage_num_converted", "dep_ad", "arr_ad",
                "arr_local_time", "arr_ad_code"}) {
            bundle.putString(key, "");
        }
        bundle.putString("aircraft_type", aircraft);
        bundle.putString("status", status);
        bundle.putString("voyage_num", "OM1");
        // The literal text "null" for both road values; trackingOnlyWhenDeparted expects the
        // remaining time then to read "00:00".
        bundle.putString("remaining_road", "null");
        bundle.putString("traded_road", "null");
        bundle.putString("duration_percent", "10");
        FragmentFlightDetails details = new FragmentFlightDetails();
        details.setArguments(bundle);
        // The new details replace whatever sits in the international frame, and idle lets the
        // fragment build its views before the caller asserts.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.flightIntFrame, details).commit();
        idle();
    }

    @Test
    public void aircraftImageByTypeAndLanguage() {
        openFlights();
        // The type is matched regardless of case ("a333") and A333 and A330 share the A330 image;
        // the expected image also changes with the language, English or Mongolian.
        String[][] cases = {
                {"english", "B763", "aircraft_b763_en"}, {"english", "a333", "aircraft_a330_en"},
                {"english", "AT72", "aircraft_atr72_en"}, {"mongolian", "A330", "aircraft_a330_mn"},
                {"mongolian", "B747", "aircraft_b747_mn"}, {"mongolian", "F50", "aircraft_f50_mn"}};
        for (String[] c : cases) {
            showDetails(c[0], c[1], "Scheduled");
            // The aircraft type is the assertion message, and the expected id is looked up by
            // drawable name so each case names its image plainly.
            assertEquals(c[1], activity.getResources().getIdentifier(c[2], "drawable", activity.getPackageName()),
                    aircraftImage());
        }
        // E190 has no image, so no drawable is set; the title follows the English language set for
        // this call.
        showDetails("english", "E190", "Scheduled");
        assertEquals(0, aircraftImage());
        assertEquals("Aircraft", text(R.id.flightDetailsAircraftTitle));
    }

    @Test
    public void trackingOnlyWhenDeparted() {
        openFlights();
        // Both the English "departed" and the Mongolian status count as departed; "Landed" does
        // not, so no URL is loaded and the WebView stays INVISIBLE.
        String[][] cases = {{"english", "departed"}, {"mongolian", "Хөөрсөн"}, {"english", "Landed"}};
        for (String[] c : cases) {
            showDetails(c[0], "B738", c[1]);
            WebView web = view(R.id.flightDetailsWebView);
            boolean departed = !c[1].equals("Landed");
            assertEquals(c[1], departed ? TRACKING + "OM1" : null, shadowOf(web).getLastLoadedUrl());
            assertEquals(c[1], departed ? View.VISIBLE : View.INVISIBLE, web.getVisibility());
            assertEquals("00:00", text(R.id.flightDetailsRemainingRoad));
        }
    }
}
