/*
 * Renders cloud layer rows. It picks an icon from each row's cloud_code and a caption from either
 * the English field or the _mn field, according to LanguageTools.languageCode.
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

public class CloudAdapter extends SimpleAdapter {

    private final LayoutInflater inflater;
    /**
     * The list passed to the constructor, cast so that rows can be read as string maps; it must be
     * an ArrayList or the constructor's cast fails.
     */
    private final ArrayList<HashMap<String, String>> dataList;

    private static final String CLOUD_CODE = "cloud_code";
    private static final String CLOUD_CONVERTED = "cloud_converted";
    private static final String CLOUD_CONVERTED_MN = "cloud_converted_mn";

    private static final String ENGLISH = "english";

    private static final String FEW_CLOUD = "FEW";
    private static final String SCT_CLOUD = "SCT";
    private static final String BKN_CLOUD = "BKN";
    private static final String OVC_CLOUD = "OVC";

    public CloudAdapter(Context context, List<? extends Map<String, ?>> data,
                        int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = (ArrayList<HashMap<String, String>>) data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused; both the image and the text are set on every call, so nothing
        // from a previous row remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_weather_metar_cloud, null);
        }
        ImageView imageView = convertView.findViewById(R.id.metarCloudImg);
        TextView textView = convertView.findViewById(R.id.metarCloudText);
        // Codes are compared ignoring case, so "sct" matches SCT. SCT and BKN share the many-cloud
        // icon, OVC gets the dark icon, and FEW or any other code gets the single cloud; a row
        // without cloud_code throws here.
        if (dataList.get(position).get(CLOUD_CODE).equalsIgnoreCase(FEW_CLOUD)) {
            imageView.setImageResource(R.drawable.icon_cloud);
        } else if (dataList.get(position).get(CLOUD_CODE).equalsIgnoreCase(SCT_CLOUD)) {
            imageView.setImageResource(R.drawable.icon_cloud_many);
        } else if (dataList.get(position).get(CLOUD_CODE).equalsIgnoreCase(BKN_CLOUD)) {
            imageView.setImageResource(R.drawable.icon_cloud_many);
        } else if (dataList.get(position).get(CLOUD_CODE).equalsIgnoreCase(OVC_CLOUD)) {
            imageView.setImageResource(R.drawable.icon_cloud_black);
        } else {
            imageView.setImageResource(R.drawable.icon_cloud);
        }
        // Any language code other than english shows the cloud_converted_mn text.
        if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
            textView.setText(dataList.get(position).get(CLOUD_CONVERTED));
        } else {
            textView.setText(dataList.get(position).get(CLOUD_CONVERTED_MN));
        }
        return convertView;
    }

}
