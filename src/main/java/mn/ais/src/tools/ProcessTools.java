package mn.ais.src.tools;

/**
 * Holds the code of the screen shown last, which MainActivity.onBackPressed reads to step back.
 */
public class ProcessTools {
    /**
     * Set by each screen as it is created; null on the start screen, where back closes the app.
     */
    public static String processCode = null;
}
