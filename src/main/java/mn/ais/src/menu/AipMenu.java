/*
 * Builds the data for a two-level expandable menu for one of three sections, selected by the keys
 * "gen", "en" or "ad", from string-array resources. Each level has a number array and a title
 * array, and titles come from either the English arrays or the _mn arrays depending on
 * LanguageTools.languageCode. aipMenuData returns a map from each parent title to its child
 * titles, and as a side effect it fills the parent lists and the child-number map read by the
 * getters. Those getters therefore reflect only the most recent call and must be read after it.
 */
package mn.ais.src.menu;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import mn.ais.src.R;
import mn.ais.src.tools.LanguageTools;

public class AipMenu {
    private static final String KEY_AD = "ad";
    private static final String KEY_EN = "en";
    private static final String KEY_GEN = "gen";
    private static final String ENGLISH = "english";
    /**
     * Maps each parent title to its child number strings. It is final and is never cleared, so
     * keys from earlier calls for other sections stay in it, and a title that appears in two
     * sections holds the list from the later call.
     */
    private final HashMap<String, List<String>> listChildTitleDataMenu = new HashMap<>();
    /**
     * Scratch lists shared across loop iterations. A parent position with no matching case stores
     * whatever the previous iteration left here; for example, a sixth "gen" title at index 5 would
     * receive the index-4 children.
     */
    private List<String> childList;
    private List<String> childTitleList;
    private List<String> parentList;
    /**
     * The parent number array does not depend on the language, while parentList holds the titles
     * in the current language.
     */
    private List<String> parentTitleList;

    /**
     * Returns null before the first call, and also after a call with an unrecognised key, because
     * aipMenuData resets the field first.
     */
    public List<String> getParentTitleList() {
        return parentTitleList;
    }

    public List<String> getParentList() {
        return parentList;
    }

    public HashMap<String, List<String>> getListChildTitleDataMenu() {
        return listChildTitleDataMenu;
    }

    /**
     * With a key other than the three handled, the method returns an empty map, leaves both parent
     * lists null and leaves listChildTitleDataMenu unchanged. A null key throws
     * NullPointerException, because a switch on a String dereferences it. Each call returns a new
     * map, and duplicate titles within one section overwrite each other, so the last one wins.
     */
    public HashMap<String, List<String>> aipMenuData(Context context, String data) {
        // Cleared first so that an unrecognised key cannot leave the previous section's lists
        // visible through the getters.
        parentTitleList = null;
        parentList = null;
        HashMap<String, List<String>> listDataMenu = new HashMap<>();
        switch (data) {
            case KEY_GEN:
                parentTitleList = Arrays.asList(context.getResources().getStringArray(R.array.menu_gen_number));
                // The comparison ignores case and matches only "english"; every other code selects
                // the _mn arrays. If languageCode is null, this call throws NullPointerException.
                if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
                    parentList = Arrays.asList(context.getResources().getStringArray(R.array.menu_gen_title));
                } else {
                    parentList = Arrays.asList(context.getResources().getStringArray(R.array.menu_gen_title_mn));
                }
                // The position in parentList selects the child arrays, so the n-th title gets
                // gen_n. Only positions 0 to 4 are handled, and with three titles gen_3 and gen_4
                // are never read.
                int genIndex = 0;
                for (String guide : parentList) {
                    switch (genIndex) {
                        case 0:
                            childTitleList = Arrays.asList(context.getResources().getStringArray(R.array.gen_0_number));
                            if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.gen_0));
                            } else {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.gen_0_mn));
                            }
                            break;
                        case 1:
                            childTitleList = Arrays.asList(context.getResources().getStringArray(R.array.gen_1_number));
                            if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.gen_1));
                            } else {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.gen_1_mn));
                            }
                            break;
                        case 2:
                            childTitleList = Arrays.asList(context.getResources().getStringArray(R.array.gen_2_number));
                            if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.gen_2));
                            } else {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.gen_2_mn));
                            }
                            break;
                        case 3:
                            childTitleList = Arrays.asList(context.getResources().getStringArray(R.array.gen_3_number));
                            if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.gen_3));
                            } else {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.gen_3_mn));
                            }
                            break;
                        case 4:
                            childTitleList = Arrays.asList(context.getResources().getStringArray(R.array.gen_4_number));
                            if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.gen_4));
                            } else {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.gen_4_mn));
                            }
                            break;
                    }
                    // Both maps use the same title as key, so a caller can look up a child's
                    // number and text with one parent title. The lists come from Arrays.asList, so
                    // they are fixed-size and adding or removing elements throws
                    // UnsupportedOperationException.
                    listChildTitleDataMenu.put(guide, childTitleList);
                    listDataMenu.put(guide, childList);
                    genIndex++;
                }
                break;
            // Same pattern as the "gen" branch, with its own number and title arrays and child
            // positions 0 to 6.
            case KEY_EN:
                parentTitleList = Arrays.asList(context.getResources().getStringArray(R.array.menu_en_number));
                if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
                    parentList = Arrays.asList(context.getResources().getStringArray(R.array.menu_en_title));
                } else {
                    parentList = Arrays.asList(context.getResources().getStringArray(R.array.menu_en_title_mn));
                }
                // Restarts at 0 for this section, so the first en title maps to en_0 whatever was
                // built before.
                int enIndex = 0;
                for (String guide : parentList) {
                    switch (enIndex) {
                        case 0:
                            childTitleList = Arrays.asList(context.getResources().getStringArray(R.array.en_0_number));
                            if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.en_0));
                            } else {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.en_0_mn));
                            }
                            break;
                        case 1:
                            childTitleList = Arrays.asList(context.getResources().getStringArray(R.array.en_1_number));
                            if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.en_1));
                            } else {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.en_1_mn));
                            }
                            break;
                        case 2:
                            childTitleList = Arrays.asList(context.getResources().getStringArray(R.array.en_2_number));
                            if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.en_2));
                            } else {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.en_2_mn));
                            }
                            break;
                        case 3:
                            childTitleList = Arrays.asList(context.getResources().getStringArray(R.array.en_3_number));
                            if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.en_3));
                            } else {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.en_3_mn));
                            }
                            break;
                        case 4:
                            childTitleList = Arrays.asList(context.getResources().getStringArray(R.array.en_4_number));
                            if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.en_4));
                            } else {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.en_4_mn));
                            }
                            break;
                        case 5:
                            childTitleList = Arrays.asList(context.getResources().getStringArray(R.array.en_5_number));
                            if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.en_5));
                            } else {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.en_5_mn));
                            }
                            break;
                        case 6:
                            childTitleList = Arrays.asList(context.getResources().getStringArray(R.array.en_6_number));
                            if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.en_6));
                            } else {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.en_6_mn));
                            }
                            break;
                    }
                    // As in the "gen" branch, both maps are keyed by the same title, and a
                    // repeated title keeps only its last lists.
                    listChildTitleDataMenu.put(guide, childTitleList);
                    listDataMenu.put(guide, childList);
                    enIndex++;
                }
                break;
            // Same pattern again, but only child positions 0 to 2 are handled for this section.
            case KEY_AD:
                parentTitleList = Arrays.asList(context.getResources().getStringArray(R.array.menu_ad_number));
                if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
                    parentList = Arrays.asList(context.getResources().getStringArray(R.array.menu_ad_title));
                } else {
                    parentList = Arrays.asList(context.getResources().getStringArray(R.array.menu_ad_title_mn));
                }
                int adIndex = 0;
                for (String guide : parentList) {
                    switch (adIndex) {
                        case 0:
                            childTitleList = Arrays.asList(context.getResources().getStringArray(R.array.ad_0_number));
                            if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.ad_0));
                            } else {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.ad_0_mn));
                            }
                            break;
                        case 1:
                            childTitleList = Arrays.asList(context.getResources().getStringArray(R.array.ad_1_number));
                            if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.ad_1));
                            } else {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.ad_1_mn));
                            }
                            break;
                        case 2:
                            childTitleList = Arrays.asList(context.getResources().getStringArray(R.array.ad_2_number));
                            if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.ad_2));
                            } else {
                                childList = Arrays.asList(context.getResources().getStringArray(R.array.ad_2_mn));
                            }
                            break;
                    }
                    // A title past position 2 re-stores the ad_2 lists left in the scratch fields
                    // by the previous iteration.
                    listChildTitleDataMenu.put(guide, childTitleList);
                    listDataMenu.put(guide, childList);
                    adIndex++;
                }
                break;
        }
        // The child-title map is returned, while the child-number map stays in the field and is
        // read through getListChildTitleDataMenu.
        return listDataMenu;
    }
}
