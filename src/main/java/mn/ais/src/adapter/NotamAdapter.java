/*
 * Binds each NOTAM row map onto an item_notam view: the scope value selects one of four logos, the
 * d_notam value becomes a 2D NOTAM or 3D NOTAM label, and the number, E item, aerodrome and age
 * texts are copied directly. A recycled view is reused when the list supplies one, and every field
 * is rewritten on each bind.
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

public class NotamAdapter extends SimpleAdapter {
    private static final String AGO = "ago";
    private static final String NUMBER = "number";
    private static final String E_ITEM = "e_item";
    private static final String AERODROME = "aerodrome";
    private static final String D_NOTAM = "d_notam";
    /**
     * Display labels shown in place of the raw 2d and 3d codes.
     */
    private static final String TWO_D_NTM = "2D NOTAM";
    private static final String THREE_D_NTM = "3D NOTAM";
    private static final String SCOPE = "scope";
    /**
     * Single-letter scope codes compared case-insensitively, so "a" and "A" both give the logo_ad
     * drawable.
     */
    private static final String AD = "A";
    private static final String EN = "E";
    private static final String WA = "W";
    private static final String TWO_D = "2d";
    private static final String THREE_D = "3d";

    private final ArrayList<HashMap<String, String>> dataList;
    private final LayoutInflater inflater;

    /**
     * The list must be an ArrayList, else the cast below throws ClassCastException during
     * construction.
     */
    public NotamAdapter(Context context, List<? extends Map<String, ?>> dataList, int resource, String[] from, int[] to) {
        super(context, dataList, resource, from, to);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = (ArrayList<HashMap<String, String>>) dataList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            vi = inflater.inflate(R.layout.item_notam, null);
        }

        TextView itemTitle = vi.findViewById(R.id.itemTitle);
        TextView itemEText = vi.findViewById(R.id.itemEText);
        TextView itemAd = vi.findViewById(R.id.itemAd);
        TextView itemDate = vi.findViewById(R.id.itemDate);
        TextView itemDNotam = vi.findViewById(R.id.itemDNotam);

        ImageView itemScopeImg = vi.findViewById(R.id.itemScopeImg);

        // Every row must carry a scope value, since equalsIgnoreCase is called on it and a null
        // throws NullPointerException. Values other than A, E or W get logo_ntm_empty.
        if (dataList.get(position).get(SCOPE).equalsIgnoreCase(AD)) {
            itemScopeImg.setImageResource(R.drawable.logo_ad);
        } else if (dataList.get(position).get(SCOPE).equalsIgnoreCase(EN)) {
            itemScopeImg.setImageResource(R.drawable.logo_enr);
        } else if (dataList.get(position).get(SCOPE).equalsIgnoreCase(WA)) {
            itemScopeImg.setImageResource(R.drawable.logo_warning);
        } else {
            itemScopeImg.setImageResource(R.drawable.logo_ntm_empty);
        }

        // d_notam must likewise be non-null; "3D" becomes "3D NOTAM", while any other value such
        // as "1d" is shown unchanged.
        if (dataList.get(position).get(D_NOTAM).equalsIgnoreCase(THREE_D)) {
            itemDNotam.setText(THREE_D_NTM);
        } else if (dataList.get(position).get(D_NOTAM).equalsIgnoreCase(TWO_D)) {
            itemDNotam.setText(TWO_D_NTM);
        } else {
            itemDNotam.setText(dataList.get(position).get(D_NOTAM));
        }

        itemTitle.setText(dataList.get(position).get(NUMBER));
        itemEText.setText(dataList.get(position).get(E_ITEM));
        itemAd.setText(dataList.get(position).get(AERODROME));
        itemDate.setText(dataList.get(position).get(AGO));

        return vi;
    }
}
