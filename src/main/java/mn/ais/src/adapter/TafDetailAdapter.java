/*
 * Lists TAF entries on item_weather_metar_taf views, showing each row's full text and age with no
 * other formatting or state.
 */
package mn.ais.src.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mn.ais.src.R;

public class TafDetailAdapter extends SimpleAdapter {

    private static final String AGO = "ago";
    private static final String TAF_FULL = "text";

    private final ArrayList<HashMap<String, String>> dataList;
    private final LayoutInflater inflater;

    /**
     * The list passed in must be an ArrayList, since the cast below throws ClassCastException
     * otherwise.
     */
    public TafDetailAdapter(Context context, List<? extends Map<String, ?>> dataList, int resource, String[] from, int[] to) {
        super(context, dataList, resource, from, to);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = (ArrayList<HashMap<String, String>>) dataList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled views are reused; both texts are rewritten on every bind, and a row missing
        // text or ago shows empty text there.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_weather_metar_taf, null);
        }

        TextView metarDetailTafText = convertView.findViewById(R.id.metarDetailTafText);
        TextView metarDetailTafAgo = convertView.findViewById(R.id.metarDetailTafAgo);

        metarDetailTafText.setText(dataList.get(position).get(TAF_FULL));
        metarDetailTafAgo.setText(dataList.get(position).get(AGO));

        return convertView;
    }

}
