/*
 * Feeds an expandable list in which every group row and every child row shows two texts, a title
 * and a label. Groups come from two parallel lists indexed by group position. Children are found
 * by using the group's dataParent string as a key into two maps of parallel lists, and both are
 * read with the same child position.
 */
package mn.ais.src.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import mn.ais.src.R;

public class AipMenuAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Group titles, read by position alongside dataParent, so this list needs at least as many
     * entries as dataParent.
     */
    private final List<String> dataParentTitle;
    private final List<String> dataParent;
    /**
     * Keyed by dataParent entries; each list must line up index by index with the list under the
     * same key in dataChild, because getChildView reads both with one child position.
     */
    private final HashMap<String, List<String>> dataChildTitle;
    private final HashMap<String, List<String>> dataChild;

    public AipMenuAdapter(Context context,
                          List<String> dataParentTitle,
                          List<String> dataParent,
                          HashMap<String, List<String>> dataChildTitle,
                          HashMap<String, List<String>> dataChild) {
        this.context = context;
        this.dataParentTitle = dataParentTitle;
        this.dataChildTitle = dataChildTitle;
        this.dataParent = dataParent;
        this.dataChild = dataChild;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Resolves the group's key from dataParent, then the child at that index; a key missing
        // from dataChild yields null and the call throws.
        return this.dataChild.get(this.dataParent.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions that shift when data changes; hasStableIds reports false
        // accordingly.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        final String parentTitle = dataChildTitle.get(dataParent.get(groupPosition)).get(childPosition);
        final String childText = (String) getChild(groupPosition, childPosition);

        // A recycled row is reused as it is, and only the two texts are reset below, so anything
        // that varies per row must be set here.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_aip_menu_child, null);
        }

        TextView textParent = convertView.findViewById(R.id.menuTitle);
        TextView txtListChild = convertView.findViewById(R.id.lblChild);
        textParent.setText(parentTitle);
        txtListChild.setText(childText);
        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from the dataChild list, so a shorter dataChildTitle list under
        // the same key fails once its missing rows are drawn.
        return this.dataChild.get(this.dataParent.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.dataParent.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.dataParent.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // Shows dataParentTitle in titleParent and the group key itself in lblParent.
        String parentTitle = dataParentTitle.get(groupPosition);
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_aip_menu_parent, null);
        }
        TextView textViewParent = convertView.findViewById(R.id.titleParent);
        TextView lblListHeader = convertView.findViewById(R.id.lblParent);
        lblListHeader.setText(headerTitle);
        textViewParent.setText(parentTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be tapped, so child click listeners on the list receive the clicks.
        return true;
    }

}
