/*
 * Lists TAF forecasts on item_weather_taf views, each row showing the aerodrome, a start / end
 * validity span, the age text and a fixed TAF label. Tapping a row's title records its position in
 * expandedPosition and calls notifyDataSetChanged. The rebind that follows shows the raw text only
 * for that row, so at most one row is expanded at a time.
 */
package mn.ais.src.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mn.ais.src.R;

public class TafAdapter extends SimpleAdapter {

    private static final String AGO = "ago";
    private static final String AERODROME = "aerodrome";
    private static final String START_TIME = "s_time";
    private static final String END_TIME = "e_time";
    private static final String TAF_FULL = "text";
    /**
     * Separator placed between the start and end times, e.g. "0600" and "1200" become "0600 /
     * 1200".
     */
    private static final String DURATION_CHAR = " / ";

    private static final String TAF = "TAF";

    private final ArrayList<HashMap<String, String>> dataList;
    private final LayoutInflater inflater;

    /**
     * The list must be an ArrayList, or the cast below throws ClassCastException.
     */
    public TafAdapter(Context context, List<? extends Map<String, ?>> dataList, int resource, String[] from, int[] to) {
        super(context, dataList, resource, from, to);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = (ArrayList<HashMap<String, String>>) dataList;
    }

    // Position of the row whose raw TAF text is expanded, -1 if none
    private int expandedPosition = -1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = inflater.inflate(R.layout.item_weather_taf, null);
        }

        RelativeLayout tafTitleLayout = vi.findViewById(R.id.tafTitleLayout);
        RelativeLayout tafRawLayout = vi.findViewById(R.id.tafRawLayout);
        TextView tafRawData = vi.findViewById(R.id.tafRawData);

        TextView tafAdCode = vi.findViewById(R.id.tafAdCode);
        TextView tafDuration = vi.findViewById(R.id.tafDuration);
        TextView tafType = vi.findViewById(R.id.tafType);
        TextView tafDateAgo = vi.findViewById(R.id.tafDateAgo);

        // Runs on every bind, so a recycled view from the expanded row collapses when reused for
        // another position, and the expanded row shows its own text again when bound anew.
        if (expandedPosition != -1 && expandedPosition == position) {
            tafRawLayout.setVisibility(View.VISIBLE);
            tafRawData.setText(dataList.get(position).get(TAF_FULL));
        } else {
            tafRawLayout.setVisibility(View.GONE);
        }

        // A new listener replaces the old one on each bind, so a recycled view always expands the
        // position it now shows. Tapping the already expanded row keeps it expanded, and the
        // rebind repeats the setText done here.
        tafTitleLayout.setOnClickListener(view -> {
            expandedPosition = position;
            tafRawData.setText(dataList.get(position).get(TAF_FULL));
            notifyDataSetChanged();
        });

        final String startTime = dataList.get(position).get(START_TIME);
        final String endTime = dataList.get(position).get(END_TIME);

        // String concatenation turns a missing time into the text null, e.g. "null / 1200".
        final String duration = startTime + DURATION_CHAR + endTime;

        tafAdCode.setText(dataList.get(position).get(AERODROME));
        tafDuration.setText(duration);
        tafDateAgo.setText(dataList.get(position).get(AGO));
        tafType.setText(TAF);

        return vi;
    }
}
