/*
 * Drives the app under Robolectric from its start screen into the METAR and TAF lists, their
 * details and the cloud and TAF sub-tabs, and checks what is shown against the rows the server
 * sent. AppTest's helpers (activity, view, click, waitFor, idle, holdLoads, runHeldLoads,
 * serveEmpty) do the driving. The helpers here add waiting for a list to finish loading, tapping a
 * row while keeping its data, and pulling a list to refresh. The tests depend on the server's
 * data. Row 4 has a fog status. Row 0 has no visibility direction and no cloud layer but several
 * TAFs. Row 5 has no TAF. Several searches need aerodromes that share leading letters.
 */
package mn.ais.src.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import mn.ais.src.AppTest;
import mn.ais.src.R;
import mn.ais.src.adapter.CloudAdapter;
import mn.ais.src.adapter.MetarAdapter;
import mn.ais.src.fragments.main.FragmentIndex;
import mn.ais.src.fragments.weather.FragmentWeatherMetar;
import mn.ais.src.fragments.weather.FragmentWeatherTaf;
import mn.ais.src.tools.LanguageTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class WeatherTest extends AppTest {

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int image(View view) {
        // Robolectric's shadow gives the resource id a drawable was made from, so icons are
        // compared by drawable id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, String> row(ListView list, int position) {
        // Rows are the HashMaps given to the adapter, so a row's values can be compared with what
        // its view shows.
        return (HashMap<String, String>) list.getAdapter().getItem(position);
    }

    private static View rowView(ListView list, int position) {
        // Binds a fresh view with none to reuse, as for a row scrolled into sight.
        return list.getAdapter().getView(position, null, list);
    }

    private Fragment weatherShown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.weatherFrame);
    }

    /** Waits until the list has an adapter and its refresh spinner has stopped. */
    private ListView loaded(int listId, int refreshId) {
        // view(listId) is null until the list's fragment is shown. An adapter alone is not enough,
        // since a running refresh replaces it, so the spinner must also have stopped.
        waitFor(() -> view(listId) != null && ((ListView) view(listId)).getAdapter() != null
                && !((SwipeRefreshLayout) view(refreshId)).isRefreshing());
        return view(listId);
    }

    /** The tabs are RelativeLayouts with touch listeners that act on the first touch event. */
    private void touch(int id) {
        // A single ACTION_DOWN at (1, 1) with times 0 is all the tab listeners need. The event is
        // recycled once dispatched.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        view(id).dispatchTouchEvent(down);
        down.recycle();
        idle();
    }

    private ListView metars() {
        return loaded(R.id.metarList, R.id.metarRefreshLayout);
    }

    private ListView tafs() {
        return loaded(R.id.tafList, R.id.tafRefreshLayout);
    }

    private ListView openMetarList() {
        click(R.id.indexWeatherLayout);
        return metars();
    }

    private ListView openTafList() {
        // The TAF list is reached through its tab on the METAR list screen.
        openMetarList();
        touch(R.id.tafLayout);
        return tafs();
    }

    /** Taps the row at position and gives its data. */
    private HashMap<String, String> tap(ListView list, int position) {
        HashMap<String, String> row = row(list, position);
        // The row's data is read before the click, which opens the details; the position also
        // serves as the item id.
        list.performItemClick(rowView(list, position), position, position);
        idle();
        return row;
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    @Test
    public void metarListShowsTheServerItemsWithTheirCount() {
        ListView list = openMetarList();
        // The count label has the form "( N )", e.g. "( 12 )" for twelve rows.
        int count = list.getAdapter().getCount();
        assertTrue(count > 1);
        assertEquals("( " + count + " )", text(R.id.metarCount));
        // The list's date has the form yyyy.MM.dd HH:mm, e.g. 2024.01.03 09:30.
        assertTrue(text(R.id.metarDate).matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d"));
        View first = rowView(list, 0);
        assertEquals(row(list, 0).get("aerodrome"), text(first, R.id.adCode));
        assertEquals(row(list, 0).get("ad_converted_mn"), text(first, R.id.adFullName));
        assertEquals(row(list, 0).get("temperature_full"), text(first, R.id.temperatureFull));
    }

    @Test
    public void metarSearchKeepsTheAerodromesContainingTheText() {
        ListView list = openMetarList();
        // The first three letters of row 1's aerodrome, e.g. ZMU from ZMUB; the rows containing
        // them are counted case-sensitively.
        String part = row(list, 1).get("aerodrome").substring(0, 3);
        int all = list.getAdapter().getCount(), matching = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            matching += row(list, i).get("aerodrome").contains(part) ? 1 : 0;
        }
        EditText search = view(R.id.metarSearchField);

        // Typed in lower case: since the search ignores case, it must find exactly the counted
        // rows, read from the adapter the list has after the change.
        search.setText(part.toLowerCase());
        list = view(R.id.metarList);
        // Guards the test itself: the text must narrow the list without leaving only one row.
        assertTrue(matching > 1 && matching < all);
        assertEquals(matching, list.getAdapter().getCount());
        assertEquals("( " + matching + " )", text(R.id.metarCount));
        assertTrue(row(list, 1).get("aerodrome").contains(part));

        // A text that no aerodrome contains empties the list, and the label shows ( 0 ).
        search.setText("QQQQ");
        assertEquals("( 0 )", text(R.id.metarCount));
        assertEquals(0, ((ListView) view(R.id.metarList)).getAdapter().getCount());
    }

    /** Pulls the list down: the refresh listener that its layout calls. */
    private void pull(int refreshId) {
        // Calls the listener the layout keeps in its private mListener field, as a swipe down
        // would, without simulating the gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(view(refreshId), "mListener").onRefresh();
    }

    @Test
    public void aRefreshAfterASearchShowsAndOpensTheWholeList() {
        // For each list: the list, its refresh layout, search field and count label, and the title
        // of the details a tap opens.
        int[][] lists = {{R.id.metarList, R.id.metarRefreshLayout, R.id.metarSearchField, R.id.metarCount, R.id.metarDetailTitle},
                {R.id.tafList, R.id.tafRefreshLayout, R.id.tafSearchField, R.id.tafCount, R.id.tafDetailTitle}};
        openMetarList();
        for (int[] ids : lists) {
            // The first pass ends back on the METAR list, from which the TAF tab is touched.
            if (ids[0] == R.id.tafList) {
                touch(R.id.tafLayout);
            }
            ListView list = loaded(ids[0], ids[1]);
            int count = list.getAdapter().getCount();
            // The last row of the whole list is kept to show that a tap after the refresh reads
            // the full list, not the searched one.
            HashMap<String, String> last = row(list, count - 1);
            ((EditText) view(ids[2])).setText(row(list, 0).get("aerodrome"));
            ListAdapter searched = ((ListView) view(ids[0])).getAdapter();
            // The first row's aerodrome must narrow the list without emptying it.
            assertTrue(searched.getCount() > 0 && searched.getCount() < count);

            pull(ids[1]);
            list = loaded(ids[0], ids[1]);
            // The refresh must install a new adapter with every row, although the search text is
            // still in the field.
            assertTrue(list.getAdapter() != searched);
            assertEquals(count, list.getAdapter().getCount());
            assertEquals("( " + count + " )", text(ids[3]));
            // Position count - 1 lies beyond the searched adapter's rows, so the matching detail
            // title proves the refreshed rows are used.
            tap(list, count - 1);
            assertEquals(last.get("aerodrome"), text(ids[4]));
            back();
        }
    }

    /** A refresh of the list shown whose load finds nothing: the rows shown stay, with a toast. */
    private void refreshFindingNothing(int listId, int refreshId, int toast) throws IOException {
        // The adapter shown before the refresh must stay the same object with the same rows.
        ListAdapter shown = ((ListView) view(listId)).getAdapter();
        int count = shown.getCount();
        serveEmpty("metar", "taf");
        // Holding loads lets the pull's load run exactly at runHeldLoads.
        holdLoads();
        pull(refreshId);
        runHeldLoads();
        // Checked right after the load, before idle lets posted work run, and again afterwards, so
        // the rows survive both the load and what it posts.
        assertEquals(count, shown.getCount());
        idle();
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
        assertEquals(shown, ((ListView) view(listId)).getAdapter());
        assertEquals(count, shown.getCount());
        // The server reads stub.data again on every request, so clearing it sends later requests
        // back to the default data folder.
        System.clearProperty("stub.data");
    }

    @Test
    public void aRefreshThatFindsNothingKeepsEachListShown() throws IOException {
        // The two detail sub-tabs of row 1 are checked first. Back then returns to the METAR list,
        // and its tab leads to the TAF list.
        tap(openMetarList(), 1);
        touch(R.id.cloudDetailSubLayout);
        loaded(R.id.metarCloudList, R.id.cloudTabRefreshLayout);
        refreshFindingNothing(R.id.metarCloudList, R.id.cloudTabRefreshLayout, R.string.toast_empty_cloud);
        touch(R.id.tafDetailSubLayout);
        loaded(R.id.metarTafList, R.id.metarTabRefreshLayout);
        refreshFindingNothing(R.id.metarTafList, R.id.metarTabRefreshLayout, R.string.toast_empty_taf);
        back();
        metars();
        refreshFindingNothing(R.id.metarList, R.id.metarRefreshLayout, R.string.toast_empty_data);
        touch(R.id.tafLayout);
        tafs();
        refreshFindingNothing(R.id.tafList, R.id.tafRefreshLayout, R.string.toast_empty_data);
        // After the TAF list survives an empty refresh, a tap on row 5 must still open that row,
        // so positions still match the rows shown.
        HashMap<String, String> row = tap(view(R.id.tafList), 5);
        assertEquals(row.get("aerodrome"), text(R.id.tafDetailTitle));
    }

    @Test
    public void aLoadEndingAfterItsScreenIsLeftChangesNothing() {
        openMetarList();
        // Each pull's load is held, its screen is left, and only then does the load run; its
        // result must not disturb the screen shown now.
        holdLoads();
        pull(R.id.metarRefreshLayout);
        touch(R.id.tafLayout);
        runHeldLoads();
        holdLoads();
        pull(R.id.tafRefreshLayout);
        touch(R.id.metarLayout);
        runHeldLoads();
        HashMap<String, String> row = tap(metars(), 1);
        // The three sub-tabs start their loads while held. Once they run, the METAR sub-tab, shown
        // last, must still show the tapped row.
        holdLoads();
        touch(R.id.cloudDetailSubLayout);
        touch(R.id.tafDetailSubLayout);
        touch(R.id.metarDetailSubLayout);
        runHeldLoads();
        idle();
        assertEquals(row.get("id"), text(R.id.metarDetailIdVal));
    }

    @Test
    public void metarDetailsShowTheRowAndItsMetarSubTab() {
        HashMap<String, String> row = tap(openMetarList(), 4);
        assertEquals(row.get("aerodrome"), text(R.id.metarDetailTitle));
        assertEquals(row.get("ad_converted_mn"), text(R.id.adFullNameDetail));
        assertEquals("UTC " + row.get("reg_date"), text(R.id.dateAgoDetail));
        // In the server's data row 4 has a fog status, so its icon is condition_fog.
        assertEquals(R.drawable.condition_fog, image(view(R.id.statusImgDetail)));
        assertTrue(text(R.id.metarDetailDate).matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d"));

        assertEquals(row.get("id"), text(R.id.metarDetailIdVal));
        assertEquals(row.get("metar_full"), text(R.id.metarDetailRawVal));
        // Wind shows its direction, then a space, then its speed. Visibility shows its direction,
        // then its value.
        assertEquals(row.get("wind_direction") + " " + row.get("wind_speed"), text(R.id.metarDetailWindVal));
        assertEquals(row.get("visibility_dir") + " " + row.get("visibility"), text(R.id.metarDetailVisVal));
        // The Mongolian texts are expected here.
        assertEquals(activity.getString(R.string.report_type_mn), text(R.id.metarDetailType));
        assertEquals(activity.getString(R.string.tab_detail_cloud_mn), text(R.id.metarTabCloud));
    }

    @Test
    public void cloudSubTabListsTheLayersOfThatMetar() {
        HashMap<String, String> row = tap(openMetarList(), 1);
        // split with limit -1 keeps trailing empty pieces, so pieces minus one counts the matches.
        // "X BKN025 OVC100" splits into "X ", " " and "", giving 2 layers.
        int layers = row.get("metar_full").split("\\b(FEW|SCT|BKN|OVC)\\d{3}", -1).length - 1;

        touch(R.id.cloudDetailSubLayout);
        ListView clouds = loaded(R.id.metarCloudList, R.id.cloudTabRefreshLayout);
        assertEquals(layers, clouds.getAdapter().getCount());
        assertEquals(row(clouds, 0).get("cloud_converted_mn"), text(rowView(clouds, 0), R.id.metarCloudText));
        assertEquals(activity.getString(R.string.tab_detail_cloud_mn), text(R.id.cloudTabCloud));

        // Back on the METAR sub-tab, the same row must show again.
        touch(R.id.metarDetailSubLayout);
        assertEquals(row.get("id"), text(R.id.metarDetailIdVal));
    }

    @Test
    public void tafSubTabListsTheTafsOfThatAerodrome() {
        HashMap<String, String> row = tap(openMetarList(), 0);
        touch(R.id.tafDetailSubLayout);
        ListView tafs = loaded(R.id.metarTafList, R.id.metarTabRefreshLayout);
        assertTrue(tafs.getAdapter().getCount() > 1);
        for (int i = 0; i < tafs.getAdapter().getCount(); i++) {
            // Every TAF listed belongs to the tapped row's aerodrome.
            assertEquals(row.get("aerodrome"), row(tafs, i).get("aerodrome"));
        }
        assertEquals(row(tafs, 0).get("text"), text(rowView(tafs, 0), R.id.metarDetailTafText));
        assertEquals(activity.getString(R.string.tab_detail_cloud_mn), text(R.id.tafTabCloud));
    }

    @Test
    public void tafListShowsItsCountSearchesAndExpandsOneRow() {
        ListView list = openTafList();
        int count = list.getAdapter().getCount();
        assertTrue(count > 1);
        assertEquals("( " + count + " )", text(R.id.tafCount));

        View first = rowView(list, 0);
        View second = rowView(list, 1);
        assertEquals(row(list, 0).get("s_time") + " / " + row(list, 0).get("e_time"), text(first, R.id.tafDuration));
        // Rows start collapsed.
        assertEquals(View.GONE, first.findViewById(R.id.tafRawLayout).getVisibility());
        // Clicking row 1's title expands it to show its raw text.
        second.findViewById(R.id.tafTitleLayout).performClick();
        assertEquals(row(list, 1).get("text"), text(second, R.id.tafRawData));
        // Scrolled off and back: the row is bound anew and still shows its text.
        assertEquals(row(list, 1).get("text"), text(rowView(list, 1), R.id.tafRawData));
        // Rebinding each view at its own position keeps row 1 open and row 0 closed, so the open
        // state follows the position.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, second, list).findViewById(R.id.tafRawLayout).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(0, first, list).findViewById(R.id.tafRawLayout).getVisibility());

        String code = row(list, 1).get("aerodrome");
        ((EditText) view(R.id.tafSearchField)).setText(code);
        list = view(R.id.tafList);
        assertEquals("( " + list.getAdapter().getCount() + " )", text(R.id.tafCount));
        assertEquals(code, row(list, 0).get("aerodrome"));
        ((EditText) view(R.id.tafSearchField)).setText("QQQQ");
        assertEquals("( 0 )", text(R.id.tafCount));
    }

    @Test
    public void tafDetailsShowTheRow() {
        HashMap<String, String> row = tap(openTafList(), 1);
        assertEquals(row.get("aerodrome"), text(R.id.tafDetailTitle));
        assertEquals(row.get("text"), text(R.id.tafRawData));
        assertEquals("UTC " + row.get("reg_date"), text(R.id.tafDate));
        assertEquals(activity.getString(R.string.raw_name_mn), text(R.id.tafRawDataTitle));
        assertTrue(text(R.id.tafDetailDate).matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void metarAndTafListsSwitchBothWays() {
        openTafList();
        assertTrue(weatherShown() instanceof FragmentWeatherTaf);
        // From the TAF list, the METAR tab gives the METAR list. From METAR details, their TAF tab
        // gives the TAF list, and from TAF details their METAR tab gives the METAR list again.
        touch(R.id.metarLayout);
        assertTrue(metars().getAdapter().getCount() > 1);

        tap(view(R.id.metarList), 0);
        touch(R.id.tafDetailLayout);
        assertTrue(tafs().getAdapter().getCount() > 1);

        tap(view(R.id.tafList), 0);
        touch(R.id.metarDetailLayout);
        assertTrue(weatherShown() instanceof FragmentWeatherMetar);
    }

    @Test
    public void backLeavesTheDetailsForTheirWeatherListAndTheListForTheStart() {
        tap(openMetarList(), 0);
        // The details' own back button leaves for the main tabs on tab index 1, while system back
        // returns to the weather list.
        click(R.id.btnMetarDetailBack);
        assertEquals(1, ((TabHost) view(R.id.mainTabHost)).getCurrentTab());
        tap(metars(), 0);
        back();
        assertTrue(weatherShown() instanceof FragmentWeatherMetar);
        metars();
        touch(R.id.tafLayout);
        tap(tafs(), 0);
        click(R.id.btnTafDetailBack);
        tap(tafs(), 0);
        back();
        assertTrue(weatherShown() instanceof FragmentWeatherTaf);
        tafs();

        // Back from a list leaves the weather part for the start screen in indexFrame.
        back();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.indexFrame) instanceof FragmentIndex);
    }

    @Test
    public void aReportWithoutDirectionCloudsOrTafShowsTheFallbacks() {
        HashMap<String, String> row = tap(openMetarList(), 0);
        assertEquals("", row.get("visibility_dir"));
        // An empty visibility direction shows as "All directions" before the value.
        assertEquals("All directions " + row.get("visibility"), text(R.id.metarDetailVisVal));
        touch(R.id.cloudDetailSubLayout);
        // That METAR has no cloud layer, so the sub-tab only has to stop refreshing and show the
        // empty-cloud toast.
        waitFor(() -> !((SwipeRefreshLayout) view(R.id.cloudTabRefreshLayout)).isRefreshing());
        assertEquals(activity.getString(R.string.toast_empty_cloud), ShadowToast.getTextOfLatestToast());

        back();
        // Row 5's aerodrome has no TAF, which gives the TAF toast.
        tap(metars(), 5);
        touch(R.id.tafDetailSubLayout);
        waitFor(() -> !((SwipeRefreshLayout) view(R.id.metarTabRefreshLayout)).isRefreshing());
        assertEquals(activity.getString(R.string.toast_empty_taf), ShadowToast.getTextOfLatestToast());
    }

    private static HashMap<String, String> map(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        // Arguments alternate key and value and must be even in number; an odd count reads past
        // the end and throws.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void metarRowsShowTheConditionIconOfTheirStatusAndTheNameInTheLanguage() {
        // Statuses come in mixed case. Smoke shares the fog icon, and an unknown word or null
        // falls back to condition_none.
        List<String> icons = Arrays.asList("clear", "CLOUD", "Rain", "snow", "fog", "smoke", "wind", "hail", null);
        int[] expected = {R.drawable.condition_clear, R.drawable.condition_cloud, R.drawable.condition_rain,
                R.drawable.condition_snow, R.drawable.condition_fog, R.drawable.condition_fog,
                R.drawable.condition_wind, R.drawable.condition_none, R.drawable.condition_none};
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (String icon : icons) {
            rows.add(map("status_icon", icon, "ad_converted", "Chinggis Khaan", "ad_converted_mn", "Чингис хаан"));
        }
        MetarAdapter adapter = new MetarAdapter(activity, rows, R.layout.item_weather_metar, new String[]{}, new int[]{});
        for (int i = 0; i < expected.length; i++) {
            // The message is the status, so a failure names the case.
            assertEquals(icons.get(i), expected[i], image(adapter.getView(i, null, null).findViewById(R.id.statusImg)));
        }
        assertEquals("Чингис хаан", text(adapter.getView(0, null, null), R.id.adFullName));
        // languageCode is static and the same adapter then gives the English name, so the language
        // is read on each getView.
        LanguageTools.languageCode = "english";
        assertEquals("Chinggis Khaan", text(adapter.getView(0, null, null), R.id.adFullName));
    }

    @Test
    public void cloudRowsShowTheIconOfTheirCoverAndTheTextInTheLanguage() {
        // Lower-case sct still counts. SCT and BKN share one icon, and VV, which is none of the
        // four covers, gets the single-cloud icon like FEW.
        String[] codes = {"FEW", "sct", "BKN", "OVC", "VV"};
        int[] expected = {R.drawable.icon_cloud, R.drawable.icon_cloud_many, R.drawable.icon_cloud_many,
                R.drawable.icon_cloud_black, R.drawable.icon_cloud};
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (String code : codes) {
            rows.add(map("cloud_code", code, "cloud_converted", "Few 3000 ft", "cloud_converted_mn", "Цөөн 3000 фт"));
        }
        CloudAdapter adapter = new CloudAdapter(activity, rows, R.layout.item_weather_metar_cloud, new String[]{}, new int[]{});
        for (int i = 0; i < expected.length; i++) {
            assertEquals(codes[i], expected[i], image(adapter.getView(i, null, null).findViewById(R.id.metarCloudImg)));
        }
        assertEquals("Цөөн 3000 фт", text(adapter.getView(0, null, null), R.id.metarCloudText));
        LanguageTools.languageCode = "english";
        assertEquals("Few 3000 ft", text(adapter.getView(0, null, null), R.id.metarCloudText));
    }
}
