package mn.ais.src.tools;

/**
 * Holds the language chosen on the start screen, shared by every screen.
 */
public class LanguageTools {
    /**
     * Null until FragmentIndex stores the Mongolian or the English code (final_mongolian,
     * final_english).
     */
    public static String languageCode = null;
}
