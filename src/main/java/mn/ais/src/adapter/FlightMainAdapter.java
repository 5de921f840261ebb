/*
 * Renders one summary row per flight direction. It splits the direction text into a code line and
 * a name line, shows the flight count with a language suffix, and fills a table row with one logo
 * per space-separated URL in company_logo. Logos load asynchronously through Glide and are scaled
 * to 80 by 80 pixels when they arrive.
 */
package mn.ais.src.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mn.ais.src.R;
import mn.ais.src.tools.LanguageTools;

public class FlightMainAdapter extends SimpleAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<HashMap<String, String>> dataList;
    private final Context context;

    /**
     * Right padding, in pixels, between neighbouring logos.
     */
    private static final int TEN = 10;
    /**
     * Side length in pixels that logos are requested at and scaled to.
     */
    private static final int EIGHTY = 80;

    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TWO = 2;
    private static final int THREE = 3;

    private static final String SPACE = " ";
    private static final String EMPTY = "";
    private static final String REGEX = "\\s+";
    private static final String DIRECTION_SPLIT = "/";
    private static final String ENGLISH = "english";
    private static final String COUNTER_EN = " flight";
    private static final String COUNTER_MN = " нислэг";

    private static final String COUNTER = "counter";
    private static final String DIRECTION = "direction";
    private static final String DIRECTION_MN = "direction_mn";
    private static final String COMPANY_LOGO = "company_logo";

    public FlightMainAdapter(Context context,
                             List<? extends Map<String, ?>> data,
                             int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = (ArrayList<HashMap<String, String>>) data;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_flight_main, null);
        }
        TextView dir = convertView.findViewById(R.id.flightMainDir);
        TextView dirAirport = convertView.findViewById(R.id.flightMainDirAirport);
        TextView stat = convertView.findViewById(R.id.flightMainStatus);
        TableLayout tableLayout = convertView.findViewById(R.id.flightCompanyTable);
        // A new TableRow is built on every call and holds only this row's logos.
        TableRow tableRow = new TableRow(context);
        String[] direction;
        String counter;
        String directionCode;
        String directionName;
        // The language decides both the count suffix and whether direction or direction_mn is
        // parsed; only english selects the English fields.
        if (LanguageTools.languageCode.equalsIgnoreCase(ENGLISH)) {
            counter = dataList.get(position).get(COUNTER) + COUNTER_EN;
            direction = dataList.get(position).get(DIRECTION).split(DIRECTION_SPLIT);
        } else {
            direction = dataList.get(position).get(DIRECTION_MN).split(DIRECTION_SPLIT);
            counter = dataList.get(position).get(COUNTER) + COUNTER_MN;
        }
        // The code line is built from the first one or two words before the slash. For example,
        // "ABC 1 / Name Two" splits into "ABC 1 " and " Name Two"; "ABC 1 " splits into ABC and 1
        // because trailing empties are dropped, which gives "ABC 1".
        String[] codeWords = direction[ZERO].split(SPACE);
        if (codeWords.length < TWO) {
            directionCode = direction[ZERO].replaceAll(REGEX, EMPTY);
        } else {
            directionCode = codeWords[ZERO].replaceAll(REGEX, EMPTY) + SPACE + codeWords[ONE].replaceAll(REGEX, EMPTY);
        }
        // With a slash, " Name Two" splits into "", Name and Two, so words one and two give "Name
        // Two". With fewer than three words the whole part is used with all whitespace removed, so
        // "A B" shows as "AB".
        if (direction.length > ONE) {
            String[] nameWords = direction[ONE].split(SPACE);
            if (nameWords.length < THREE) {
                directionName = direction[ONE].replaceAll(REGEX, EMPTY);
            } else {
                directionName = nameWords[ONE].replaceAll(REGEX, EMPTY) + SPACE + nameWords[TWO].replaceAll(REGEX, EMPTY);
            }
        } else {
            // Without a slash the name line applies the code line's logic to the same text, so
            // both lines show the same words.
            String[] directionAd = direction[ZERO].split(SPACE);
            if (directionAd.length < TWO) {
                directionName = direction[ZERO].replaceAll(REGEX, EMPTY);
            } else {
                directionName = directionAd[ZERO].replaceAll(REGEX, EMPTY) + SPACE + directionAd[ONE].replaceAll(REGEX, EMPTY);
            }
        }

        dir.setText(directionCode);
        dirAirport.setText(directionName);
        stat.setText(counter);

        // Clears logos left in a recycled view; without this, each reuse would add another row of
        // logos.
        tableLayout.removeAllViews();
        // An empty company_logo still splits into one empty string, so one ImageView is added and
        // Glide is given an empty address.
        String[] imgUrl = dataList.get(position).get(COMPANY_LOGO).split(SPACE);
        for (int i = ZERO; i < imgUrl.length; i++) {
            ImageView imageView = new ImageView(context);
            // Each target captures its own ImageView, so a bitmap lands in the view created for
            // its URL; it is scaled again to exactly 80 by 80 before display.
            CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap,
                                            @Nullable Transition<? super Bitmap> transition) {
                    imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap,
                            EIGHTY, EIGHTY, true));
                }

                // Nothing is done when Glide clears the load; the ImageView keeps whatever bitmap
                // it already shows.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            };
            // Glide.with(convertView) binds the request to the lifecycle of the fragment or
            // activity that holds the view.
            Glide.with(convertView)
                    .asBitmap()
                    .apply(new RequestOptions().override(EIGHTY, EIGHTY))
                    .load(imgUrl[i])
                    .into(target);
            imageView.setPadding(ZERO, ZERO, TEN, ZERO);
            tableRow.addView(imageView);
        }
        TableLayout.LayoutParams params = new TableLayout.LayoutParams();
        tableLayout.addView(tableRow, params);
        return convertView;

    }

}
