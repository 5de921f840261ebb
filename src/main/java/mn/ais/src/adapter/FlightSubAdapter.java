/*
 * Renders one flight per row: airline logo, voyage number, status, duration, and the departure and
 * arrival aerodromes with their times. Text comes from a row map of strings, and time fields
 * holding the literal text null are shown as a dash placeholder. The language code chooses between
 * the English and _mn fields for the aerodromes and the status.
 */
package mn.ais.src.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mn.ais.src.R;
import mn.ais.src.tools.LanguageTools;

public class FlightSubAdapter extends SimpleAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<HashMap<String, String>> dataList;

    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TWO = 2;

    private static final String ENGLISH = "english";

    private static final String DIRECTION_SPLIT = "/";
    private static final String MINUS = "---";
    /**
     * Duration and time values equal to this text, in any case, are displayed as MINUS.
     */
    private static final String NULL = "null";

    private static final String COMPANY_LOGO = "company_logo";
    private static final String VOYAGE_NUMBER_CONVERTED = "voyage_num_converted";
    private static final String TAKE_OFF_TIME = "takeoff_time";
    private static final String LANDING_TIME = "landing_time";
    private static final String DEPARTURE_AERODROME = "dep_ad";
    private static final String ARRIVAL_AERODROME = "arr_ad";
    private static final String DEPARTURE_AERODROME_MN = "dep_ad_mn";
    private static final String ARRIVAL_AERODROME_MN = "arr_ad_mn";
    private static final String STATUS = "status";
    private static final String STATUS_MN = "status_mn";
    private static final String DURATION = "duration";

    public FlightSubAdapter(Context context,
                            List<? extends Map<String, ?>> data,
                            int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = (ArrayList<HashMap<String, String>>) data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_flight_sub, null);
        }

        ImageView imageView = convertView.findViewById(R.id.flightSubLogo);
        TextView voyageNumber = convertView.findViewById(R.id.flightSubVoyageNum);
        TextView flightStatus = convertView.findViewById(R.id.flightSubStatus);
        TextView durationTime = convertView.findViewById(R.id.flightSubDurTime);
        TextView depAirport = convertView.findViewById(R.id.flightSubDepAd);
        TextView depAirportName = convertView.findViewById(R.id.flightSubDepName);
        TextView depTime = convertView.findViewById(R.id.flightSubDepTime);
        TextView arrAirport = convertView.findViewById(R.id.flightSubArrAd);
        TextView arrAirportName = convertView.findViewById(R.id.flightSubArrName);
        TextView arrTime = convertView.findViewById(R.id.flightSubArrTime);

        // Loads the logo URL directly into the row's ImageView; Glide replaces any earlier request
        // on that view when the row is recycled.
        Glide.with(convertView).
                load(dataList.get(position).get(COMPANY_LOGO)).
                into(imageView);
        // A missing key yields null and throws here, so every row must carry duration,
        // takeoff_time and landing_time, even if only as "null".
        if (!dataList.get(position).get(DURATION).equalsIgnoreCase(NULL)) {
            durationTime.setText(dataList.get(position).get(DURATION));
        } else {
            durationTime.setText(MINUS);
        }
        if (!dataList.get(position).get(TAKE_OFF_TIME).equalsIgnoreCase(NULL)) {
            depTime.setText(dataList.get(position).get(TAKE_OFF_TIME));
        } else {
            depTime.setText(MINUS);
        }
        if (!dataList.get(position).get(LANDING_TIME).equalsIgnoreCase(NULL)) {
            arrTime.setText(dataList.get(position).get(LANDING_TIME));
        } else {
            arrTime.setText(MINUS);
        }
        String[] direction_dep;
        String[] direction_arr;
        // Only english selects dep_ad, arr_ad and status; every other code reads the _mn fields.
        if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
            direction_dep = dataList.get(position).get(DEPARTURE_AERODROME).split(DIRECTION_SPLIT);
            direction_arr = dataList.get(position).get(ARRIVAL_AERODROME).split(DIRECTION_SPLIT);
            flightStatus.setText(dataList.get(position).get(STATUS));
        } else {
            direction_dep = dataList.get(position).get(DEPARTURE_AERODROME_MN).split(DIRECTION_SPLIT);
            direction_arr = dataList.get(position).get(ARRIVAL_AERODROME_MN).split(DIRECTION_SPLIT);
            flightStatus.setText(dataList.get(position).get(STATUS_MN));
        }
        voyageNumber.setText(dataList.get(position).get(VOYAGE_NUMBER_CONVERTED));
        // An aerodrome value with exactly one slash, such as "AAA/Some Name", puts AAA in the code
        // view and Some Name in the name view, with spaces kept.
        if (direction_dep.length == TWO) {
            intoData(depAirport, depAirportName, direction_dep[ZERO], direction_dep[ONE]);
        } else {
            // With no slash or more than one, both views show the full dep_ad value, which is read
            // from the English field even when the _mn field was the one split above.
            intoData(depAirport, depAirportName,
                    dataList.get(position).get(DEPARTURE_AERODROME),
                    dataList.get(position).get(DEPARTURE_AERODROME));
        }
        if (direction_arr.length == TWO) {
            intoData(arrAirport, arrAirportName, direction_arr[ZERO], direction_arr[ONE]);
        } else {
            // Same fallback for arrival, using arr_ad in both views.
            intoData(arrAirport, arrAirportName,
                    dataList.get(position).get(ARRIVAL_AERODROME),
                    dataList.get(position).get(ARRIVAL_AERODROME));
        }
        return convertView;
    }

    /**
     * Puts the first value in the large text view and the second in the small one.
     */
    private void intoData(TextView bigText, TextView smallText, String bigValue, String smallValue){
        bigText.setText(bigValue);
        smallText.setText(smallValue);
    }

}
