/*
 * Keeps the rows whose "aerodrome" value contains the search text, ignoring case, and returns them
 * in their original order.
 */
package mn.ais.src.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Filters the METAR, TAF and NOTAM lists by location indicator.
 */
public class SearchTools {
    private static final String AERODROME = "aerodrome";

    /**
     * @param list rows as JSONList gives them
     * @param text the searched text
     * @return a new list of the rows whose aerodrome contains text, ignoring case; the given list
     * is left as it is
     */
    public ArrayList<HashMap<String, String>> searchIndicator(ArrayList<HashMap<String, String>> list, String text) {
        ArrayList<HashMap<String, String>> result = new ArrayList<>();
        // Because every string contains "", an empty text keeps every row that has an aerodrome;
        // text must not be null.
        String search = text.toUpperCase(Locale.US);
        for (HashMap<String, String> row : list) {
            String aerodrome = row.get(AERODROME);
            // Rows with no aerodrome are always dropped. Kept rows are the same HashMap objects,
            // not copies.
            if (aerodrome != null && aerodrome.toUpperCase(Locale.US).contains(search)) {
                result.add(row);
            }
        }
        return result;
    }
}
