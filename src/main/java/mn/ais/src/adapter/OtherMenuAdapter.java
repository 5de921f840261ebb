/*
 * Shows a list of menu entries on item_aip_menu views, each with its menu_name text and an icon
 * that depends only on the type given at construction, so every row carries the same logo.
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

public class OtherMenuAdapter extends SimpleAdapter {

    private static final String AIC = "aic";
    private static final String SUP = "sup";
    private static final String MENU_NAME = "menu_name";

    private final ArrayList<HashMap<String, String>> dataList;
    private final LayoutInflater inflater;
    /**
     * Chosen once in the constructor: "sup" gives logo_sup, "aic" gives logo_aic and anything else
     * logo_none, all ignoring case. It must be non-null, as getView calls equalsIgnoreCase on it.
     */
    private final String type;

    /**
     * The list must be an ArrayList or the cast below throws ClassCastException.
     */
    public OtherMenuAdapter(Context context, List<? extends Map<String, ?>> dataList, int resource, String[] from, int[] to, String type) {
        super(context, dataList, resource, from, to);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = (ArrayList<HashMap<String, String>>) dataList;
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when given; the icon and title are set on each bind so no
        // values from an earlier row remain.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_aip_menu, null);
        }

        ImageView menuIcon = convertView.findViewById(R.id.menuIcon);
        TextView menuTitle = convertView.findViewById(R.id.menuTitle);
        TextView menuData = convertView.findViewById(R.id.menuData);

        if (type.equalsIgnoreCase(SUP)) {
            menuIcon.setImageResource(R.drawable.logo_sup);
        } else if (type.equalsIgnoreCase(AIC)) {
            menuIcon.setImageResource(R.drawable.logo_aic);
        } else {
            menuIcon.setImageResource(R.drawable.logo_none);
        }

        menuTitle.setText(dataList.get(position).get(MENU_NAME));

        return convertView;
    }
}
