/*
 * Inflates a MainLayout holding three expandable menus and the series layouts, and on activity
 * creation starts a background load of the AIP list and puts the index fragment into the content
 * area. Touching a menu layout builds that menu's adapter from AipMenu and empties the other two
 * lists. A child click looks up its title and description in the maps that build filled, matches
 * the title against the loaded list, and shows a detail fragment for the resolved URL. Touching
 * another series layout replaces the whole tab frame instead. The click path depends on the loaded
 * list, the menu maps and the static language code.
 */
package mn.ais.src.fragments.aip;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mn.ais.src.R;
import mn.ais.src.adapter.AipMenuAdapter;
import mn.ais.src.json.JSONList;
import mn.ais.src.layout.MainLayout;
import mn.ais.src.menu.AipMenu;
import mn.ais.src.tools.BundleTools;
import mn.ais.src.tools.LanguageTools;
import mn.ais.src.tools.ProcessTools;

/**
 * This class shows the menu and list of the menu to clients, and clients can choose the specific element
 */

public class FragmentAipAip extends Fragment implements View.OnClickListener,
        ExpandableListView.OnChildClickListener, View.OnTouchListener {

    /**
     * Root view returned by onCreateView; toggleMenu calls into it, so it must be set before any
     * click or child selection.
     */
    private MainLayout mainLayout;
    private final AipMenu menu = new AipMenu();
    private final JSONList jsonList = new JSONList();
    private final BundleTools bundleTools = new BundleTools();

    /**
     * After any menu touch, at most one of these three lists holds an adapter; the other two are
     * set to null.
     */
    private ExpandableListView menuGen, menuEn, menuAd;
    private TextView selectedTitle, selectedDesc;
    /**
     * Child descriptions keyed by parent entry. It stays null until intoAdapter is first called
     * with a known code.
     */
    private HashMap<String, List<String>> menuChild = null;
    /**
     * Parent keys and child titles are set together with menuChild in intoAdapter. onChildClick
     * maps positions through them, so they must come from the same build as the adapter on screen.
     */
    private List<String> menuParent;
    private HashMap<String, List<String>> menuChildTitle;
    /**
     * Rows keyed by resource strings. LoadAIP replaces the whole list when it finishes.
     */
    private ArrayList<HashMap<String, String>> aipList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no activity, null is returned and no view is shown.
        if (getActivity() != null) {
            mainLayout = (MainLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_aip_aip,null);
        }
        return mainLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Static state shared with other screens; each series tab writes its own code here when
        // created.
        ProcessTools.processCode = getResources().getString(R.string.aip_series);
        if (getActivity() != null) {
            ImageButton showMenu = getActivity().findViewById(R.id.btnAipSeriesMenu);
            menuGen = getActivity().findViewById(R.id.menuGen);
            menuEn = getActivity().findViewById(R.id.menuEn);
            menuAd = getActivity().findViewById(R.id.menuAd);
            selectedTitle = getActivity().findViewById(R.id.aipSeriesTitle);
            selectedDesc = getActivity().findViewById(R.id.aipSeriesTitleDesc);

            TextView genTitle = getActivity().findViewById(R.id.menuGenTitle);
            TextView enTitle = getActivity().findViewById(R.id.menuEnTitle);
            TextView adTitle = getActivity().findViewById(R.id.menuAdTitle);

            RelativeLayout genMenu = getActivity().findViewById(R.id.menuGenLayout);
            RelativeLayout enMenu = getActivity().findViewById(R.id.menuEnLayout);
            RelativeLayout adMenu = getActivity().findViewById(R.id.menuAdLayout);
            RelativeLayout amdtMenu = getActivity().findViewById(R.id.amdtSeriesLayout);
            RelativeLayout supsMenu = getActivity().findViewById(R.id.supsSeriesLayout);
            RelativeLayout aicsMenu = getActivity().findViewById(R.id.aicsSeriesLayout);

            // Only a case-insensitive match with the English code gives English titles; any other
            // language code gets the Mongolian strings.
            if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
                genTitle.setText(getResources().getString(R.string.final_gen_menu));
                enTitle.setText(getResources().getString(R.string.final_en_menu));
                adTitle.setText(getResources().getString(R.string.final_ad_menu));
            } else {
                genTitle.setText(getResources().getString(R.string.final_gen_menu_mn));
                enTitle.setText(getResources().getString(R.string.final_en_menu_mn));
                adTitle.setText(getResources().getString(R.string.final_ad_menu_mn));
            }

            // Created before the task starts, so menuItemClick never meets a null list.
            aipList = new ArrayList<>();
            // The task finishes asynchronously. Until then aipList is empty, so a child click only
            // updates the titles and toggles the menu.
            new LoadAIP().execute();

            // Every time the activity is created, the content area starts at the amendment index
            // summary.
            pushFragments(new FragmentAipAipIndex());
            showMenu.setOnClickListener(this);

            // These are touch listeners, not click listeners, so onTouch filters by action before
            // acting.
            genMenu.setOnTouchListener(this);
            enMenu.setOnTouchListener(this);
            adMenu.setOnTouchListener(this);
            amdtMenu.setOnTouchListener(this);
            supsMenu.setOnTouchListener(this);
            aicsMenu.setOnTouchListener(this);

            menuGen.setOnChildClickListener(this);
            menuEn.setOnChildClickListener(this);
            menuAd.setOnChildClickListener(this);
        }
    }


    /**
     * This method is showing the elements of the menu by adapter
     * @param menuCode gen/en/ad
     * @return adapter to menu adapter
     */
    private AipMenuAdapter intoAdapter(String menuCode) {
        // If menuCode matches none of the three codes, menuChild keeps its earlier value while the
        // parent and title lists are read again.
        menuParent = null;
        if (menuCode.equalsIgnoreCase(getResources().getString(R.string.final_gen))) {
            menuChild = menu.aipMenuData(getActivity(), getResources().getString(R.string.final_gen));
        } else if (menuCode.equalsIgnoreCase(getResources().getString(R.string.final_en))) {
            menuChild = menu.aipMenuData(getActivity(), getResources().getString(R.string.final_en));
        } else if (menuCode.equalsIgnoreCase(getResources().getString(R.string.final_ad))) {
            menuChild = menu.aipMenuData(getActivity(), getResources().getString(R.string.final_ad));
        }
        menuParent = menu.getParentList();
        menuChildTitle = menu.getListChildTitleDataMenu();
        // The adapter receives parent titles, parent keys, child titles and child descriptions.
        // Keys and descriptions are the same objects that onChildClick later indexes.
        return new AipMenuAdapter(getActivity(), menu.getParentTitleList(), menuParent, menuChildTitle, menuChild);
    }

    /**
     * This method will load the html file from specific location and show to view for showing
     * @param title item name of menu
     * @param desc description of menu
     */
    private void menuItemClick(String title, String desc) {

        // A new detail fragment is created on every click but is only shown if a URL is found.
        FragmentAipDetail fragmentAipDetail = new FragmentAipDetail();
        String url = null;
        if (aipList.size() != 0) {
            for (HashMap<String, String> row : aipList) {
                // The list's code plus a colon must equal the menu title, ignoring case. For
                // example, a row code "GEN 0.1" matches the title "gen 0.1:". The first matching
                // row wins because of the break.
                if ((row.get(getResources().getString(R.string.final_aip_code)) + ":").equalsIgnoreCase(title)) {
                    if (LanguageTools.languageCode.equalsIgnoreCase(getResources().getString(R.string.final_english))) {
                        // The URL is the row's parent direction joined directly to the English or
                        // Mongolian file name, with no separator added.
                        url = row.get(getResources().getString(R.string.final_aip_parent_direction))
                                + row.get(getResources().getString(R.string.final_aip_en));
                    } else {
                        url = row.get(getResources().getString(R.string.final_aip_parent_direction))
                                + row.get(getResources().getString(R.string.final_aip_mn));
                    }
                    break;
                }
            }
        }
        selectedTitle.setText(title);
        selectedDesc.setText(desc);

        // With no match the content area keeps its current fragment, but the titles still change
        // and the menu still toggles.
        if (url != null) {
            // The URL is stored under the menu-item-name key, which FragmentAipDetail reads back
            // with the same resource string.
            fragmentAipDetail.setArguments(bundleTools.aipDetailBundle(getResources()
                    .getString(R.string.final_menu_item_name), url));
            pushFragments(fragmentAipDetail);
        }
        toggleMenu();
    }

    private void toggleMenu() {
        mainLayout.toggleMenu();
    }

    /**
     * This method is fragment transaction and replace to fragment through it
     * @param fragment fragment
     */
    private void pushFragments(Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // Only the inner content container is replaced, so this tab and its menus stay in
            // place.
            ft.replace(R.id.aip_content_fragment, fragment);
            // commit() schedules the replacement; it is not applied immediately.
            ft.commit();
        }
    }

    private void pushTabFragments(Fragment fragment) {
        if (getActivity() != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // This replaces aipFrame, the container the series tab fragments occupy, so the whole
            // tab is swapped out.
            ft.replace(R.id.aipFrame, fragment);
            ft.commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Registered only on the show-menu button. It empties all three lists before toggling, so
        // each opening starts with collapsed, empty menus.
        menuGen.setAdapter((ExpandableListAdapter) null);
        menuEn.setAdapter((ExpandableListAdapter) null);
        menuAd.setAdapter((ExpandableListAdapter) null);
        toggleMenu();
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition,
                                int childPosition, long id) {
        // The group position selects a parent key, and the child position selects within that
        // key's title and description lists.
        String childTitle = menuChildTitle.get(menuParent.get(groupPosition)).get(childPosition);
        String childDesc = menuChild.get(menuParent.get(groupPosition)).get(childPosition);
        menuItemClick(childTitle, childDesc);
        // Returning false reports the click as not handled.
        return false;
    }

    /**
     * Called for every motion event; only the first of a touch acts. Returning false leaves the
     * event unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first event of a touch acts, so one tap commits one replacement.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Each menu layout builds its own adapter and clears the other two. The series layouts
        // swap the tab through pushTabFragments.
        if (v.getId() == R.id.menuGenLayout) {
            menuGen.setAdapter(intoAdapter(getResources().getString(R.string.final_gen)));
            menuEn.setAdapter((ExpandableListAdapter) null);
            menuAd.setAdapter((ExpandableListAdapter) null);
        } else if (v.getId() == R.id.menuEnLayout) {
            menuEn.setAdapter(intoAdapter(getResources().getString(R.string.final_en)));
            menuGen.setAdapter((ExpandableListAdapter) null);
            menuAd.setAdapter((ExpandableListAdapter) null);
        } else if (v.getId() == R.id.menuAdLayout) {
            menuAd.setAdapter(intoAdapter(getResources().getString(R.string.final_ad)));
            menuGen.setAdapter((ExpandableListAdapter) null);
            menuEn.setAdapter((ExpandableListAdapter) null);
        } else if (v.getId() == R.id.amdtSeriesLayout) {
            pushTabFragments(new FragmentAipAmdt());
        } else if (v.getId() == R.id.supsSeriesLayout) {
            pushTabFragments(new FragmentAipSups());
        } else if (v.getId() == R.id.aicsSeriesLayout) {
            pushTabFragments(new FragmentAipAics());
        }
        return false;
    }


    /**
     * This class loads the AIP list used to resolve the file location of a menu item
     */
    private class LoadAIP extends AsyncTask<String, String, String> {
        /**
         * Carries the loaded list from the background thread to onPostExecute.
         */
        private ArrayList<HashMap<String, String>> loaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread, so it leaves aipList, which menu clicks read, as it is.
         * onPostExecute replaces the field with the result of aipData.
         */
        @Override
        protected String doInBackground(String... strings) {
            loaded = jsonList.aipData();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The field is assigned on the main thread, so menuItemClick sees either the initial
            // empty list or the whole result.
            aipList = loaded;
        }
    }
}
