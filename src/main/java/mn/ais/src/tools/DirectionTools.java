package mn.ais.src.tools;

/**
 * Holds the flight type and the direction chosen on the flight lists, read by FragmentFlightSub
 * and the back buttons.
 */
public class DirectionTools {
    /**
     * flight_int or flight_dom.
     */
    public static String typeCode = null;
    /**
     * The chosen direction's direction_code, sent as the flight endpoint's data parameter.
     */
    public static String adCode = null;
    /**
     * The chosen direction's name in the chosen language, shown as the sub-list title.
     */
    public static String adName = null;
}
