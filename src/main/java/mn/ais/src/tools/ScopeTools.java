/*
 * Reads a NOTAM scope letter by letter and joins the name of each known letter with ", " in the
 * chosen language. The language is read once per call from LanguageTools.languageCode.
 */
package mn.ais.src.tools;

import java.util.Locale;

/**
 * Turns a NOTAM scope (one or more of the letters A, E and W) into words in the chosen language.
 */
public class ScopeTools {
    private static final String ENGLISH = "english";
    private static final String SEPARATOR = ", ";
    private static final char AD = 'A';
    private static final char EN = 'E';
    private static final char WR = 'W';
    private static final String AD_NAME = "Aerodrome";
    private static final String EN_NAME = "En-route";
    private static final String WR_NAME = "Navigation warning";
    private static final String AD_NAME_MN = "Нисэх буудал";
    private static final String EN_NAME_MN = "Агаарын зам";
    private static final String WR_NAME_MN = "Навигацийн сэрэмжлүүлэг";

    /**
     * Letters are read in any case; English when LanguageTools.languageCode is final_english,
     * Mongolian otherwise. A scope with none of the three letters is returned as it is.
     *
     * @param scope the scope field, e.g. "AE"
     * @return e.g. "Aerodrome, En-route"
     */
    public String decodeScope(String scope) {
        boolean english = ENGLISH.equalsIgnoreCase(LanguageTools.languageCode);
        StringBuilder words = new StringBuilder();
        // Upper-casing first makes "ae" read like "AE". Other letters are skipped, and repeated
        // letters repeat their word, so "AA" gives "Aerodrome, Aerodrome". A null scope throws.
        for (char letter : scope.toUpperCase(Locale.US).toCharArray()) {
            String word = null;
            if (letter == AD) {
                word = english ? AD_NAME : AD_NAME_MN;
            } else if (letter == EN) {
                word = english ? EN_NAME : EN_NAME_MN;
            } else if (letter == WR) {
                word = english ? WR_NAME : WR_NAME_MN;
            }
            if (word != null) {
                // The separator goes only between words, so "W" gives "Navigation warning" with no
                // leading comma.
                if (words.length() != 0) {
                    words.append(SEPARATOR);
                }
                words.append(word);
            }
        }
        // The fallback returns the scope as given, not upper-cased: "k" stays "k", and an empty
        // scope returns itself.
        return words.length() != 0 ? words.toString() : scope;
    }
}
