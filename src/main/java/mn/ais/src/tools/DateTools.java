/*
 * Turns one day into two strings, nowDate and nowDateConverted, which the flight screens read.
 * Both public methods go through setDate, so the two strings always name the same day; until one
 * of them runs, both are null.
 */
package mn.ais.src.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Holds the date the flight screens show and load.
 */
public class DateTools {
    /**
     * Shown on the flight screens, e.g. "2024.05.03".
     */
    public static String nowDate = null;
    /**
     * The flight endpoint's date parameter, e.g. "2024-05-03".
     */
    public static String nowDateConverted = null;

    private static final String SHOWN_FORMAT = "yyyy.MM.dd";
    private static final String CONVERTED_FORMAT = "yyyy-MM-dd";

    /**
     * Sets both dates to today.
     */
    public void today() {
        setDate(Calendar.getInstance());
    }

    /**
     * Sets both dates to the given day.
     *
     * @param day   day of month
     * @param month zero-based month, as DatePicker.getMonth() gives it
     * @param year  year
     */
    public void searchFlightDate(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the time of day and every other field left from getInstance, so only the
        // given day remains; month 4 is then formatted as 05.
        calendar.clear();
        calendar.set(year, month, day);
        setDate(calendar);
    }

    private void setDate(Calendar calendar) {
        // Locale.US keeps the digits ASCII whatever the device locale, so the endpoint parameter
        // does not change from phone to phone.
        nowDate = new SimpleDateFormat(SHOWN_FORMAT, Locale.US).format(calendar.getTime());
        nowDateConverted = new SimpleDateFormat(CONVERTED_FORMAT, Locale.US).format(calendar.getTime());
    }
}
