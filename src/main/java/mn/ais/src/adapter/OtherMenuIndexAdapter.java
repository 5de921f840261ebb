/*
 * Shows menu entries on item_aip_menu_index views, setting the title from each row's menu_name and
 * an icon chosen from the type passed to the constructor, so the icon is the same for every row.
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

public class OtherMenuIndexAdapter extends SimpleAdapter {

    private static final String SUP = "sup";
    private static final String AIC = "aic";
    private static final String MENU_NAME = "menu_name";

    private final ArrayList<HashMap<String, String>> dataList;
    private final LayoutInflater inflater;
    /**
     * Compared case-insensitively in getView: "sup" gives logo_sup, "aic" gives logo_aic and
     * others logo_none; a null type throws NullPointerException on the first bind.
     */
    private final String type;

    /**
     * Passing a List that is not an ArrayList throws ClassCastException here.
     */
    public OtherMenuIndexAdapter(Context context, List<? extends Map<String, ?>> dataList, int resource, String[] from, int[] to, String type) {
        super(context, dataList, resource, from, to);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = (ArrayList<HashMap<String, String>>) dataList;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView triggers inflation; a recycled view has both its icon and title
        // overwritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_aip_menu_index, null);
        }

        ImageView menuIconIndex = convertView.findViewById(R.id.menuIconIndex);
        TextView menuTitleIndex = convertView.findViewById(R.id.menuTitleIndex);

        if (type.equalsIgnoreCase(SUP)) {
            menuIconIndex.setImageResource(R.drawable.logo_sup);
        } else if (type.equalsIgnoreCase(AIC)) {
            menuIconIndex.setImageResource(R.drawable.logo_aic);
        } else {
            menuIconIndex.setImageResource(R.drawable.logo_none);
        }

        menuTitleIndex.setText(dataList.get(position).get(MENU_NAME));

        return convertView;
    }
}
