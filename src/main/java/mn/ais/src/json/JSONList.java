/*
 * Fetches JSON arrays from the ais.mn web service and copies chosen fields of each element into
 * string maps, for publication lists, NOTAM series, METAR and TAF reports, cloud codes and flight
 * schedules. Most public methods hand allData either a URL constant or a short selector string.
 * allData compares that argument case-insensitively against the constants twice: once to choose
 * the request and once to choose which fields to copy. amdtData, cloudData and flightWeatherData
 * make their own requests and parse inline; amdtData and flightWeatherData read only the first
 * array element into a single map. The flight and TAF-by-aerodrome lookups store their arguments
 * in fields before calling allData, because allData builds or matches the request URL from those
 * fields.
 */
package mn.ais.src.json;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches JSON arrays from the ais.mn endpoints and flattens each element into a HashMap of
 * strings keyed by the JSON field names. The list-returning methods each fill a new hashMaps list
 * and return it, so a list returned by an earlier call, which a screen may still show, stays as it
 * is. jsonInfo, tafFindUrl and the flight fields are per-instance state shared by every call on
 * one object.
 */
public class JSONList {
    // String vars
    private String jsonInfo = null;
    /**
     * Set by flightMainData and flightSubData and read only in allData, where it is joined into
     * the flight URL exactly as given, with no URL encoding.
     */
    private String flightType = null;
    /**
     * Placed after the date marker in the flight URL, also without encoding, so the caller must
     * pass it in the form the server expects.
     */
    private String flightDate = null;
    /**
     * Only flightSubData sets this, and only the flight_sub branch of allData reads it.
     * flightMainData leaves the previous value in place. Unlike the type and date, it is
     * URL-encoded with UTF-8 before use, so "A B" becomes "A+B".
     */
    private String flightAdCode = null;
    /**
     * Starts empty and is replaced by tafData when it gets a non-null aerodrome. allData compares
     * its argument with this field both to choose the request and to choose the TAF parser, so the
     * field must be set before the allData call. A null aerodrome leaves the old value untouched.
     */
    private String tafFindUrl = "";
    /**
     * Charset name for URLEncoder.encode. Because that overload takes the charset by name, it
     * declares UnsupportedEncodingException, and that is why the catch clauses below list it.
     */
    private final static String UTF_8 = "UTF-8";
    /**
     * Fallback value written in the else branches of the AIP, NOTAM, METAR and TAF parsers, so
     * that the key is still put into the map with a single space as its value.
     */
    private final static String SPACE = " ";
    /**
     * Compared with the METAR element's type; a match makes the parser store METAR as the type.
     */
    private final static String EMPTY = "";
    // Links
    private final static String URL_AIC = "https://ais.mn/app/aip?data=aic";
    /**
     * Never passed in directly: ntmData callers give the A_SERIES selector, and allData maps it to
     * this address.
     */
    private final static String URL_A_SERIES = "https://ais.mn/app/notam?data=a";
    /**
     * Reached the same way through the C_SERIES selector.
     */
    private final static String URL_C_SERIES = "https://ais.mn/app/notam?data=c";
    private final static String URL_AIP = "https://ais.mn/app/aip?data=aip";
    private final static String URL_SUP = "https://ais.mn/app/aip?data=sup";
    private final static String URL_AMDT = "https://ais.mn/app/aip?data=amdt";
    /**
     * Prefix for flightWeatherData; the caller's value is URL-encoded and appended.
     */
    private final static String URL_FLIGHT_WEATHER = "https://ais.mn/app/weather?metar=";
    private final static String URL_METAR = "https://ais.mn/app/weather?data=metar";
    private final static String URL_TAF = "https://ais.mn/app/weather?data=taf";
    /**
     * Prefix for a single-aerodrome TAF request. tafData appends the aerodrome without encoding
     * and keeps the result in tafFindUrl.
     */
    private final static String URL_TAF_FIND = "https://ais.mn/app/weather?taf=";
    /**
     * Prefix for cloudData; the cloud type is appended without encoding.
     */
    private final static String URL_CLOUD = "https://ais.mn/app/weather?cloud=";
    /**
     * The flight request is assembled as this prefix plus the type, then the date marker plus the
     * date, and for sub pages also the data marker plus the encoded aerodrome. Type T, date D and
     * aerodrome "A B" give the prefix followed by T&date=D&data=A+B.
     */
    private final static String URL_FLIGHT_MAIN_FIRST = "https://ais.mn/app/flight?type=";
    private final static String URL_FLIGHT_MAIN_SECOND = "&date=";
    private final static String URL_FLIGHT_MAIN_THIRD = "&data=";
    /**
     * A selector rather than an address. It only picks the allData branches, and the real URL is
     * built from the flight fields and the prefix pieces above.
     */
    private final static String URL_FLIGHT_MAIN = "flight_main";
    /**
     * Selector for the sub-page branch, which adds the encoded aerodrome code to the main-page
     * URL.
     */
    private final static String URL_FLIGHT_SUB = "flight_sub";
    // Integers
    private final static int ZERO = 0;
    // Keys
    private final static String MENU_NAME = "menu_name";
    private final static String FILE_NAME_EN = "file_name_en";
    private final static String FILE_NAME_MN = "file_name_mn";
    private final static String DATE = "date";
    private final static String PUB_DATE = "pub_date";
    private final static String EFF_DATE = "eff_date";
    private final static String AMENDMENT_NAME = "amendment_name";
    /**
     * Default type stored by the METAR parser when the element's type is empty.
     */
    private final static String MET = "METAR";
    private final static String ID = "ID";
    private final static String START_TIME = "s_time";
    private final static String END_TIME = "e_time";
    private final static String AGO = "ago";
    /**
     * Holds the same text as REGISTER_DATE. The NOTAM parser uses one constant and the METAR and
     * TAF parsers use the other, but all of them read and write the same reg_date key.
     */
    private final static String REGISTERED_DATE = "reg_date";
    private final static String REGISTER_DATE = "reg_date";
    private final static String STATUS = "status";
    private final static String STATUS_MN = "status_mn";
    private final static String STATUS_CODE = "status_code";
    private final static String STATUS_ICON = "status_icon";
    /**
     * A selector string that callers pass to ntmData, not a JSON field name; allData turns it into
     * the A-series NOTAM address.
     */
    private final static String A_SERIES = "A_SERIES";
    private final static String C_SERIES = "C_SERIES";
    private final static String TYPE = "type";
    private final static String SERIES = "series";
    private final static String NUMBER = "number";
    private final static String NUMBER_RC = "number_rc";
    private final static String COUNTER = "counter";
    private final static String AERODROME = "aerodrome";
    private final static String AERODROME_CONVERTED = "ad_converted";
    private final static String AERODROME_CONVERTED_MN = "ad_converted_mn";
    private final static String SCOPE = "scope";
    private final static String B_ITEM = "b_item";
    private final static String C_ITEM = "c_item";
    private final static String B_ITEM_DECODE = "b_item_decode";
    private final static String C_ITEM_DECODE = "c_item_decode";
    private final static String D_ITEM = "d_item";
    private final static String E_ITEM = "e_item";
    private final static String F_ITEM_DECODE = "f_item_decode";
    private final static String G_ITEM_DECODE = "g_item_decode";
    private final static String D_NOTAM = "d_notam";
    private final static String D_NOTAM_LINK = "d_notam_link";
    private final static String DESCRIPTION = "description";
    private final static String AERODROME_DECODE = "aerodrome_decode";
    private final static String E_ITEM_DECODE = "e_item_decode";
    private final static String AIP_CODE = "code";
    private final static String AIP_EN = "aip_en";
    private final static String AIP_MN = "aip_mn";
    private final static String AIP_PARENT_DIRECTION = "parent_direction";
    /**
     * Same text as AERODROME, so METAR, TAF and NOTAM maps all carry the aerodrome under the same
     * key.
     */
    private final static String METAR_AERODROME = "aerodrome";
    private final static String WIND_SPEED_MN = "wind_speed_mn";
    private final static String VISIBILITY_DIRECTION = "visibility_dir";
    private final static String WIND_DIRECTION = "wind_direction";
    private final static String WIND_SPEED = "wind_speed";
    private final static String VISIBILITY = "visibility";
    private final static String PRESSURE = "pressure";
    private final static String TEMPERATURE = "temperature";
    private final static String TEMPERATURE_FULL = "temperature_full";
    private final static String REMARK = "remark";
    private final static String METAR_FULL = "metar_full";
    /**
     * A TAF's full report is read from and stored under the key "text", so screens must look it up
     * by that key.
     */
    private final static String TAF_FULL = "text";
    /**
     * Lowercase id, unlike the NOTAM parser's uppercase ID. JSON keys are case-sensitive, so these
     * are two different fields.
     */
    private final static String METAR_ID = "id";
    private final static String VOYAGE_NUMBER = "voyage_num";
    private final static String DEPARTURE_AERODROME_CODE = "dep_ad_code";
    private final static String DEPARTURE_AERODROME = "dep_ad";
    private final static String DEPARTURE_AERODROME_MN = "dep_ad_mn";
    private final static String DEPARTURE_LOCAL_TIME = "dep_local_time";
    private final static String ARRIVAL_AERODROME_CODE = "arr_ad_code";
    private final static String ARRIVAL_AERODROME = "arr_ad";
    private final static String ARRIVAL_AERODROME_MN = "arr_ad_mn";
    private final static String ARRIVAL_LOCAL_TIME = "arr_local_time";
    private final static String VOYAGE_NUMBER_CONVERTED = "voyage_num_converted";
    private final static String COMPANY = "company";
    private final static String COMPANY_LOGO = "company_logo";
    private final static String COMPANY_ABBR = "company_abbr";
    private final static String AIRCRAFT_TYPE = "aircraft_type";
    private final static String TAKE_OFF_TIME = "takeoff_time";
    private final static String LANDING_TIME = "landing_time";
    private final static String REMAINING_ROAD_TIME = "remaining_road";
    private final static String TRADED_ROAD_TIME = "traded_road";
    private final static String DURATION = "duration";
    private final static String DURATION_PERCENT = "duration_percent";
    private final static String DIRECTION = "direction";
    private final static String DIRECTION_CODE = "direction_code";
    private final static String DIRECTION_MN = "direction_mn";
    private final static String CLOUD_CODE = "cloud_code";
    private final static String CLOUD_CONVERTED = "cloud_converted";
    private final static String CLOUD_CONVERTED_MN = "cloud_converted_mn";
    // JSON Para
    private final JSONParser jParser = new JSONParser();
    // ArrayList and HashMap
    private ArrayList<HashMap<String, String>> hashMaps = new ArrayList<HashMap<String, String>>();
    /**
     * As per name
     *
     * @param area - NOTAM series key
     * @return Json data from server
     */
    public ArrayList<HashMap<String, String>> ntmData(final String area) {
        // Only A_SERIES or C_SERIES select a NOTAM request, compared case-insensitively. The
        // result is a new list, as described on the class.
        return allData(area);
    }
    /**
     * As per name
     *
     * @return Json data from server (AIP)
     */
    public ArrayList<HashMap<String, String>> aipData() {
        // The AIP address serves as its own selector. Each map holds code, the English and
        // Mongolian names and parent_direction.
        return allData(URL_AIP);
    }
    /**
     * As per name
     *
     * @return Json data from server (SUP)
     */
    public ArrayList<HashMap<String, String>> supData() {
        // The SUP address serves as its own selector. SUP shares its parser with AIC, giving
        // menu_name, both file names and date.
        return allData(URL_SUP);
    }
    /**
     * As per name
     *
     * @return Json data from server (AIC)
     */
    public ArrayList<HashMap<String, String>> aicData() {
        // Same flow and same field set as supData, with the AIC address.
        return allData(URL_AIC);
    }
    /**
     * As per name
     *
     * @return Json data from server (AMDT)
     */
    public HashMap<String, String> amdtData() {
        // A fresh map is built on each call, as the list methods build a fresh list.
        final HashMap<String, String> strings = new HashMap<String, String>();
        // The try covers the request as well as the parse, so a malformed reply ends the method
        // with whatever keys were already put.
        try {
            // Also overwrites the shared jsonInfo, so the raw text of any earlier call on this
            // object is replaced.
            jsonInfo = jParser.makeServiceCall(URL_AMDT);
            // A null reply skips parsing and returns the empty map.
            if (jsonInfo != null) {
                // The reply must be a JSON array; an object or non-JSON text throws JSONException
                // and is caught below.
                final JSONArray jsonArray = new JSONArray(jsonInfo);
                // Only the first element is read. An empty array makes getJSONObject throw, which
                // yields an empty map.
                final JSONObject jsonObject = jsonArray.getJSONObject(ZERO);
                // getString throws JSONException when a key is missing. The keys put before that
                // point stay in the map and the rest are absent.
                strings.put(AMENDMENT_NAME, jsonObject.getString(AMENDMENT_NAME));
                strings.put(PUB_DATE, jsonObject.getString(PUB_DATE));
                strings.put(EFF_DATE, jsonObject.getString(EFF_DATE));
                strings.put(FILE_NAME_EN, jsonObject.getString(FILE_NAME_EN));
                strings.put(FILE_NAME_MN, jsonObject.getString(FILE_NAME_MN));
            }
        } catch (final JSONException e) {
            // The exception is only printed. A caller recognizes a failure by the missing keys,
            // not by an exception.
            e.printStackTrace();
        }
        // Empty on a null reply or an early failure; otherwise holds the five amendment fields.
        return strings;
    }
    /**
     * As per name
     *
     * @return Json data from server (METAR)
     */
    public ArrayList<HashMap<String, String>> metData() {
        // The METAR address serves as its own selector, and the METAR parser fills in METAR as the
        // type when the element gives an empty one.
        return allData(URL_METAR);
    }
    /**
     * As per name
     *
     * @return Json data from server (TAF)
     */
    public ArrayList<HashMap<String, String>> tafData(final String aerodrome) {
        // A null aerodrome requests every TAF; anything else requests one aerodrome's TAF.
        if (aerodrome != null) {
            // The aerodrome is appended unencoded, so ABCD yields the find prefix followed by
            // ABCD. Storing the result here before allData runs is what lets allData recognise it,
            // since allData compares against this field.
            tafFindUrl = URL_TAF_FIND + aerodrome;
            // The same string is both the selector and the address, and it reaches the TAF parser
            // through the tafFindUrl comparison.
            return allData(tafFindUrl);
        }
        // allData tests URL_TAF before tafFindUrl, so an older tafFindUrl left from a previous
        // call does not change this request.
        return allData(URL_TAF);
    }
    /**
     * Flight cloud status
     *
     * @param cloudType - Given cloud character String
     * @return cloud data
     */
    public ArrayList<HashMap<String, String>> cloudData(final String cloudType) {
        // Starts a new list, so a failed request returns an empty list rather than the previous
        // results, and the previous list is left as it is.
        hashMaps = new ArrayList<HashMap<String, String>>();
        try {
            // The cloud type is appended raw; the reply replaces the shared jsonInfo.
            jsonInfo = jParser.makeServiceCall(URL_CLOUD + cloudType);
            if (jsonInfo != null) {
                final JSONArray jsonArray = new JSONArray(jsonInfo);
                // Each array element becomes one map, in server order. An empty array leaves the
                // list empty.
                for (int i = ZERO; i < jsonArray.length(); i++) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> values = new HashMap<String, String>();
                    // All three cloud keys are read with getString, which throws if one is
                    // missing. The loop then stops, and the list keeps only the rows finished
                    // before it.
                    values.put(CLOUD_CODE, jsonObject.getString(CLOUD_CODE));
                    values.put(CLOUD_CONVERTED, jsonObject.getString(CLOUD_CONVERTED));
                    values.put(CLOUD_CONVERTED_MN, jsonObject.getString(CLOUD_CONVERTED_MN));
                    hashMaps.add(values);
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        // Returns the list that this call created.
        return hashMaps;
    }
    /**
     * As per name
     *
     * @param flightTypeTmp - Flight type
     * @param flightDateTmp - Flight date
     * @return Json data from server (MAIN PAGE)
     */
    public ArrayList<HashMap<String, String>> flightMainData(final String flightTypeTmp, final String flightDateTmp) {
        // Both fields must be set before allData runs, because allData reads them to build the
        // request URL. flightAdCode keeps its older value but is not used on this path.
        this.flightDate = flightDateTmp;
        this.flightType = flightTypeTmp;
        // The flight_main selector leads to a request built from the stored type and date, and to
        // the parser that copies the direction, counter and company fields.
        return allData(URL_FLIGHT_MAIN);
    }
    /**
     * As per name
     *
     * @param flightTypeTmp - Flight type
     * @param flightDateTmp - Flight date
     * @param flightAdTmp   - Aerodrome code
     * @return Json data from server (SUB PAGE)
     */
    public ArrayList<HashMap<String, String>> flightSubData(final String flightTypeTmp, final String flightDateTmp, final String flightAdTmp) {
        // All three fields are written before allData runs, since the sub-page URL uses each of
        // them.
        this.flightDate = flightDateTmp;
        this.flightType = flightTypeTmp;
        this.flightAdCode = flightAdTmp;
        // The flight_sub selector adds the encoded aerodrome code to the URL and selects the
        // parser for departure, arrival, timing and status fields.
        return allData(URL_FLIGHT_SUB);
    }
    /**
     * As per name
     *
     * @param flightValue - Value sent to the weather service
     * @return Flight weather status data
     */
    public HashMap<String, String> flightWeatherData(final String flightValue) {
        // A new map on each call, filled from the first element of the reply only.
        final HashMap<String, String> strings = new HashMap<String, String>();
        try {
            // The value is URL-encoded with UTF-8 before it is appended, so "A B" is sent as
            // "A+B". The reply replaces the shared jsonInfo.
            jsonInfo = jParser.makeServiceCall(URL_FLIGHT_WEATHER + URLEncoder.encode(flightValue, UTF_8));
            if (jsonInfo != null) {
                final JSONArray jsonArray = new JSONArray(jsonInfo);
                // The loop runs once, for index 0. An empty array throws JSONException there and
                // the method returns an empty map.
                for (int i = ZERO; i < 1; i++) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // A missing key throws at its getString call, so the map holds only the fields
                    // put before it.
                    strings.put(STATUS, jsonObject.getString(STATUS));
                    strings.put(STATUS_MN, jsonObject.getString(STATUS_MN));
                    strings.put(WIND_SPEED, jsonObject.getString(WIND_SPEED));
                    strings.put(WIND_SPEED_MN, jsonObject.getString(WIND_SPEED_MN));
                    strings.put(TEMPERATURE, jsonObject.getString(TEMPERATURE));
                }
            }
        } catch (final JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Empty on a null reply or a failure, otherwise the five status, wind and temperature
        // fields.
        return strings;
    }
    /**
     * Works in two passes over the same selector. The first chain of case-insensitive comparisons
     * picks the request and stores its text in jsonInfo. The second chain picks the field set
     * copied from each array element. The two chains must be changed together, because a selector
     * that is present in only one of them either requests nothing new or parses nothing. The
     * annotation silences the IDE inspection for constant conditions in this method.
     */
    @SuppressWarnings("ConstantConditions")
    private ArrayList<HashMap<String, String>> allData(final String url) {
        // Every call starts a new list. Lists returned by earlier calls on this instance stay as
        // they are.
        hashMaps = new ArrayList<HashMap<String, String>>();
        // One try surrounds both passes. A JSONException or encoding failure anywhere ends the
        // call, and the method returns the rows added so far.
        try {
            // Json contains all the data
            if (url.equalsIgnoreCase(URL_AIC)) {
                jsonInfo = jParser.makeServiceCall(URL_AIC);
            } else if (url.equalsIgnoreCase(URL_SUP)) {
                jsonInfo = jParser.makeServiceCall(URL_SUP);
            } else if (url.equalsIgnoreCase(URL_AIP)) {
                jsonInfo = jParser.makeServiceCall(URL_AIP);
            } else if (url.equalsIgnoreCase(A_SERIES)) {
                // The series selector is turned into its NOTAM address, and the selector itself
                // then chooses the NOTAM parser below.
                jsonInfo = jParser.makeServiceCall(URL_A_SERIES);
            } else if (url.equalsIgnoreCase(C_SERIES)) {
                jsonInfo = jParser.makeServiceCall(URL_C_SERIES);
            } else if (url.equalsIgnoreCase(URL_METAR)) {
                jsonInfo = jParser.makeServiceCall(URL_METAR);
            } else if (url.equalsIgnoreCase(URL_TAF)) {
                jsonInfo = jParser.makeServiceCall(URL_TAF);
            } else if (url.equalsIgnoreCase(tafFindUrl)) {
                // Reached only when the argument equals the address that tafData has just stored,
                // since URL_TAF is tested first.
                jsonInfo = jParser.makeServiceCall(tafFindUrl);
            } else if (url.equalsIgnoreCase(URL_FLIGHT_MAIN)) {
                // The flight URL is assembled from the fields that flightMainData set just before
                // this call.
                jsonInfo = jParser.makeServiceCall(URL_FLIGHT_MAIN_FIRST + flightType +
                        URL_FLIGHT_MAIN_SECOND + flightDate);
            } else if (url.equalsIgnoreCase(URL_FLIGHT_SUB)) {
                // Same as the main-page URL plus the data marker and the UTF-8 encoded aerodrome
                // code.
                jsonInfo = jParser.makeServiceCall(URL_FLIGHT_MAIN_FIRST + flightType +
                        URL_FLIGHT_MAIN_SECOND + flightDate + URL_FLIGHT_MAIN_THIRD +
                        URLEncoder.encode(flightAdCode, UTF_8));
            }
            // JSON success
            if (jsonInfo != null) {
                // The reply must be a top-level JSON array; anything else throws and is caught
                // below, leaving the list empty.
                final JSONArray jsonArray = new JSONArray(jsonInfo);
                // SUP and AIC replies share one element layout, so one loop serves both.
                if (url.equalsIgnoreCase(URL_SUP) || url.equalsIgnoreCase(URL_AIC)) {
                    for (int i = ZERO; i < jsonArray.length(); i++) {
                        final JSONObject jsonObject = jsonArray.getJSONObject(i);
                        final HashMap<String, String> values = new HashMap<String, String>();
                        values.put(MENU_NAME, jsonObject.getString(MENU_NAME));
                        values.put(FILE_NAME_EN, jsonObject.getString(FILE_NAME_EN));
                        values.put(FILE_NAME_MN, jsonObject.getString(FILE_NAME_MN));
                        values.put(DATE, jsonObject.getString(DATE));
                        hashMaps.add(values);
                    }
                } else if (url.equalsIgnoreCase(URL_AIP)) {
                    for (int i = ZERO; i < jsonArray.length(); i++) {
                        final JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> values = new HashMap<String, String>();
                        // Every AIP field goes through the same check, with the single space as
                        // the value stored in the else branch.
                        if (jsonObject.getString(AIP_CODE) != null) {
                            values.put(AIP_CODE, jsonObject.getString(AIP_CODE));
                        } else {
                            values.put(AIP_CODE, SPACE);
                        }
                        if (jsonObject.getString(AIP_EN) != null) {
                            values.put(AIP_EN, jsonObject.getString(AIP_EN));
                        } else {
                            values.put(AIP_EN, SPACE);
                        }
                        if (jsonObject.getString(AIP_MN) != null) {
                            values.put(AIP_MN, jsonObject.getString(AIP_MN));
                        } else {
                            values.put(AIP_MN, SPACE);
                        }
                        if (jsonObject.getString(AIP_PARENT_DIRECTION) != null) {
                            values.put(AIP_PARENT_DIRECTION, jsonObject.getString(AIP_PARENT_DIRECTION));
                        } else {
                            values.put(AIP_PARENT_DIRECTION, SPACE);
                        }
                        // ArrayList
                        hashMaps.add(values);
                    }
                } else if (url.equalsIgnoreCase(A_SERIES) || url.equalsIgnoreCase(C_SERIES)) {
                    for (int i = ZERO; i < jsonArray.length(); i++) {
                        final JSONObject jsonObject = jsonArray.getJSONObject(i);
                        final HashMap<String, String> values = new HashMap<String, String>();
                        // Each NOTAM element is copied field by field, the decoded items next to
                        // the raw ones, with the single-space value in every else branch.
                        if (jsonObject.getString(ID) != null) {
                            values.put(ID, jsonObject.getString(ID));
                        } else {
                            values.put(ID, SPACE);
                        }
                        if (jsonObject.getString(TYPE) != null) {
                            values.put(TYPE, jsonObject.getString(TYPE));
                        } else {
                            values.put(TYPE, SPACE);
                        }
                        if (jsonObject.getString(SERIES) != null) {
                            values.put(SERIES, jsonObject.getString(SERIES));
                        } else {
                            values.put(SERIES, SPACE);
                        }
                        if (jsonObject.getString(NUMBER) != null) {
                            values.put(NUMBER, jsonObject.getString(NUMBER));
                        } else {
                            values.put(NUMBER, SPACE);
                        }
                        if (jsonObject.getString(NUMBER_RC) != null) {
                            values.put(NUMBER_RC, jsonObject.getString(NUMBER_RC));
                        } else {
                            values.put(NUMBER_RC, SPACE);
                        }
                        if (jsonObject.getString(AERODROME) != null) {
                            values.put(AERODROME, jsonObject.getString(AERODROME));
                        } else {
                            values.put(AERODROME, SPACE);
                        }
                        if (jsonObject.getString(SCOPE) != null) {
                            values.put(SCOPE, jsonObject.getString(SCOPE));
                        } else {
                            values.put(SCOPE, SPACE);
                        }
                        if (jsonObject.getString(B_ITEM) != null) {
                            values.put(B_ITEM, jsonObject.getString(B_ITEM));
                        } else {
                            values.put(B_ITEM, SPACE);
                        }
                        if (jsonObject.getString(C_ITEM) != null) {
                            values.put(C_ITEM, jsonObject.getString(C_ITEM));
                        } else {
                            values.put(C_ITEM, SPACE);
                        }
                        if (jsonObject.getString(B_ITEM_DECODE) != null) {
                            values.put(B_ITEM_DECODE, jsonObject.getString(B_ITEM_DECODE));
                        } else {
                            values.put(B_ITEM_DECODE, SPACE);
                        }
                        if (jsonObject.getString(C_ITEM_DECODE) != null) {
                            values.put(C_ITEM_DECODE, jsonObject.getString(C_ITEM_DECODE));
                        } else {
                            values.put(C_ITEM_DECODE, SPACE);
                        }
                        if (jsonObject.getString(D_ITEM) != null) {
                            values.put(D_ITEM, jsonObject.getString(D_ITEM));
                        } else {
                            values.put(D_ITEM, SPACE);
                        }
                        if (jsonObject.getString(E_ITEM) != null) {
                            values.put(E_ITEM, jsonObject.getString(E_ITEM));
                        } else {
                            values.put(E_ITEM, SPACE);
                        }
                        if (jsonObject.getString(AGO) != null) {
                            values.put(AGO, jsonObject.getString(AGO));
                        } else {
                            values.put(AGO, SPACE);
                        }
                        if (jsonObject.getString(F_ITEM_DECODE) != null) {
                            values.put(F_ITEM_DECODE, jsonObject.getString(F_ITEM_DECODE));
                        } else {
                            values.put(F_ITEM_DECODE, SPACE);
                        }
                        if (jsonObject.getString(G_ITEM_DECODE) != null) {
                            values.put(G_ITEM_DECODE, jsonObject.getString(G_ITEM_DECODE));
                        } else {
                            values.put(G_ITEM_DECODE, SPACE);
                        }
                        if (jsonObject.getString(DESCRIPTION) != null) {
                            values.put(DESCRIPTION, jsonObject.getString(DESCRIPTION));
                        } else {
                            values.put(DESCRIPTION, SPACE);
                        }
                        if (jsonObject.getString(AERODROME_DECODE) != null) {
                            values.put(AERODROME_DECODE, jsonObject.getString(AERODROME_DECODE));
                        } else {
                            values.put(AERODROME_DECODE, SPACE);
                        }
                        if (jsonObject.getString(E_ITEM_DECODE) != null) {
                            values.put(E_ITEM_DECODE, jsonObject.getString(E_ITEM_DECODE));
                        } else {
                            values.put(E_ITEM_DECODE, SPACE);
                        }
                        if (jsonObject.getString(REGISTER_DATE) != null) {
                            values.put(REGISTER_DATE, jsonObject.getString(REGISTER_DATE));
                        } else {
                            values.put(REGISTER_DATE, SPACE);
                        }
                        // These two fields have no fallback branch; a missing key throws here and
                        // ends the parse.
                        values.put(D_NOTAM, jsonObject.getString(D_NOTAM));
                        values.put(D_NOTAM_LINK, jsonObject.getString(D_NOTAM_LINK));
                        hashMaps.add(values);
                    }
                } else if (url.equalsIgnoreCase(URL_METAR)) {
                    // One map per METAR element, in the order the server sends them.
                    for (int i = ZERO; i < jsonArray.length(); i++) {
                        final JSONObject jsonObject = jsonArray.getJSONObject(i);
                        final HashMap<String, String> values = new HashMap<String, String>();
                        if (jsonObject.getString(METAR_ID) != null) {
                            values.put(METAR_ID, jsonObject.getString(METAR_ID));
                        } else {
                            values.put(METAR_ID, SPACE);
                        }
                        if (jsonObject.getString(STATUS_CODE) != null) {
                            values.put(STATUS_CODE, jsonObject.getString(STATUS_CODE));
                        } else {
                            values.put(STATUS_CODE, SPACE);
                        }
                        if (jsonObject.getString(STATUS_ICON) != null) {
                            values.put(STATUS_ICON, jsonObject.getString(STATUS_ICON));
                        } else {
                            values.put(STATUS_ICON, SPACE);
                        }
                        if (jsonObject.getString(METAR_AERODROME) != null) {
                            values.put(METAR_AERODROME, jsonObject.getString(METAR_AERODROME));
                        } else {
                            values.put(METAR_AERODROME, SPACE);
                        }
                        if (jsonObject.getString(AERODROME_CONVERTED) != null) {
                            values.put(AERODROME_CONVERTED, jsonObject.getString(AERODROME_CONVERTED));
                        } else {
                            values.put(AERODROME_CONVERTED, SPACE);
                        }
                        if (jsonObject.getString(AERODROME_CONVERTED_MN) != null) {
                            values.put(AERODROME_CONVERTED_MN, jsonObject.getString(AERODROME_CONVERTED_MN));
                        } else {
                            values.put(AERODROME_CONVERTED_MN, SPACE);
                        }
                        if (jsonObject.getString(VISIBILITY_DIRECTION) != null) {
                            values.put(VISIBILITY_DIRECTION, jsonObject.getString(VISIBILITY_DIRECTION));
                        } else {
                            values.put(VISIBILITY_DIRECTION, SPACE);
                        }
                        if (jsonObject.getString(VISIBILITY) != null) {
                            values.put(VISIBILITY, jsonObject.getString(VISIBILITY));
                        } else {
                            values.put(VISIBILITY, SPACE);
                        }
                        if (jsonObject.getString(WIND_DIRECTION) != null) {
                            values.put(WIND_DIRECTION, jsonObject.getString(WIND_DIRECTION));
                        } else {
                            values.put(WIND_DIRECTION, SPACE);
                        }
                        if (jsonObject.getString(WIND_SPEED) != null) {
                            values.put(WIND_SPEED, jsonObject.getString(WIND_SPEED));
                        } else {
                            values.put(WIND_SPEED, SPACE);
                        }
                        if (jsonObject.getString(PRESSURE) != null) {
                            values.put(PRESSURE, jsonObject.getString(PRESSURE));
                        } else {
                            values.put(PRESSURE, SPACE);
                        }
                        if (jsonObject.getString(TEMPERATURE) != null) {
                            values.put(TEMPERATURE, jsonObject.getString(TEMPERATURE));
                        } else {
                            values.put(TEMPERATURE, SPACE);
                        }
                        if (jsonObject.getString(TEMPERATURE_FULL) != null) {
                            values.put(TEMPERATURE_FULL, jsonObject.getString(TEMPERATURE_FULL));
                        } else {
                            values.put(TEMPERATURE_FULL, SPACE);
                        }
                        // Empty type falls back to METAR
                        if (jsonObject.getString(TYPE) != null) {
                            // An empty type is stored as METAR, and any other value is kept as
                            // sent. For example "" becomes METAR, while X stays X.
                            if (!jsonObject.getString(TYPE).equalsIgnoreCase(EMPTY)) {
                                values.put(TYPE, jsonObject.getString(TYPE));
                            } else {
                                values.put(TYPE, MET);
                            }
                        } else {
                            values.put(TYPE, MET);
                        }
                        if (jsonObject.getString(AGO) != null) {
                            values.put(AGO, jsonObject.getString(AGO));
                        } else {
                            values.put(AGO, SPACE);
                        }
                        // Stored under the same reg_date key that the NOTAM and TAF maps use.
                        if (jsonObject.getString(REGISTERED_DATE) != null) {
                            values.put(REGISTERED_DATE, jsonObject.getString(REGISTERED_DATE));
                        } else {
                            values.put(REGISTERED_DATE, SPACE);
                        }
                        if (jsonObject.getString(REMARK) != null) {
                            values.put(REMARK, jsonObject.getString(REMARK));
                        } else {
                            values.put(REMARK, SPACE);
                        }
                        if (jsonObject.getString(METAR_FULL) != null) {
                            values.put(METAR_FULL, jsonObject.getString(METAR_FULL));
                        } else {
                            values.put(METAR_FULL, SPACE);
                        }
                        hashMaps.add(values);
                    }
                } else if (url.equalsIgnoreCase(URL_TAF) || url.equalsIgnoreCase(tafFindUrl)) {
                    // Both the all-aerodromes and the single-aerodrome TAF replies are parsed by
                    // this one loop, so both must share the same element layout.
                    for (int i = ZERO; i < jsonArray.length(); i++) {
                        final JSONObject jsonObject = jsonArray.getJSONObject(i);
                        final HashMap<String, String> values = new HashMap<String, String>();
                        if (jsonObject.getString(METAR_AERODROME) != null) {
                            values.put(METAR_AERODROME, jsonObject.getString(METAR_AERODROME));
                        } else {
                            values.put(METAR_AERODROME, SPACE);
                        }
                        if (jsonObject.getString(START_TIME) != null) {
                            values.put(START_TIME, jsonObject.getString(START_TIME));
                        } else {
                            values.put(START_TIME, SPACE);
                        }
                        if (jsonObject.getString(END_TIME) != null) {
                            values.put(END_TIME, jsonObject.getString(END_TIME));
                        } else {
                            values.put(END_TIME, SPACE);
                        }
                        if (jsonObject.getString(TAF_FULL) != null) {
                            values.put(TAF_FULL, jsonObject.getString(TAF_FULL));
                        } else {
                            values.put(TAF_FULL, SPACE);
                        }
                        if (jsonObject.getString(REGISTERED_DATE) != null) {
                            values.put(REGISTERED_DATE, jsonObject.getString(REGISTERED_DATE));
                        } else {
                            values.put(REGISTERED_DATE, SPACE);
                        }
                        if (jsonObject.getString(AGO) != null) {
                            values.put(AGO, jsonObject.getString(AGO));
                        } else {
                            values.put(AGO, SPACE);
                        }
                        hashMaps.add(values);
                    }
                } else if (url.equalsIgnoreCase(URL_FLIGHT_MAIN)) {
                    // Main-page flight rows copy their fields directly with no fallback, so one
                    // missing key stops the loop at that element.
                    for (int i = ZERO; i < jsonArray.length(); i++) {
                        final HashMap<String, String> values = new HashMap<String, String>();
                        final JSONObject jsonObject = jsonArray.getJSONObject(i);
                        values.put(DIRECTION_CODE, jsonObject.getString(DIRECTION_CODE));
                        values.put(DIRECTION, jsonObject.getString(DIRECTION));
                        values.put(DIRECTION_MN, jsonObject.getString(DIRECTION_MN));
                        values.put(COUNTER, jsonObject.getString(COUNTER));
                        values.put(COMPANY, jsonObject.getString(COMPANY));
                        values.put(COMPANY_LOGO, jsonObject.getString(COMPANY_LOGO));
                        hashMaps.add(values);
                    }
                } else if (url.equalsIgnoreCase(URL_FLIGHT_SUB)) {
                    // Sub-page rows hold departure and arrival aerodromes in both languages, local
                    // times, voyage number, company, aircraft, timing and progress fields.
                    for (int i = ZERO; i < jsonArray.length(); i++) {
                        final HashMap<String, String> values = new HashMap<String, String>();
                        final JSONObject jsonObject = jsonArray.getJSONObject(i);
                        values.put(DEPARTURE_AERODROME_CODE, jsonObject.getString(DEPARTURE_AERODROME_CODE));
                        values.put(DEPARTURE_AERODROME, jsonObject.getString(DEPARTURE_AERODROME));
                        values.put(DEPARTURE_AERODROME_MN, jsonObject.getString(DEPARTURE_AERODROME_MN));
                        values.put(DEPARTURE_LOCAL_TIME, jsonObject.getString(DEPARTURE_LOCAL_TIME));
                        values.put(ARRIVAL_AERODROME_CODE, jsonObject.getString(ARRIVAL_AERODROME_CODE));
                        values.put(ARRIVAL_AERODROME, jsonObject.getString(ARRIVAL_AERODROME));
                        values.put(ARRIVAL_AERODROME_MN, jsonObject.getString(ARRIVAL_AERODROME_MN));
                        values.put(ARRIVAL_LOCAL_TIME, jsonObject.getString(ARRIVAL_LOCAL_TIME));
                        values.put(VOYAGE_NUMBER, jsonObject.getString(VOYAGE_NUMBER));
                        values.put(VOYAGE_NUMBER_CONVERTED, jsonObject.getString(VOYAGE_NUMBER_CONVERTED));
                        values.put(COMPANY, jsonObject.getString(COMPANY));
                        values.put(COMPANY_LOGO, jsonObject.getString(COMPANY_LOGO));
                        values.put(COMPANY_ABBR, jsonObject.getString(COMPANY_ABBR));
                        values.put(AIRCRAFT_TYPE, jsonObject.getString(AIRCRAFT_TYPE));
                        values.put(TAKE_OFF_TIME, jsonObject.getString(TAKE_OFF_TIME));
                        values.put(LANDING_TIME, jsonObject.getString(LANDING_TIME));
                        values.put(REMAINING_ROAD_TIME, jsonObject.getString(REMAINING_ROAD_TIME));
                        values.put(TRADED_ROAD_TIME, jsonObject.getString(TRADED_ROAD_TIME));
                        values.put(DURATION, jsonObject.getString(DURATION));
                        values.put(DURATION_PERCENT, jsonObject.getString(DURATION_PERCENT));
                        // Status is copied both plain and in its Mongolian form, the same pair
                        // that flightWeatherData returns.
                        values.put(STATUS, jsonObject.getString(STATUS));
                        values.put(STATUS_MN, jsonObject.getString(STATUS_MN));
                        hashMaps.add(values);
                    }
                }
            } else {
                // JSON Data empty
                Log.e("METAR JSON", "JSON NULL");
            }
        } catch (final JSONException | UnsupportedEncodingException e) {
            // Failures are printed and not rethrown, so the caller always gets a list, possibly
            // empty or partly filled.
            e.printStackTrace();
        }
        // The list of this call alone; the next call starts another.
        return hashMaps;
    }
}
