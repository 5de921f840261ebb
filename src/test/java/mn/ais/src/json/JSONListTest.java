/*
 * Calls JSONList's fetch methods directly against AisStubServer and checks that each list the
 * screens rely on comes back with the expected keys and values, and that queries matching nothing
 * come back empty. The server is started once for the class before any request; the Robolectric
 * runner is needed because JSONParser uses the platform's Base64. The flight checks chain calls,
 * taking a direction code from the main list to query that direction's flights.
 */
package mn.ais.src.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;

import mn.ais.src.tools.DateTools;
import mn.ais.stub.AisStubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own JSONList against the stand-in server (JSONParser needs Robolectric for Base64):
 * every list the screens show, and queries that match nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class JSONListTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own JSONList.
     */
    private final JSONList jsonList = new JSONList();

    @BeforeClass
    public static void startServer() {
        // Runs before any test in the class, so every request below has a server to reach.
        AisStubServer.startOnce();
    }

    /** JSONList refills one list on every call, so each result is checked before the next call. */
    private static HashMap<String, String> first(ArrayList<HashMap<String, String>> list) {
        // An empty list fails here as an assertion instead of an IndexOutOfBoundsException on
        // get(0).
        assertFalse(list.isEmpty());
        return list.get(0);
    }

    @Test
    public void listsTheScreensShow() {
        // today() sets the static nowDateConverted read on the next line, so the order of these
        // two lines matters.
        new DateTools().today();
        String today = DateTools.nowDateConverted;

        assertEquals("GEN 0.1", first(jsonList.aipData()).get("code"));
        first(jsonList.supData());
        first(jsonList.aicData());
        assertFalse(jsonList.amdtData().get("file_name_en").isEmpty());
        ArrayList<HashMap<String, String>> aSeries = jsonList.ntmData("A_SERIES");
        first(aSeries);
        // The whole A list is checked before the C_SERIES call below, because that call refills
        // the list aSeries refers to.
        for (HashMap<String, String> notam : aSeries) {
            assertEquals("A", notam.get("series"));
        }
        assertEquals("C", first(jsonList.ntmData("C_SERIES")).get("series"));

        first(jsonList.metData());
        // A null aerodrome asks for every forecast, while "ZMCK" must return ZMCK's forecast
        // first.
        first(jsonList.tafData(null));
        assertEquals("ZMCK", first(jsonList.tafData("ZMCK")).get("aerodrome"));
        assertFalse(first(jsonList.cloudData("3102")).get("cloud_code").isEmpty());
        assertFalse(jsonList.flightWeatherData("ZMCK").get("temperature").isEmpty());

        // The direction code taken from the type "1" main list is fed into flightSubData, so the
        // sub query is checked against a direction that surely exists today.
        String direction = first(jsonList.flightMainData("1", today)).get("direction_code");
        HashMap<String, String> flight = first(jsonList.flightSubData("1", today, direction));
        // Joining dep_ad and arr_ad lets one contains check accept the direction on either the
        // departure or the arrival side.
        assertTrue((flight.get("dep_ad") + flight.get("arr_ad")).contains(direction + "/"));
        first(jsonList.flightMainData("2", today));
    }

    @Test
    public void queriesWithNoMatchGiveEmptyLists() {
        // Unknown aerodromes, cloud code "0" and a date long past each have to give an empty list
        // or map, not an exception.
        assertTrue(jsonList.tafData("ZZZZ").isEmpty());
        assertTrue(jsonList.cloudData("0").isEmpty());
        assertTrue(jsonList.flightWeatherData("ZZZZ").isEmpty());
        assertTrue(jsonList.flightMainData("1", "2000-01-01").isEmpty());
    }
}
