/*
 * Feeds an ExpandableListView from a list of Group objects held by reference, so counts and rows
 * are read from that list on every call and reflect its current contents. Group rows bind a name
 * and an image loaded by Picasso; child rows bind only a name. Ids are plain positions.
 */
package com.obnerix.au.project.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnerix.au.project.R;
import com.obnerix.au.project.model.Child;
import com.obnerix.au.project.model.Group;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Drawer menu: one row per Group (icon and name), its Child rows under it. Clicks are handled by
 * MainActivity. A group whose items are null has no children.
 */
public class ExpandListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<Group> groups;

    public ExpandListAdapter(Context context, ArrayList<Group> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null items list counts as zero children, as for a drawer entry with no sub-menu.
        ArrayList<Child> items = groups.get(groupPosition).getItems();
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // items is read without a null check; the list asks only for positions below
        // getChildrenCount, which is 0 for such groups.
        return groups.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are just positions, so a child id repeats across groups; returning false keeps the
        // list from relying on them.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflate only when no recycled row is given; a recycled row is simply rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
        }
        Group group = groups.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.list_group_name)).setText(group.getName());
        // Shows the placeholder while the image loads and nopreview if loading fails; into() on a
        // recycled ImageView replaces any earlier request for that view.
        Picasso.get().load(group.getParentimage())
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.nopreview)
                .into((ImageView) convertView.findViewById(R.id.list_group_image));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_child, parent, false);
        }
        Child child = groups.get(groupPosition).getItems().get(childPosition);
        ((TextView) convertView.findViewById(R.id.list_item_child_name)).setText(child.getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // true so that taps on child rows reach the click listener.
        return true;
    }
}
