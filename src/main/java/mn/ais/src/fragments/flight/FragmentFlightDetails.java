/*
 * Shows the details of one flight that another screen passes in through the fragment arguments.
 * onActivityCreated looks up every view through the host activity, fills them from the bundle,
 * picks an aircraft picture and a title by type code and language, and loads a web page only for
 * departed flights. It also sizes the progress bar's airplane thumb once the bar has been laid
 * out, and starts LoadWeather. LoadWeather fetches arrival weather on a background thread into the
 * shared weatherHashMap field and shows it afterwards. The back button swaps in a
 * FragmentFlightSub in the international or domestic frame, depending on the static
 * DirectionTools.typeCode.
 */
package mn.ais.src.fragments.flight;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import java.util.HashMap;

import mn.ais.src.R;
import mn.ais.src.json.JSONList;
import mn.ais.src.tools.DirectionTools;
import mn.ais.src.tools.LanguageTools;
import mn.ais.src.tools.ProcessTools;
import mn.ais.src.tools.WebViewTools;

/**
 * Acts as the click listener for the back button and as the touch listener for the progress bar.
 * Fields set in onActivityCreated are read later by the LoadWeather task.
 */
public class FragmentFlightDetails extends Fragment implements View.OnClickListener, View.OnTouchListener{


    /**
     * Supplies the arrival weather through flightWeatherData, which is only called from
     * LoadWeather's background thread.
     */
    private final JSONList jsonList = new JSONList();

    /**
     * Sets the web view's text size from the screen diagonal worked out in onActivityCreated.
     */
    private final WebViewTools webViewTools = new WebViewTools();


    /**
     * Kept as fields, unlike the other views, because LoadWeather fills them in onPostExecute
     * after the view lookups have finished.
     */
    private TextView weatherTemperature;

    private TextView weatherStatus;

    private TextView weatherWindSpeed;

    /**
     * Arrival code read from the bundle; it must be set before LoadWeather runs, since
     * doInBackground passes it to the weather lookup.
     */
    private String arrAdCode;

    /**
     * Created empty in onActivityCreated, then replaced in doInBackground by the map that
     * flightWeatherData returns, and read in onPostExecute.
     */
    private HashMap<String, String> weatherHashMap;

    /**
     * Shown in either road field when the bundle holds the literal text NULL instead of a value.
     */
    private static final String ZERO_TIME = "00:00";

    /**
     * Placeholder for a time that reads NULL; in the weather map the same text marks a missing
     * temperature.
     */
    private static final String MINUS = "---";

    /**
     * Bundle values can carry this word as text rather than being a Java null, so values are
     * compared with it ignoring case.
     */
    private static final String NULL = "null";

    /**
     * Exponent used to square the width and height in inches when working out the screen diagonal.
     */
    private static final int TWO = 2;

    /**
     * FORTY and FORTY_FIVE are the exclusive height bounds in setSeekBarThumb, and FIVE and TWENTY
     * are its two thumb sizes.
     */
    private static final int FORTY = 40;

    private static final int FORTY_FIVE = 45;

    private static final int FIVE = 5;

    private static final int TWENTY = 20;

    private static final int ZERO = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout, without attaching it to the container; the views are looked up
        // later in onActivityCreated.
        return inflater.inflate(R.layout.fragment_flight_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Overwrites the static ProcessTools.processCode with the flight-details resource string
        // each time this screen is created.
        ProcessTools.processCode = getResources().getString(R.string.flight_details);

        Bundle bundle = this.getArguments();

        // Starts as an empty map, so the field is non-null even when there is no bundle and no
        // weather load starts.
        weatherHashMap = new HashMap<>();

        // Every view is found through the activity, so if the fragment has no activity nothing is
        // bound, not even the back button.
        if (getActivity() != null){

            ImageButton backBtn = getActivity().findViewById(R.id.flightDetailsBackBtn);

            TextView arrDir = getActivity().findViewById(R.id.flightDetailsArrDir);
            TextView weatherArrName = getActivity().findViewById(R.id.flightDetailsWeatherArrName);

            WebView webView = getActivity().findViewById(R.id.flightDetailsWebView);
            weatherTemperature = getActivity().findViewById(R.id.flightDetailsArrTemp);
            weatherStatus = getActivity().findViewById(R.id.flightDetailsWeatherStatus);
            weatherWindSpeed = getActivity().findViewById(R.id.flightDetailsWindSpeed);

            ImageView logoImg = getActivity().findViewById(R.id.flightDetailsLogo);
            ImageView aircraftImg = getActivity().findViewById(R.id.flightDetailsAircraftImg);

            TextView flightDetailsTitle = getActivity().findViewById(R.id.flightDetailsTitle);
            TextView flightVoyageNum = getActivity().findViewById(R.id.flightDetailsVoyageNum);

            TextView flightDetailsStatus = getActivity().findViewById(R.id.flightDetailsStatus);

            TextView flightDetailsDepName = getActivity().findViewById(R.id.flightDetailsDepName);
            TextView flightDetailsDepAd = getActivity().findViewById(R.id.flightDetailsDepAd);
            TextView flightDetailsDepTime = getActivity().findViewById(R.id.flightDetailsDepTime);

            TextView flightDetailsArrName = getActivity().findViewById(R.id.flightDetailsArrName);
            TextView flightDetailsArrAd = getActivity().findViewById(R.id.flightDetailsArrAd);
            TextView flightDetailsArrTime = getActivity().findViewById(R.id.flightDetailsArrTime);

            TextView flightDetailsDurationTime = getActivity().findViewById(R.id.flightDetailsDurTime);

            TextView flightDetailsAircraftTitle = getActivity().findViewById(R.id.flightDetailsAircraftTitle);

            TextView flightDetailsAircraft = getActivity().findViewById(R.id.flightDetailsAircraft);

            TextView flightDetailsArrLocation = getActivity().findViewById(R.id.flightDetailsArrLocation);

            TextView flightDetailsTradedRoad = getActivity().findViewById(R.id.flightDetalsTradedRoad);
            TextView flightDetailsRemainingRoad = getActivity().findViewById(R.id.flightDetailsRemainingRoad);

            SeekBar progress = getActivity().findViewById(R.id.flightDetailsMap);

            if (bundle != null){

                // Read before LoadWeather is started further down, because the background lookup
                // depends on it.
                arrAdCode = bundle.getString(getResources().getString(R.string.final_arr_ad_code));

                String aircraftStr = bundle.getString(getResources().getString(R.string.final_aircraft_type));

                // Glide loads the logo from the bundle string into logoImg without blocking this
                // method.
                Glide.with(getActivity()).load(bundle.getString(getResources().getString(R.string.final_company_logo))).into(logoImg);

                // The type is matched against each code ignoring case, and the first match sets
                // the picture. An unknown type leaves the picture as the layout defines it, but
                // the title is still set.
                if (aircraftStr != null){

                    // English resources are used only when LanguageTools.languageCode equals the
                    // English code ignoring case; any other code gets the _mn title and pictures.
                    if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))){

                        flightDetailsAircraftTitle.setText(getResources().getString(R.string.aircraft));

                        if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_b763))){
                            aircraftImg.setImageResource(R.drawable.aircraft_b763_en);
                        } else if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_b747))){
                            aircraftImg.setImageResource(R.drawable.aircraft_b747_en);
                        } else if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_b739))){
                            aircraftImg.setImageResource(R.drawable.aircraft_b739_en);
                        } else if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_b738))){
                            aircraftImg.setImageResource(R.drawable.aircraft_b738_en);
                        } else if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_b737))){
                            aircraftImg.setImageResource(R.drawable.aircraft_b737_en);
                        } else if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_a319))){
                            aircraftImg.setImageResource(R.drawable.aircraft_a319_en);
                        } else if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_a320))){
                            aircraftImg.setImageResource(R.drawable.aircraft_a320_en);
                        } else if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_a321))){
                            aircraftImg.setImageResource(R.drawable.aircraft_a321_en);
                        } else if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_a330)) || aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_a333))){
                            aircraftImg.setImageResource(R.drawable.aircraft_a330_en);
                        } else if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_at72))){
                            aircraftImg.setImageResource(R.drawable.aircraft_atr72_en);
                        } else if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_f50))){
                            aircraftImg.setImageResource(R.drawable.aircraft_f50_en);
                        }

                    } else {

                        // Same code-to-picture table as the English branch, using the _mn
                        // pictures.
                        flightDetailsAircraftTitle.setText(getResources().getString(R.string.aircraft_mn));

                        if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_b763))){
                            aircraftImg.setImageResource(R.drawable.aircraft_b763_mn);
                        } else if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_b747))){
                            aircraftImg.setImageResource(R.drawable.aircraft_b747_mn);
                        } else if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_b739))){
                            aircraftImg.setImageResource(R.drawable.aircraft_b739_mn);
                        } else if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_b738))){
                            aircraftImg.setImageResource(R.drawable.aircraft_b738_mn);
                        } else if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_b737))){
                            aircraftImg.setImageResource(R.drawable.aircraft_b737_mn);
                        } else if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_a319))){
                            aircraftImg.setImageResource(R.drawable.aircraft_a319_mn);
                        } else if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_a320))){
                            aircraftImg.setImageResource(R.drawable.aircraft_a320_mn);
                        } else if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_a321))){
                            aircraftImg.setImageResource(R.drawable.aircraft_a321_mn);
                        } else if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_a330)) || aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_a333))){
                            aircraftImg.setImageResource(R.drawable.aircraft_a330_mn);
                        } else if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_at72))){
                            aircraftImg.setImageResource(R.drawable.aircraft_atr72_mn);
                        } else if (aircraftStr.equalsIgnoreCase(getResources().getString(R.string.final_f50))){
                            aircraftImg.setImageResource(R.drawable.aircraft_f50_mn);
                        }

                    }

                }

                // The page address is the resource prefix with the raw voyage number appended, not
                // the converted number shown in the title.
                String webUrl = getResources().getString(R.string.final_flight_radar_24) + bundle.getString(getResources().getString(R.string.final_voyage_num));

                WebSettings webSettings = webView.getSettings();

                // JavaScript and DOM storage are switched on before any load, so the page's
                // scripts can run when it opens.
                webSettings.setJavaScriptEnabled(true);

                webSettings.setDomStorageEnabled(true);

                // The page loads only when the status matches the departed text in either
                // language. Any other status hides the view with INVISIBLE, so it still takes up
                // its space in the layout.
                if (bundle.getString(getResources().getString(R.string.final_status)).equalsIgnoreCase(getResources().getString(R.string.final_departed)) || bundle.getString(getResources().getString(R.string.final_status)).equalsIgnoreCase(getResources().getString(R.string.final_departed_mn))){
                    webView.loadUrl(webUrl);
                } else {
                    webView.setVisibility(View.INVISIBLE);
                }

                // Whatever the status, each road field shows the bundle text, or ZERO_TIME when
                // that text is the word NULL.
                if (bundle.getString(getResources().getString(R.string.final_status)).equalsIgnoreCase(getResources().getString(R.string.final_departed)) || bundle.getString(getResources().getString(R.string.final_status)).equalsIgnoreCase(getResources().getString(R.string.final_departed_mn))){

                    if (!bundle.getString(getResources().getString(R.string.final_remaining_road)).equalsIgnoreCase(NULL)){
                        flightDetailsRemainingRoad.setText(bundle.getString(getResources().getString(R.string.final_remaining_road)));
                    } else {
                        flightDetailsRemainingRoad.setText(ZERO_TIME);
                    }
                    if (!bundle.getString(getResources().getString(R.string.final_traded_road)).equalsIgnoreCase(NULL)){
                        flightDetailsTradedRoad.setText(bundle.getString(getResources().getString(R.string.final_traded_road)));
                    } else {
                        flightDetailsTradedRoad.setText(ZERO_TIME);
                    }

                } else {

                    if (!bundle.getString(getResources().getString(R.string.final_remaining_road)).equalsIgnoreCase(NULL)){
                        flightDetailsRemainingRoad.setText(bundle.getString(getResources().getString(R.string.final_remaining_road)));
                    } else {
                        flightDetailsRemainingRoad.setText(ZERO_TIME);
                    }

                    if (!bundle.getString(getResources().getString(R.string.final_traded_road)).equalsIgnoreCase(NULL)){
                        flightDetailsTradedRoad.setText(bundle.getString(getResources().getString(R.string.final_traded_road)));
                    } else {
                        flightDetailsTradedRoad.setText(ZERO_TIME);
                    }
                }

                // Screen diagonal in inches, used to scale the web view text
                DisplayMetrics dm = new DisplayMetrics();
                // Example: 1080 by 1920 px at 420 dpi gives about 2.57 by 4.57 inches, so the
                // diagonal is sqrt(6.61 + 20.90), about 5.25 inches.
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                double x = Math.pow(dm.widthPixels / dm.xdpi, TWO);
                double y = Math.pow( dm.heightPixels / dm.ydpi, TWO);
                double screenInch = Math.sqrt( x + y);

                // The diagonal is passed on so WebViewTools can pick the web view's text size from
                // it.
                webViewTools.webViewTextSize(webSettings, screenInch);

                String departureAdTimeStr = bundle.getString(getResources().getString(R.string.final_dep_ad_time));
                String arrivalAdTimeStr = bundle.getString(getResources().getString(R.string.final_arr_ad_time));
                String durationTimeStr = bundle.getString(getResources().getString(R.string.final_duration_time));

                // For each time field, a Java null leaves the view's text as it is, the word NULL
                // shows MINUS, and any other value is shown as given.
                if (departureAdTimeStr != null){

                    if (!departureAdTimeStr.equalsIgnoreCase(NULL)){
                        flightDetailsDepTime.setText(departureAdTimeStr);
                    } else {
                        flightDetailsDepTime.setText(MINUS);
                    }

                }

                if (arrivalAdTimeStr != null){

                    if (!arrivalAdTimeStr.equalsIgnoreCase(NULL)){
                        flightDetailsArrTime.setText(arrivalAdTimeStr);
                    } else {
                        flightDetailsArrTime.setText(MINUS);
                    }

                }

                if (durationTimeStr != null){
                    if (!durationTimeStr.equalsIgnoreCase(NULL)){
                        flightDetailsDurationTime.setText(durationTimeStr);
                    } else {
                        flightDetailsDurationTime.setText(MINUS);
                    }
                }

                // The remaining text fields are copied straight from the bundle with no
                // placeholder rule.
                flightDetailsTitle.setText(bundle.getString(getResources().getString(R.string.final_company)));
                flightVoyageNum.setText(bundle.getString(getResources().getString(R.string.final_voyage_num_converted)));

                flightDetailsStatus.setText(bundle.getString(getResources().getString(R.string.final_status)));

                flightDetailsDepName.setText(bundle.getString(getResources().getString(R.string.final_dep_ad_name)));
                flightDetailsDepAd.setText(bundle.getString(getResources().getString(R.string.final_dep_ad)));

                flightDetailsArrName.setText(bundle.getString(getResources().getString(R.string.final_arr_ad_name)));
                flightDetailsArrAd.setText(bundle.getString(getResources().getString(R.string.final_arr_ad)));

                flightDetailsArrLocation.setText(bundle.getString(getResources().getString(R.string.final_arr_local_time)));

                flightDetailsAircraft.setText(aircraftStr);

                // The arrival code and name are shown a second time, in the weather header.
                arrDir.setText(bundle.getString(getResources().getString(R.string.final_arr_ad)));
                weatherArrName.setText(bundle.getString(getResources().getString(R.string.final_arr_ad_name)));

                // The duration percent must be stored as a decimal integer string, or parseInt
                // throws; SeekBar keeps the value inside the bar's range.
                progress.setProgress(Integer.parseInt(bundle.getString(getResources().getString(R.string.final_duration_percent))));
                // The thumb is replaced once the bar has a height, and the touch listener stops
                // the user from dragging it.
                setSeekBarThumb(progress, getResources());
                progress.setOnTouchListener(this);

                // Started only after arrAdCode is set; the result arrives later through
                // weatherHashMap.
                new LoadWeather().execute();

            }

            // Set up even when there is no bundle, so the user can still leave the screen.
            backBtn.setOnClickListener(this);

        }

    }


    /**
     * Each press builds a new FragmentFlightSub. If typeCode matches neither the international nor
     * the domestic code, the press does nothing.
     */
    @Override
    public void onClick(View button) {

        if (button.getId() == R.id.flightDetailsBackBtn){

            if (DirectionTools.typeCode.equalsIgnoreCase(getResources().getString(R.string.flight_int))){
                pushIntFragments(new FragmentFlightSub());
            } else if (DirectionTools.typeCode.equalsIgnoreCase(getResources().getString(R.string.flight_dom))){
                pushDomFragments(new FragmentFlightSub());
            }

        }

    }

    /**
     * Replaces whatever is in the international frame. The transaction is not added to the back
     * stack, and the call is skipped when the fragment has no activity.
     */
    private void pushIntFragments(Fragment fragment){
        if (getActivity() != null){
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.flightIntFrame, fragment);
            transaction.commit();
        }
    }

    /**
     * Domestic version of pushIntFragments, replacing the content of the domestic frame under the
     * same rules.
     */
    private void pushDomFragments(Fragment fragment){
        if (getActivity() != null){
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.flightDomFrame, fragment);
            transaction.commit();
        }
    }

    /**
     * Resizing waits for a pre-draw callback, because the bar has no height until layout. Each
     * draw checks the height; the first time it is above zero, the thumb is built and the listener
     * removes itself, so this work happens once.
     */
    private static void setSeekBarThumb(final SeekBar seekBar, final Resources res) {
        ViewTreeObserver vto = seekBar.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (seekBar.getHeight() > ZERO) {
                    int diameter;
                    // The thumb follows the bar's height only when the measured height is strictly
                    // between FORTY and FORTY_FIVE. For example, a height of 42 px gives a 37 px
                    // thumb. Any other height uses a fixed 20 px thumb.
                    if ((seekBar.getMeasuredHeight() > FORTY) & (seekBar.getMeasuredHeight() < FORTY_FIVE)){
                        diameter = seekBar.getMeasuredHeight() - FIVE;
                    } else {
                        diameter = TWENTY;
                    }

                    // The cast requires icon_airplane to load as a BitmapDrawable, since its raw
                    // bitmap is what gets scaled.
                    BitmapDrawable dr = (BitmapDrawable) res.getDrawable(R.drawable.icon_airplane);
                    Bitmap bit = dr.getBitmap();
                    // Scales to a square of diameter by diameter pixels, with filtering for
                    // smoother edges.
                    Bitmap bitmapResized = Bitmap.createScaledBitmap(bit, diameter, diameter, true);
                    Drawable thumb = new BitmapDrawable(res, bitmapResized);

                    // Bounds match the scaled bitmap's own size, so the bar draws the thumb at the
                    // new size.
                    thumb.setBounds(ZERO, ZERO, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());
                    seekBar.setThumb(thumb);
                    // Removed only after a thumb is set; while the height stays zero, the listener
                    // keeps checking on every draw.
                    seekBar.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning true lets the current draw go ahead rather than cancelling it.
                return true;
            }
        });
    }

    // Consumes all touches so the flight progress bar cannot be dragged
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    /**
     * Its parameters and result are unused; the fetched data travels back to the main thread
     * through the weatherHashMap field.
     */
    private class LoadWeather extends AsyncTask<String, String, String>{


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            weatherHashMap.clear();

            // The field now points at whatever flightWeatherData returns for the arrival code, and
            // onPostExecute reads that map.
            weatherHashMap = jsonList.flightWeatherData(arrAdCode);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            String temperature;

            // An empty result leaves all weather views showing their current text, and a screen
            // left while loading shows nothing more.
            if (isAdded() && weatherHashMap.size() != ZERO){

                // When the map marks the temperature with MINUS, a Celsius resource string is
                // shown instead of the raw value.
                if (!weatherHashMap.get(getResources().getString(R.string.final_temperature)).equals(MINUS)){
                    temperature = weatherHashMap.get(getResources().getString(R.string.final_temperature));
                } else {
                    temperature = getResources().getString(R.string.final_temperature_celsius);
                }

                weatherTemperature.setText(temperature);

                // The status and wind speed are read with English keys or with _mn keys, following
                // the same language check used for the aircraft title.
                if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))){
                    weatherStatus.setText(weatherHashMap.get(getResources().getString(R.string.final_status)));
                    weatherWindSpeed.setText(weatherHashMap.get(getResources().getString(R.string.final_wind_speed)));
                } else {
                    weatherStatus.setText(weatherHashMap.get(getResources().getString(R.string.final_status_mn)));
                    weatherWindSpeed.setText(weatherHashMap.get(getResources().getString(R.string.final_wind_speed_mn)));
                }

            }

        }
    }

}
