/*
 * Shows doors as an expandable list in which each district is a group header and the group's doors
 * appear together in one grid child. setAllBean swaps in the data and refreshes the list, and
 * every getter reads from allBean.allGroup.data by group position. Each time a child is bound, a
 * new DoorGridAdapter is built for that group's door list. A tap in that grid calls setChoiceDoor
 * on the activity with the group's district and the tapped door's name.
 */
package com.quaritec.ejsh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.ejsh.R;
import com.quaritec.ejsh.activity.DoorActivity;
import com.quaritec.ejsh.bean.AllDoorBean;
import com.quaritec.ejsh.bean.DoorBean;
import com.quaritec.ejsh.bean.DoorItemBean;
import com.quaritec.ejsh.view.MGridView;

public class DoorAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate rows, to feed the grid adapters it creates, and to receive the chosen door.
     */
    DoorActivity context;
    /**
     * Stays null until setAllBean is called, and getGroupCount treats null as zero groups.
     */
    AllDoorBean allBean;

    public DoorAdapter(DoorActivity context) {
        this.context = context;
    }

    /**
     * Replaces the data reference and notifies the list, so group counts and child counts are
     * asked for again.
     */
    public void setAllBean(AllDoorBean allBean) {
        this.allBean = allBean;
        notifyDataSetChanged();
    }


    @Override
    public Object getChild(final int groupPosition, int childPosition) {
        // Indexes the group's door list directly, so it returns one door item rather than the
        // whole list that the grid child shows.
        return allBean.allGroup.data.get(groupPosition).allChild.data.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildView child = null;
        if (convertView == null) {
            // The holder pattern: the grid is looked up once per inflated view and kept in the tag
            // for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_grid_view, parent, false);
            child = new ChildView();
            child.mgv_grid = (MGridView) convertView.findViewById(R.id.mgv_grid);
            convertView.setTag(child);
        } else {
            child = (ChildView) convertView.getTag();
        }
        // A fresh grid adapter is made on every bind, recycled views included, so the grid always
        // shows the current group's doors. The final variable lets the click listener read from
        // this exact instance.
        final DoorGridAdapter adapter = new DoorGridAdapter(context);
        child.mgv_grid.setAdapter(adapter);
        adapter.setAllBean(allBean.allGroup.data.get(groupPosition).allChild.data);
        // The listener is replaced on each bind so it captures the current groupPosition and not
        // the one from the view's earlier use.
        child.mgv_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The door name is read from the grid adapter's own list, which is the list set
                // just above, so position matches the tapped cell.
                context.setChoiceDoor(allBean.allGroup.data.get(groupPosition).district, adapter.getAllBean().get(position).doorName);
            }
        });
        return convertView;
    }

    // A group's doors are shown together in a single grid child
    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose door list is null or empty reports no child, so expanding it shows
        // nothing. For example, an empty list returns 0.
        DoorBean.DoorData temp = allBean.allGroup.data.get(groupPosition);
        if (temp != null && temp.allChild != null && temp.allChild.data != null && !temp.allChild.data.isEmpty()) {
            return 1;
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return allBean.allGroup.data.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Any null link in the chain, or an empty list, yields zero groups. Otherwise the count is
        // the number of districts.
        if (allBean != null && allBean.allGroup != null && allBean.allGroup.data != null && !allBean.allGroup.data.isEmpty()) {
            return allBean.allGroup.data.size();
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        SubView subView = null;
        if (convertView == null) {
            subView = new SubView();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_cate, parent, false);
            subView.tv_title = (TextView) convertView.findViewById(R.id.tv_grid_title);
            subView.rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_titleName);
            subView.iv_right = (ImageView) convertView.findViewById(R.id.iv_title_right);
            convertView.setTag(subView);
        } else {
            subView = (SubView) convertView.getTag();
        }
        // The arrow is set on every bind because a recycled header may still show the arrow for
        // the other state.
        if (isExpanded) {
            subView.iv_right.setImageResource(R.drawable.uparrow);
        } else {
            subView.iv_right.setImageResource(R.drawable.menuarrow);
        }
        // The header text is the group's district, the same value passed to setChoiceDoor.
        String title = allBean.allGroup.data.get(groupPosition).district;
        subView.tv_title.setText(title);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are only positions, which shift whenever setAllBean replaces the data.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The child row itself is not selectable; door taps are handled by the grid's item
        // listener.
        return false;
    }

    /**
     * Holder for the views of a group header.
     */
    static class SubView {
        TextView tv_title;
        RelativeLayout rl_title;
        ImageView iv_right;
    }

    /**
     * Holder for the single grid in a child row.
     */
    static class ChildView {
        MGridView mgv_grid;
    }
}
