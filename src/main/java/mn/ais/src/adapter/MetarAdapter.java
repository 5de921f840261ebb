/*
 * Binds each METAR row, a map of string values keyed by names such as aerodrome, wind_speed and
 * status_icon, onto a recycled or freshly inflated item_weather_metar view. The status_icon value
 * picks a condition drawable, LanguageTools.languageCode picks which converted aerodrome name is
 * shown, and every other field is copied straight into its TextView. SimpleAdapter's row count and
 * getView here read the same list object, so counts and contents stay in step.
 */
package mn.ais.src.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mn.ais.src.R;
import mn.ais.src.tools.LanguageTools;

public class MetarAdapter extends SimpleAdapter {

    /**
     * Status icon values matched case-insensitively against status_icon; SMOKE shares the fog
     * drawable.
     */
    private static final String CLEAR = "clear";
    private static final String CLOUD = "cloud";
    private static final String RAIN = "rain";
    private static final String FOG = "fog";
    private static final String SMOKE = "smoke";
    private static final String SNOW = "snow";


    /**
     * Keys read from each row map; they must match the keys the caller used when filling the list.
     */
    private static final String STATUS_ICON = "status_icon";
    private static final String STATUS_CODE = "status_code";
    private static final String AGO = "ago";
    private static final String MET_AERODROME = "aerodrome";
    private static final String WIND = "wind";
    private static final String AERODROME_CONVERTED = "ad_converted";
    private static final String AERODROME_CONVERTED_MN = "ad_converted_mn";
    private static final String ENGLISH = "english";
    private static final String TEMPERATURE_FULL = "temperature_full";
    private static final String TYPE = "type";
    private static final String WIND_DIRECTION = "wind_direction";
    private static final String WIND_SPEED = "wind_speed";
    private static final String VISIBILITY = "visibility";
    private static final String PRESSURE = "pressure";
    private static final String TEMPERATURE = "temperature";

    private final ArrayList<HashMap<String, String>> dataList;
    private final LayoutInflater inflater;

    /**
     * The list passed in must actually be an ArrayList, or the cast below fails with
     * ClassCastException; the element maps are only checked when their values are read in getView.
     */
    public MetarAdapter(Context context, List<? extends Map<String, ?>> dataList, int resource, String[] from, int[] to) {
        super(context, dataList, resource, from, to);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = (ArrayList<HashMap<String, String>>) dataList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused as is and only a null convertView causes a new inflate, so
        // every field below is set on each bind to replace values left from another row.
        if (vi == null) {
            vi = inflater.inflate(R.layout.item_weather_metar, null);
        }

        ImageView statusImg = vi.findViewById(R.id.statusImg);
        TextView statusText = vi.findViewById(R.id.statusText);
        TextView adCode = vi.findViewById(R.id.adCode);
        TextView adFullName = vi.findViewById(R.id.adFullName);
        TextView temperatureFull = vi.findViewById(R.id.temperatureFull);
        TextView metarType = vi.findViewById(R.id.metarType);
        TextView dirText = vi.findViewById(R.id.dirText);
        TextView windText = vi.findViewById(R.id.windText);
        TextView visText = vi.findViewById(R.id.visText);
        TextView preText = vi.findViewById(R.id.preText);
        TextView tempText = vi.findViewById(R.id.tempText);
        TextView dateAgo = vi.findViewById(R.id.dateAgo);

        // A missing status_icon gets the none drawable instead of calling equalsIgnoreCase on
        // null; unknown values such as "haze" fall to the same drawable in the final else.
        if (dataList.get(position).get(STATUS_ICON) != null) {
            if (dataList.get(position).get(STATUS_ICON).equalsIgnoreCase(CLEAR)) {
                statusImg.setImageResource(R.drawable.condition_clear);
            } else if (dataList.get(position).get(STATUS_ICON).equalsIgnoreCase(CLOUD)) {
                statusImg.setImageResource(R.drawable.condition_cloud);
            } else if (dataList.get(position).get(STATUS_ICON).equalsIgnoreCase(RAIN)) {
                statusImg.setImageResource(R.drawable.condition_rain);
            } else if (dataList.get(position).get(STATUS_ICON).equalsIgnoreCase(SNOW)) {
                statusImg.setImageResource(R.drawable.condition_snow);
            } else if (dataList.get(position).get(STATUS_ICON).equalsIgnoreCase(FOG)) {
                statusImg.setImageResource(R.drawable.condition_fog);
            } else if (dataList.get(position).get(STATUS_ICON).equalsIgnoreCase(SMOKE)) {
                statusImg.setImageResource(R.drawable.condition_fog);
            } else if (dataList.get(position).get(STATUS_ICON).equalsIgnoreCase(WIND)) {
                statusImg.setImageResource(R.drawable.condition_wind);
            } else {
                statusImg.setImageResource(R.drawable.condition_none);
            }
        } else {
            statusImg.setImageResource(R.drawable.condition_none);
        }

        statusText.setText(dataList.get(position).get(STATUS_CODE));
        adCode.setText(dataList.get(position).get(MET_AERODROME));

        // The comparison ignores case, so a languageCode of "English" shows ad_converted; any
        // other code shows the ad_converted_mn value.
        if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
            adFullName.setText(dataList.get(position).get(AERODROME_CONVERTED));
        } else {
            adFullName.setText(dataList.get(position).get(AERODROME_CONVERTED_MN));
        }

        // A missing key gives null, which TextView.setText shows as empty text.
        temperatureFull.setText(dataList.get(position).get(TEMPERATURE_FULL));
        metarType.setText(dataList.get(position).get(TYPE));
        dirText.setText(dataList.get(position).get(WIND_DIRECTION));
        windText.setText(dataList.get(position).get(WIND_SPEED));
        visText.setText(dataList.get(position).get(VISIBILITY));
        preText.setText(dataList.get(position).get(PRESSURE));
        tempText.setText(dataList.get(position).get(TEMPERATURE));
        dateAgo.setText(dataList.get(position).get(AGO));

        return vi;
    }
}
