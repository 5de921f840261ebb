/*
 * Checks, under Robolectric, the helpers the screens share. BundleTools packs a chosen list row
 * into a detail Bundle under string-resource keys, and builds the main-tab fragment for a
 * start-screen series. SearchTools filters rows by aerodrome, DateTools keeps the chosen flight
 * date in static fields, and ScopeTools turns scope letters into words. Keys and expected texts
 * are read from the app's resources, so the checks follow whatever those strings hold.
 * LanguageTools.languageCode is static, so each language-dependent check sets it just before the
 * call it tests.
 */
package mn.ais.src.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import mn.ais.src.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the screens rest on: detail and main-tab arguments under the keys the screens read
 * them by, the aerodrome search, the flight date and the scope words.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * The Robolectric application, so getString resolves resource ids to the app's own strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final BundleTools bundleTools = new BundleTools();

    private String s(int id) {
        return context.getString(id);
    }

    /** Two rows whose every field value names its key and row; the second is the chosen one. */
    private ArrayList<HashMap<String, String>> rows(String... keys) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            HashMap<String, String> row = new HashMap<>();
            for (String key : keys) {
                // With keys "aerodrome" and "text", row 0 holds aerodrome0 and text0 and row 1
                // holds aerodrome1 and text1. A value ending in 1 therefore proves the bundle took
                // the row at the index passed.
                row.put(key, key + i);
            }
            list.add(row);
        }
        return list;
    }

    private void assertFields(Bundle bundle, int... ids) {
        // Every detail call below passes "12:00" as the date, which must come back under
        // final_title_date; each listed key must then hold its own name followed by 1.
        assertEquals("title date", "12:00", bundle.getString(s(R.string.final_title_date)));
        for (int id : ids) {
            assertEquals(s(id), s(id) + 1, bundle.getString(s(id)));
        }
    }

    @Test
    public void detailBundlesHoldTheRowUnderTheKeysTheDetailsRead() {
        int[] metar = {R.string.final_metar_id, R.string.final_status_icon, R.string.final_status_code,
                R.string.final_aerodrome, R.string.final_temperature_full, R.string.final_type,
                R.string.final_wind_direction, R.string.final_wind_speed, R.string.final_visibility,
                R.string.final_visibility_dir, R.string.final_pressure, R.string.final_temperature,
                R.string.final_reg_date, R.string.final_remark, R.string.final_metar_full};
        int[] taf = {R.string.final_aerodrome, R.string.final_taf_full, R.string.final_reg_date};
        int[] notam = {R.string.final_number, R.string.final_description, R.string.final_e_reg_date,
                R.string.final_scope, R.string.final_aerodrome_decode, R.string.final_b_item_decode,
                R.string.final_c_item_decode, R.string.final_d_item, R.string.final_e_item_decode,
                R.string.final_f_item_decode, R.string.final_g_item_decode, R.string.final_d_notam,
                R.string.final_d_notam_link};
        String[] metarKeys = Arrays.stream(metar).mapToObj(this::s).toArray(String[]::new);
        ArrayList<HashMap<String, String>> metarRows = rows(metarKeys);
        // The details read the full aerodrome name under final_ad_converted, but the row holds
        // both spellings under these literal columns. The bundle must pick ad_converted for
        // English and ad_converted_mn for Mongolian.
        for (HashMap<String, String> row : metarRows) {
            row.put("ad_converted", "en");
            row.put("ad_converted_mn", "mn");
        }
        LanguageTools.languageCode = s(R.string.final_english);
        Bundle bundle = bundleTools.metarDetailBundle(metarRows, 1, "12:00");
        assertFields(bundle, metar);
        assertEquals("en", bundle.getString(s(R.string.final_ad_converted)));
        LanguageTools.languageCode = s(R.string.final_mongolian);
        assertEquals("mn", bundleTools.metarDetailBundle(metarRows, 1, "12:00")
                .getString(s(R.string.final_ad_converted)));

        // These TAF rows use literal column names rather than resource keys; s_time is present but
        // is not among the checked keys.
        assertFields(bundleTools.tafDetailBundle(rows("aerodrome", "text", "reg_date", "s_time"), 1, "12:00"), taf);
        assertFields(bundleTools.notamDetailBundle(rows(Arrays.stream(notam).mapToObj(this::s)
                .toArray(String[]::new)), 1, "12:00"), notam);
        // An AIP detail holds only the link, under the key given.
        assertEquals("url", bundleTools.aipDetailBundle("key", "url").getString("key"));
    }

    @Test
    public void mainTabsOpenOnTheSeriesTabAsTheStartScreenGivesIt() {
        // Each case holds the series a start screen passes, the tab code the main tabs must open
        // on, and the key under which the series itself is handed on. The A and C series open the
        // NOTAM tab; METAR and TAF open the weather tab.
        int[][] cases = {{R.string.final_a_series, R.string.tab_notam, R.string.notam_type},
                {R.string.final_c_series, R.string.tab_notam, R.string.notam_type},
                {R.string.final_metar_series, R.string.tab_weather, R.string.weather_type},
                {R.string.final_taf_series, R.string.tab_weather, R.string.weather_type}};
        for (int[] c : cases) {
            Bundle args = bundleTools.callingFragmentMainTabs(s(c[0])).getArguments();
            assertEquals(s(c[0]), s(c[1]), args.getString(s(R.string.bundle_code)));
            assertEquals(s(c[0]), s(c[0]), args.getString(s(c[2])));
        }
    }

    @Test
    public void searchKeepsRowsWhoseAerodromeContainsTheTextIgnoringCase() {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        // "Mu" matches ZMUB and zmub when case is ignored but not ZMCK, so rows 0 and 2 come back
        // in their order.
        for (String code : new String[]{"ZMUB", "ZMCK", "zmub"}) {
            HashMap<String, String> row = new HashMap<>();
            row.put("aerodrome", code);
            row.put("number", "A0001/24 " + code);
            list.add(row);
        }
        ArrayList<HashMap<String, String>> found = new SearchTools().searchIndicator(list, "Mu");
        assertEquals(Arrays.asList(list.get(0), list.get(2)), found);
        // Every number contains A0001, yet nothing is found, which shows that only the aerodrome
        // field is searched.
        assertEquals(0, new SearchTools().searchIndicator(list, "A0001").size());
        // An empty text keeps every row but in a new list, so clearing the result must leave the
        // three input rows.
        ArrayList<HashMap<String, String>> all = new SearchTools().searchIndicator(list, "");
        assertNotSame(list, all);
        all.clear();
        assertEquals(3, list.size());
    }

    @Test
    public void flightDateTakesAZeroBasedMonth() {
        DateTools dateTools = new DateTools();
        // The month is zero-based: day 3, month 0, year 2024 is 3 January, stored in the static
        // fields both with dashes and with dots.
        dateTools.searchFlightDate(3, 0, 2024);
        assertEquals("2024-01-03", DateTools.nowDateConverted);
        assertEquals("2024.01.03", DateTools.nowDate);
        // Month 11 is December, and day 31 stays in that month.
        dateTools.searchFlightDate(31, 11, 2023);
        assertEquals("2023-12-31", DateTools.nowDateConverted);
        dateTools.today();
        // Locale.US keeps the expected digits ASCII, to match the value today() stores.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), DateTools.nowDateConverted);
    }

    @Test
    public void scopeWordsFollowTheChosenLanguage() {
        ScopeTools scopeTools = new ScopeTools();
        LanguageTools.languageCode = s(R.string.final_english);
        // Each letter is decoded, and the words are joined by a comma and a space. The lower-case
        // w shows that letters are read ignoring case.
        assertEquals("Aerodrome, En-route", scopeTools.decodeScope("AE"));
        assertEquals("Navigation warning", scopeTools.decodeScope("w"));
        LanguageTools.languageCode = s(R.string.final_mongolian);
        // The same ScopeTools gives other words once languageCode changes, so the language is read
        // on each call.
        assertEquals("Нисэх буудал, Навигацийн сэрэмжлүүлэг", scopeTools.decodeScope("AW"));
        assertEquals("Агаарын зам", scopeTools.decodeScope("E"));
    }
}
