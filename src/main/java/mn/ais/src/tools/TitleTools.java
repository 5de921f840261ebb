/*
 * Formats the moment of the call, in 24-hour time, as a title stamp. Each call reads the clock
 * again, so a load that needs one stamp must keep the string it gets.
 */
package mn.ais.src.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gives the date and time of a list load, shown beside the list's count and carried to the
 * details as their title date.
 */
public class TitleTools {
    private static final String TITLE_FORMAT = "yyyy.MM.dd HH:mm";

    /**
     * @return the current date and time, e.g. "2024.05.03 14:25"
     */
    public String decodeDate() {
        return new SimpleDateFormat(TITLE_FORMAT, Locale.US).format(new Date());
    }
}
