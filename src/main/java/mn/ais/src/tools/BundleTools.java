/*
 * Copies list rows into the Bundles that the detail screens read, and builds the FragmentMainTabs
 * instance that opens on a given tab. Each detail method picks one row by position and passes it
 * to rowBundle with that screen's key set, and rowBundle also adds the load's title date. Only
 * metarDetailBundle adds a value that depends on the language, read from the static
 * LanguageTools.languageCode. The key strings must stay equal to the ones the screens and JSONList
 * use, or the details get nulls.
 */
package mn.ais.src.tools;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import mn.ais.src.fragments.main.FragmentMainTabs;

/**
 * Builds the arguments of the detail screens and of the main tabs. It has no Context, so the
 * keys are the values of the string resources the screens read them under, kept here as
 * constants as the adapters do.
 */
public class BundleTools {
    private static final String ENGLISH = "english";
    // FragmentMainTabs arguments (bundle_code, tab_*, *_type, final_*_series)
    private static final String BUNDLE_CODE = "bundle_code";
    private static final String TAB_NOTAM = "NOTAM";
    private static final String TAB_WEATHER = "Weather";
    private static final String NOTAM_TYPE = "notam_type";
    private static final String WEATHER_TYPE = "weather_type";
    private static final String A_SERIES = "A_SERIES";
    private static final String C_SERIES = "C_SERIES";
    private static final String METAR_SERIES = "final_metar_series";
    private static final String TAF_SERIES = "final_taf_series";
    // Detail keys (final_title_date and the row keys of JSONList)
    private static final String TITLE_DATE = "final_title_date";
    private static final String METAR_ID = "id";
    private static final String STATUS_ICON = "status_icon";
    private static final String STATUS_CODE = "status_code";
    private static final String AERODROME = "aerodrome";
    private static final String AERODROME_CONVERTED = "ad_converted";
    private static final String AERODROME_CONVERTED_MN = "ad_converted_mn";
    private static final String TEMPERATURE_FULL = "temperature_full";
    private static final String TYPE = "type";
    private static final String WIND_DIRECTION = "wind_direction";
    private static final String WIND_SPEED = "wind_speed";
    private static final String VISIBILITY = "visibility";
    private static final String VISIBILITY_DIRECTION = "visibility_dir";
    private static final String PRESSURE = "pressure";
    private static final String TEMPERATURE = "temperature";
    private static final String REGISTERED_DATE = "reg_date";
    private static final String REMARK = "remark";
    private static final String METAR_FULL = "metar_full";
    private static final String TAF_FULL = "text";
    private static final String NUMBER = "number";
    private static final String DESCRIPTION = "description";
    private static final String SCOPE = "scope";
    private static final String AERODROME_DECODE = "aerodrome_decode";
    private static final String B_ITEM_DECODE = "b_item_decode";
    private static final String C_ITEM_DECODE = "c_item_decode";
    private static final String D_ITEM = "d_item";
    private static final String E_ITEM_DECODE = "e_item_decode";
    private static final String F_ITEM_DECODE = "f_item_decode";
    private static final String G_ITEM_DECODE = "g_item_decode";
    private static final String D_NOTAM = "d_notam";
    private static final String D_NOTAM_LINK = "d_notam_link";

    /**
     * ad_converted is not in this list because metarDetailBundle fills it from the column that
     * matches the chosen language.
     */
    private static final String[] METAR_KEYS = {METAR_ID, STATUS_ICON, STATUS_CODE, AERODROME,
            TEMPERATURE_FULL, TYPE, WIND_DIRECTION, WIND_SPEED, VISIBILITY, VISIBILITY_DIRECTION,
            PRESSURE, TEMPERATURE, REGISTERED_DATE, REMARK, METAR_FULL};
    /**
     * A TAF detail gets only the aerodrome, the full forecast text (row key "text") and the
     * registration date.
     */
    private static final String[] TAF_KEYS = {AERODROME, TAF_FULL, REGISTERED_DATE};
    /**
     * The A and C series detail screens share this set, which includes the D-NOTAM name and link.
     */
    private static final String[] NOTAM_KEYS = {NUMBER, DESCRIPTION, REGISTERED_DATE, SCOPE,
            AERODROME_DECODE, B_ITEM_DECODE, C_ITEM_DECODE, D_ITEM, E_ITEM_DECODE, F_ITEM_DECODE,
            G_ITEM_DECODE, D_NOTAM, D_NOTAM_LINK};

    /**
     * The main tabs opened on the tab of the given series, with the arguments FragmentIndex gives
     * for that tab: A and C series the NOTAM tab, METAR and TAF series the weather tab. Any other
     * series gives main tabs without arguments.
     */
    public FragmentMainTabs callingFragmentMainTabs(String series) {
        // A new instance is made on every call; for an unmatched series it is returned with no
        // arguments, so its first tab is FragmentMainTabs' own choice.
        FragmentMainTabs mainTabs = new FragmentMainTabs();
        Bundle bundle = new Bundle();
        // series must not be null, because the comparison is called on it. Matching ignores case,
        // so "a_series" opens the NOTAM tab and is stored under notam_type as "a_series", not as
        // the constant.
        if (series.equalsIgnoreCase(A_SERIES) || series.equalsIgnoreCase(C_SERIES)) {
            bundle.putString(BUNDLE_CODE, TAB_NOTAM);
            bundle.putString(NOTAM_TYPE, series);
            mainTabs.setArguments(bundle);
        } else if (series.equalsIgnoreCase(METAR_SERIES) || series.equalsIgnoreCase(TAF_SERIES)) {
            bundle.putString(BUNDLE_CODE, TAB_WEATHER);
            bundle.putString(WEATHER_TYPE, series);
            mainTabs.setArguments(bundle);
        }
        return mainTabs;
    }

    /**
     * The METAR row at position for FragmentWeatherMetarDetails; the aerodrome name under
     * ad_converted is the one of the chosen language, as the list shows it.
     */
    public Bundle metarDetailBundle(ArrayList<HashMap<String, String>> list, int position, String dbDate) {
        // position must lie inside list, or ArrayList.get throws IndexOutOfBoundsException.
        Bundle bundle = rowBundle(list.get(position), METAR_KEYS, dbDate);
        // equalsIgnoreCase(null) is false, so an unset language takes the Mongolian column. For
        // example, languageCode "ENGLISH" passes the ad_converted value, while null or any other
        // code passes the ad_converted_mn value under the same key.
        if (ENGLISH.equalsIgnoreCase(LanguageTools.languageCode)) {
            bundle.putString(AERODROME_CONVERTED, list.get(position).get(AERODROME_CONVERTED));
        } else {
            bundle.putString(AERODROME_CONVERTED, list.get(position).get(AERODROME_CONVERTED_MN));
        }
        return bundle;
    }

    /**
     * The TAF row at position for FragmentWeatherTafDetails.
     */
    public Bundle tafDetailBundle(ArrayList<HashMap<String, String>> list, int position, String dbDate) {
        return rowBundle(list.get(position), TAF_KEYS, dbDate);
    }

    /**
     * The NOTAM row at position for FragmentNotamADetail and FragmentNotamCDetail.
     */
    public Bundle notamDetailBundle(ArrayList<HashMap<String, String>> list, int position, String dbDate) {
        return rowBundle(list.get(position), NOTAM_KEYS, dbDate);
    }

    /**
     * The page address for FragmentAipDetail under key.
     */
    public Bundle aipDetailBundle(String key, String url) {
        // key is supplied by the caller, and the bundle holds only that one pair.
        Bundle bundle = new Bundle();
        bundle.putString(key, url);
        return bundle;
    }

    /**
     * Each listed key is copied from the row as it is; a key missing from the row is stored as
     * null rather than skipped.
     */
    private Bundle rowBundle(HashMap<String, String> row, String[] keys, String dbDate) {
        Bundle bundle = new Bundle();
        for (String key : keys) {
            bundle.putString(key, row.get(key));
        }
        // Every detail built from one list load gets the same dbDate, not a date taken from its
        // row.
        bundle.putString(TITLE_DATE, dbDate);
        return bundle;
    }
}
