/*
 * Hosts the app's screens in one activity. On creation it asks for runtime permissions on newer
 * Android versions and shows the index fragment. Navigation works by replacing fragments in one of
 * three containers. The back key is routed by the shared ProcessTools.processCode value, and
 * DirectionTools.typeCode chooses between the international and domestic flight containers. When
 * no process code is set, back closes the activity.
 */
package mn.ais.src.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import mn.ais.src.R;
import mn.ais.src.fragments.flight.FragmentFlightDom;
import mn.ais.src.fragments.flight.FragmentFlightInt;
import mn.ais.src.fragments.flight.FragmentFlightSub;
import mn.ais.src.fragments.main.FragmentIndex;
import mn.ais.src.tools.BundleTools;
import mn.ais.src.tools.DirectionTools;
import mn.ais.src.tools.ProcessTools;

public class MainActivity extends FragmentActivity {

    /**
     * Requested together as one batch by requestForSpecificPermission.
     */
    private final String[] permissions = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runtime permission requests exist only from API 23, the first level above LOLLIPOP_MR1;
        // older versions grant permissions at install.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!checkIfAlreadyHavePermission()) {
                requestForSpecificPermission();
            }
        }
        // The index fragment is pushed on every creation and replaces whatever indexFrame
        // currently holds.
        pushFragments(new FragmentIndex());
    }

    @Override
    public void onBackPressed() {
        // A null process code means no inner screen has been recorded, so back finishes the
        // activity.
        if (ProcessTools.processCode != null) {
            // Each weather or series detail screen goes back to the main tabs, passing the
            // matching series string to BundleTools.callingFragmentMainTabs.
            if (ProcessTools.processCode.equals(getResources().getString(R.string.a_series_detail))) {
                pushFragments(new BundleTools().callingFragmentMainTabs(getResources().getString(R.string.final_a_series)));
            } else if (ProcessTools.processCode.equals(getResources().getString(R.string.c_series_detail))) {
                pushFragments(new BundleTools().callingFragmentMainTabs(getResources().getString(R.string.final_c_series)));
            } else if (ProcessTools.processCode.equals(getResources().getString(R.string.metar_detail))) {
                pushFragments(new BundleTools().callingFragmentMainTabs(getResources().getString(R.string.final_metar_series)));
            } else if (ProcessTools.processCode.equals(getResources().getString(R.string.taf_detail))) {
                pushFragments(new BundleTools().callingFragmentMainTabs(getResources().getString(R.string.final_taf_series)));
            } else if (ProcessTools.processCode.equals(getResources().getString(R.string.flight_sub_list))) {
                // From the flight sub-list, back returns to the list for the current direction; if
                // typeCode matches neither flight_int nor flight_dom, nothing is pushed and back
                // has no effect.
                if (DirectionTools.typeCode.equalsIgnoreCase(getResources().getString(R.string.flight_int))) {
                    pushIntFragments(new FragmentFlightInt());
                } else if (DirectionTools.typeCode.equalsIgnoreCase(getResources().getString(R.string.flight_dom))) {
                    pushDomFragments(new FragmentFlightDom());
                }
            } else if (ProcessTools.processCode.equals(getResources().getString(R.string.flight_details))) {
                // From flight details, back reopens the sub-list in the container of the current
                // direction.
                if (DirectionTools.typeCode.equalsIgnoreCase(getResources().getString(R.string.flight_int))) {
                    pushIntFragments(new FragmentFlightSub());
                } else if (DirectionTools.typeCode.equalsIgnoreCase(getResources().getString(R.string.flight_dom))) {
                    pushDomFragments(new FragmentFlightSub());
                }
            } else {
                // Any other process code returns to the index screen.
                pushFragments(new FragmentIndex());
            }
        } else {
            finish();
        }
    }

    /**
     * Returns true only when GET_ACCOUNTS is granted; onCreate requests the permissions array
     * whenever this returns false.
     */
    private boolean checkIfAlreadyHavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestForSpecificPermission() {
        ActivityCompat.requestPermissions(this, permissions, 101);
    }

    /**
     * Replaces the content of indexFrame without adding the transaction to the back stack; back
     * navigation comes from onBackPressed instead.
     */
    private void pushFragments(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.indexFrame, fragment);
        ft.commit();
    }

    /**
     * Same as pushFragments but targets flightIntFrame, which must exist in the current view
     * hierarchy when the transaction runs.
     */
    private void pushIntFragments(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.flightIntFrame, fragment);
        ft.commit();
    }

    /**
     * Domestic counterpart of pushIntFragments, replacing the content of flightDomFrame.
     */
    private void pushDomFragments(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.flightDomFrame, fragment);
        ft.commit();
    }

}
