/*
 * Builds a four-tab host for flight, weather, AIP and NOTAM inside the hosting activity, selects
 * the tab named by the arguments' category, and swaps a section fragment into the shared tab
 * content frame whenever the selected tab changes. onActivityCreated reads the category and an
 * optional sub-tab key from the arguments, registers the tab-change listener, then calls
 * initializeTab, which adds the tabs in a fixed order and selects the requested one as it is
 * added. The listener reads the shared subTab and tabCheck fields to build the child fragment's
 * arguments, falling back to a default series when subTab is absent or unrecognised. The floating
 * menu button replaces the activity's index frame with FragmentIndex.
 */
package mn.ais.src.fragments.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import mn.ais.src.R;
import mn.ais.src.fragments.aip.FragmentAipTabs;
import mn.ais.src.fragments.flight.FragmentFlightTabs;
import mn.ais.src.fragments.notam.FragmentNotamTabs;
import mn.ais.src.fragments.weather.FragmentWeatherTabs;
import mn.ais.src.tools.LanguageTools;
import mn.ais.src.tools.ProcessTools;

/**
 * Implements OnClickListener only for the floating menu button registered in onActivityCreated.
 */
public class FragmentMainTabs extends Fragment implements View.OnClickListener{

    private TabHost tabHost;
    // Allows the flight tab to load its content; the automatic selection of the first tab is skipped while false
    private boolean tabCheck;
    /**
     * Sub-section key taken from the arguments for the requested category; it is kept for the
     * fragment's lifetime and read on every tab change, so a value that matches none of the
     * selected tab's series falls back to that tab's default.
     */
    private String subTab;
    /**
     * Tab indices for setCurrentTab; they match the order in which initializeTab adds the tabs:
     * flight, weather, AIP, NOTAM.
     */
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TWO = 2;
    private static final int THREE = 3;

    public FragmentMainTabs() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_tabs, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Records the main tabs code in the static ProcessTools field, shared with other code.
        ProcessTools.processCode = getResources().getString(R.string.main_tabs);
        Bundle bundle = getArguments();
        // Cleared on each run so an earlier sub-tab cannot carry over when the new arguments hold
        // none for the category.
        subTab = null;
        // Without arguments or an attached activity nothing is built: no listener, no tabs and no
        // menu button handler.
        if (bundle != null && getActivity() != null) {
            tabHost = getActivity().findViewById(R.id.mainTabHost);
            FloatingActionButton buttonMenu = getActivity().findViewById(R.id.menuActionButton);
            // The listener must be in place before the tabs are added, because adding and
            // selecting tabs is what fires it and loads the first content.
            tabHost.setOnTabChangedListener(listener);
            // setup must run before any addTab call on a TabHost obtained with findViewById.
            tabHost.setup();
            // The category is compared without null checks, so the arguments must carry one; a
            // missing value makes equalsIgnoreCase throw.
            String category = bundle.getString(getResources().getString(R.string.bundle_code));
            if (category.equalsIgnoreCase(getResources().getString(R.string.tab_notam))) {
                subTab = bundle.getString(getResources().getString(R.string.notam_type));
            } else if (category.equalsIgnoreCase(getResources().getString(R.string.tab_aip))) {
                subTab = bundle.getString(getResources().getString(R.string.aip_type));
            } else if (category.equalsIgnoreCase(getResources().getString(R.string.tab_weather))) {
                subTab = bundle.getString(getResources().getString(R.string.weather_type));
            } else if (category.equalsIgnoreCase(getResources().getString(R.string.tab_flight))) {
                // Only a flight request enables flight loading up front; for other categories the
                // flag stays false until their own tab branch sets it.
                tabCheck = true;
                subTab = bundle.getString(getResources().getString(R.string.flight_type));
            }
            buttonMenu.setOnClickListener(this);
            initializeTab(category);
        }
    }

    private final TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {

        @Override
        public void onTabChanged(String tabId) {
            // Tab ids are always the tab_* strings, whichever language the indicator labels use.
            if (tabId.equals(getResources().getString(R.string.tab_flight))) {
                // Example with category weather: adding the flight tab first selects it, tabCheck
                // is still false and nothing loads; adding the weather tab and calling
                // setCurrentTab(ONE) runs the weather branch, which sets tabCheck, so a later tap
                // on flight does load flight content.
                if (tabCheck) {
                    Fragment fragment = new FragmentFlightTabs();
                    Bundle bundle = new Bundle();
                    if (subTab != null) {
                        // Only the international and domestic series are recognised; anything
                        // else, including a sub-tab meant for another category, becomes
                        // international.
                        if (subTab.equalsIgnoreCase(getResources().getString(R.string.final_int_series))) {
                            bundle.putString(getResources().getString(R.string.flight_type),
                                    getResources().getString(R.string.final_int_series));
                        } else if (subTab.equalsIgnoreCase(getResources().getString(R.string.final_dom_series))) {
                            bundle.putString(getResources().getString(R.string.flight_type),
                                    getResources().getString(R.string.final_dom_series));
                        } else {
                            bundle.putString(getResources().getString(R.string.flight_type),
                                    getResources().getString(R.string.final_int_series));
                        }
                    } else {
                        bundle.putString(getResources().getString(R.string.flight_type),
                                getResources().getString(R.string.final_int_series));
                    }
                    fragment.setArguments(bundle);
                    pushFragments(fragment);
                }
            } else if (tabId.equals(getResources().getString(R.string.tab_weather))) {
                // Setting the flag here lets a later switch to the flight tab load its content.
                tabCheck = true;
                Fragment fragment = new FragmentWeatherTabs();
                Bundle bundle = new Bundle();
                if (subTab != null) {
                    if (subTab.equalsIgnoreCase(getResources().getString(R.string.final_metar_series))) {
                        bundle.putString(getResources().getString(R.string.weather_type),
                                getResources().getString(R.string.final_metar_series));
                    } else if (subTab.equalsIgnoreCase(getResources().getString(R.string.final_taf_series))) {
                        bundle.putString(getResources().getString(R.string.weather_type),
                                getResources().getString(R.string.final_taf_series));
                    } else {
                        bundle.putString(getResources().getString(R.string.weather_type),
                                getResources().getString(R.string.final_metar_series));
                    }
                } else {
                    bundle.putString(getResources().getString(R.string.weather_type),
                            getResources().getString(R.string.final_metar_series));
                }
                // Each tab change builds a new child fragment with fresh arguments; nothing is
                // reused between switches.
                fragment.setArguments(bundle);
                pushFragments(fragment);
            } else if (tabId.equals(getResources().getString(R.string.tab_aip))) {
                tabCheck = true;
                Fragment fragment = new FragmentAipTabs();
                Bundle bundle = new Bundle();
                // Four AIP series are recognised, checked case-insensitively; an unknown or
                // missing value opens the main AIP series.
                if (subTab != null) {
                    if (subTab.equalsIgnoreCase(getResources().getString(R.string.final_aip_series))) {
                        bundle.putString(getResources().getString(R.string.aip_type), getResources().getString(R.string.final_aip_series));
                    } else if (subTab.equalsIgnoreCase(getResources().getString(R.string.final_amdt_series))) {
                        bundle.putString(getResources().getString(R.string.aip_type), getResources().getString(R.string.final_amdt_series));
                    } else if (subTab.equalsIgnoreCase(getResources().getString(R.string.final_sups_series))) {
                        bundle.putString(getResources().getString(R.string.aip_type), getResources().getString(R.string.final_sups_series));
                    } else if (subTab.equalsIgnoreCase(getResources().getString(R.string.final_aics_series))) {
                        bundle.putString(getResources().getString(R.string.aip_type), getResources().getString(R.string.final_aics_series));
                    } else {
                        bundle.putString(getResources().getString(R.string.aip_type), getResources().getString(R.string.final_aip_series));
                    }
                } else {
                    bundle.putString(getResources().getString(R.string.aip_type), getResources().getString(R.string.final_aip_series));
                }
                fragment.setArguments(bundle);
                pushFragments(fragment);
            } else if (tabId.equals(getResources().getString(R.string.tab_notam))) {
                tabCheck = true;
                Fragment fragment = new FragmentNotamTabs();
                Bundle bundle = new Bundle();
                // Only the A and C series are recognised; every other value, or none, opens the A
                // series.
                if (subTab != null) {
                    if (subTab.equalsIgnoreCase(getResources().getString(R.string.final_a_series))) {
                        bundle.putString(getResources().getString(R.string.notam_type), getResources().getString(R.string.final_a_series));
                    } else if (subTab.equalsIgnoreCase(getResources().getString(R.string.final_c_series))) {
                        bundle.putString(getResources().getString(R.string.notam_type), getResources().getString(R.string.final_c_series));
                    } else {
                        bundle.putString(getResources().getString(R.string.notam_type), getResources().getString(R.string.final_a_series));
                    }
                } else {
                    bundle.putString(getResources().getString(R.string.notam_type), getResources().getString(R.string.final_a_series));
                }
                fragment.setArguments(bundle);
                pushFragments(fragment);
            }
        }
    };

    /**
     * Every tab's content factory returns the same activity tabcontent view, so the tabs share one
     * container and the visible section is whatever fragment pushFragments last placed there.
     * Labels use the English tab strings when LanguageTools.languageCode matches final_english,
     * otherwise the _mn strings.
     */
    private void initializeTab(String category) {
        TabHost.TabSpec tabSpec0 = tabHost.newTabSpec(getResources().getString(R.string.tab_flight));
        tabSpec0.setContent(v -> getActivity().findViewById(android.R.id.tabcontent));
        if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
            tabSpec0.setIndicator(createTabView(getResources().getString(R.string.tab_flight), R.drawable.tab_flight));
        } else {
            tabSpec0.setIndicator(createTabView(getResources().getString(R.string.tab_flight_mn), R.drawable.tab_flight));
        }
        tabHost.addTab(tabSpec0);
        // Selecting right after each addTab keeps the index valid, since the tab at that index now
        // exists. This check uses case-sensitive equals, so a category that only matched ignoring
        // case in onActivityCreated leaves the first tab selected.
        if (category.equals(getResources().getString(R.string.tab_flight))) {
            tabHost.setCurrentTab(ZERO);
        }
        tabHost.setSelected(false);

        TabHost.TabSpec tabSpec1 = tabHost.newTabSpec(getResources().getString(R.string.tab_weather));
        tabSpec1.setContent(v -> getActivity().findViewById(android.R.id.tabcontent));
        if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
            tabSpec1.setIndicator(createTabView(getResources().getString(R.string.tab_weather), R.drawable.tab_weather));
        } else {
            tabSpec1.setIndicator(createTabView(getResources().getString(R.string.tab_weather_mn), R.drawable.tab_weather));
        }
        tabHost.addTab(tabSpec1);
        if (category.equals(getResources().getString(R.string.tab_weather))) {
            tabHost.setCurrentTab(ONE);
        }

        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec(getResources().getString(R.string.tab_aip));
        tabSpec2.setContent(v -> getActivity().findViewById(android.R.id.tabcontent));
        if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
            tabSpec2.setIndicator(createTabView(getResources().getString(R.string.tab_aip), R.drawable.tab_aip));
        } else {
            tabSpec2.setIndicator(createTabView(getResources().getString(R.string.tab_aip_mn), R.drawable.tab_aip));
        }
        tabHost.addTab(tabSpec2);
        if (category.equals(getResources().getString(R.string.tab_aip))) {
            tabHost.setCurrentTab(TWO);
        }

        TabHost.TabSpec tabSpec3 = tabHost.newTabSpec(getResources().getString(R.string.tab_notam));
        tabSpec3.setContent(v -> getActivity().findViewById(android.R.id.tabcontent));
        if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
            tabSpec3.setIndicator(createTabView(getResources().getString(R.string.tab_notam), R.drawable.tab_notam));
        } else {
            tabSpec3.setIndicator(createTabView(getResources().getString(R.string.tab_notam_mn), R.drawable.tab_notam));
        }
        tabHost.addTab(tabSpec3);
        if (category.equals(getResources().getString(R.string.tab_notam))) {
            tabHost.setCurrentTab(THREE);
        }
    }

    /**
     * Inflates with a null parent, so the layout's root layout parameters are not applied and
     * TabHost sizes the indicator itself; the lint warning for this is suppressed.
     */
    @SuppressLint("InflateParams")
    private View createTabView(String tabName, int id) {
        // The id argument is a drawable resource shown as the tab icon next to the label.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_main_tabs, null);
        ((ImageView) view.findViewById(R.id.tab_icon)).setImageResource(id);
        ((TextView) view.findViewById(R.id.tab_text)).setText(tabName);

        return view;
    }

    /**
     * Replaces whatever occupies the shared tab content container with the given fragment. The
     * commit is queued, not run at once, and nothing happens once the fragment is detached from
     * its activity.
     */
    private void pushFragments(Fragment fragment) {
        if (getActivity() != null) {
            FragmentManager mgr = getActivity().getSupportFragmentManager();
            FragmentTransaction trans = mgr.beginTransaction();
            trans.replace(android.R.id.tabcontent, fragment);
            trans.commit();
        }
    }

    /**
     * Targets the activity's indexFrame container rather than the tab content, so the whole tab
     * screen area managed there is replaced.
     */
    private void pushIndexFragments(Fragment fragment) {
        if (getActivity() != null) {
            FragmentManager mgr = getActivity().getSupportFragmentManager();
            FragmentTransaction trans = mgr.beginTransaction();
            trans.replace(R.id.indexFrame, fragment);
            trans.commit();
        }
    }

    /**
     * Only the menu button is registered with this listener, so every click opens the index
     * fragment.
     */
    @Override
    public void onClick(View view) {
        pushIndexFragments(new FragmentIndex());
    }
}
