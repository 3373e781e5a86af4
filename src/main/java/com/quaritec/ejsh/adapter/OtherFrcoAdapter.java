/*
 * Lists product categories. Each row shows a category name and a nested grid of that category's
 * products through OtherFrcoGridAdapter. Tapping a product starts CommodityInfoActivity with its
 * gcode. When setTitle has enabled it, the row header also shows 更多商品 and opens MoreFRCOActivity
 * with the title, the category name and actIndex 99. Both launches go through
 * context.startOtherView.
 */
package com.quaritec.ejsh.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.activity.CommodityInfoActivity;
import com.quaritec.ejsh.activity.MoreFRCOActivity;
import com.quaritec.ejsh.bean.FROCOtherBean;
import com.quaritec.ejsh.view.MGridView;

public class OtherFrcoAdapter extends MyAdapter {
    FROCOtherBean allBean;
    /**
     * Redeclared with the MainActivity type so startOtherView can be called. It hides the Context
     * field of the same name in MyAdapter.
     */
    MainActivity context;
    boolean isCheck;
    /**
     * isCheck and title are set together by setTitle, which does not notify the list, so they only
     * take effect on the next bind.
     */
    String title;

    public OtherFrcoAdapter(MainActivity context) {
        super(context);
        this.context = context;
    }

    public void setAllBean(FROCOtherBean allBean) {
        this.allBean = allBean;
        notifyDataSetChanged();
    }

    public void setTitle(String title, boolean check) {
        this.title = title;
        this.isCheck = check;
    }

    @Override
    public int getCount() {
        // A null bean gives zero rows, and so does an empty data list.
        if (allBean != null && !allBean.data.isEmpty()) {
            return allBean.data.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return allBean.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SubView subView = null;
        if (convertView == null) {
            subView = new SubView();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_frco_item, parent, false);
            subView.mgv_grid = (MGridView) convertView.findViewById(R.id.mgv_grid);
            subView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            subView.rl_view = (RelativeLayout) convertView.findViewById(R.id.rl_titleName);
            subView.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
            convertView.setTag(subView);
        } else {
            subView = (SubView) convertView.getTag();
        }
        if (isCheck) {
            subView.tv_right.setVisibility(View.VISIBLE);
            subView.tv_right.setText("更多商品");
            // In the else branch the listener is not removed, so a recycled row may keep one from
            // an earlier bind. The isCheck test inside onClick stops it from launching while the
            // flag is off.
            subView.rl_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isCheck) {
                        // The extras carry the page title, the row's category name and the value
                        // 99 under actIndex.
                        Intent intt = new Intent(context, MoreFRCOActivity.class);
                        intt.putExtra("title", title);
                        intt.putExtra("subTitle", allBean.data.get(position).name);
                        intt.putExtra("actIndex", 99);
                        context.startOtherView(intt);
                    }
                }
            });
        } else {
            subView.tv_right.setVisibility(View.GONE);
        }
        subView.tv_name.setText(allBean.data.get(position).name);
        // A new grid adapter is built for the row's category on each bind, so recycled rows show
        // the right products.
        subView.mgv_grid.setAdapter(new OtherFrcoGridAdapter(context, allBean.data.get(position)));
        subView.mgv_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int itemPosition, long id) {
                Intent intt = new Intent(context, CommodityInfoActivity.class);
                // The outer position picks the category row and itemPosition picks the product
                // within it. For example, row 2, cell 0 reads
                // allBean.data.get(2).data.get(0).gcode.
                intt.putExtra("gcode", allBean.data.get(position).data.get(itemPosition).gcode);
                context.startOtherView(intt);
            }
        });
        return convertView;
    }

    /**
     * Holder for a category row's views.
     */
    static class SubView {
        MGridView mgv_grid;
        TextView tv_name;
        TextView tv_right;
        RelativeLayout rl_view;
    }
}
