/*
 * Fills a grid with door names from a list, one cell per door, and shrinks the text for names
 * longer than four characters. DoorAdapter supplies the list and reads it back to resolve taps.
 */
package com.quaritec.ejsh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.bean.DoorItemBean;

import java.util.ArrayList;

public class DoorGridAdapter extends MyBaseAdapter {
    MainActivity context;
    ArrayList<DoorItemBean.DoorData> allBean;

    public DoorGridAdapter(MainActivity context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns the same list reference that was set, so a caller indexing it by click position gets
     * the tapped cell's door.
     */
    public ArrayList<DoorItemBean.DoorData> getAllBean() {
        return allBean;
    }


    public void setAllBean(ArrayList<DoorItemBean.DoorData> allBean) {
        this.allBean = allBean;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero cells.
        if (allBean != null && !allBean.isEmpty()) {
            return allBean.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return allBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubView subView = null;
        if (convertView == null) {
            subView = new SubView();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_center_textview, parent, false);
            subView.tv_name = (TextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(subView);
        } else {
            subView = (SubView) convertView.getTag();
        }
        subView.tv_name.setText(allBean.get(position).doorName);
        // The size is set in both branches so a recycled cell does not keep the previous size. For
        // example, a five-character name gets 12 and a four-character name gets 15.
        if (allBean.get(position).doorName.length() > 4) {
            subView.tv_name.setTextSize(12);
        } else {
            subView.tv_name.setTextSize(15);
        }
        return convertView;

    }

    /**
     * Holder for a grid cell's text view.
     */
    static class SubView {
        TextView tv_name;

    }
}
