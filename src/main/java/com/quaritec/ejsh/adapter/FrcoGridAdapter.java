/*
 * Renders product cells in a grid from FROCBean.data. Each cell loads an image from a fixed host
 * plus the item's url path and shows the name, unit and price. When the item has a nonzero
 * activity price, the regular price is struck through and the special price is shown below it. A
 * badge over tv_show shows the cart quantity read from context.key by the item's gcode. Every
 * binding step sets both states of each view, so recycled cells carry nothing over.
 */
package com.quaritec.ejsh.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.bean.FROCBean;
import com.quaritec.ejsh.utils.AppUtils;
import com.readystatesoftware.viewbadger.BadgeView;

public class FrcoGridAdapter extends MyBaseAdapter {
    FROCBean allBean;
    MainActivity context;

    public FrcoGridAdapter(MainActivity context) {
        super(context);
        this.context = context;
    }

    /**
     * Replaces the data and notifies the grid to redraw.
     */
    public void setAllBean(FROCBean allBean) {
        this.allBean = allBean;
        notifyDataSetChanged();
    }

    public FROCBean getAllBean() {
        return allBean;
    }

    @Override
    public int getCount() {
        // A null bean gives zero cells, and so does an empty data list.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_other_frco_item, parent, false);
            subView.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            // Runs only when a cell is first inflated, so a recycled cell keeps its already
            // adjusted icon.
            AppUtils.changeSize(context, subView.iv_icon);
            subView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            subView.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            subView.tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
            subView.tv_activityPrice = (TextView) convertView.findViewById(R.id.tv_activityPrice);
            subView.tv_show = (TextView) convertView.findViewById(R.id.tv_show);
            // One badge is created per inflated cell and then reused through the holder, with only
            // its text and visibility changing per bind.
            subView.view = new BadgeView(context, subView.tv_show);
            subView.view.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            subView.view.setTextSize(11);

            convertView.setTag(subView);
        } else {
            subView = (SubView) convertView.getTag();
        }
        // The host prefix is concatenated with the item's url, which is used as a path.
        String url = "http://www.storefront.example" + allBean.data.get(position).url;
        utils.display(subView.iv_icon, url);
        subView.tv_name.setText(allBean.data.get(position).gname);
        // The name view is always two lines tall, whatever the name's length.
        subView.tv_name.setLines(2);
        subView.tv_weight.setText(allBean.data.get(position).unit);
        subView.tv_money.setText("￥" + allBean.data.get(position).unitprice + "元");
        float actPrice = allBean.data.get(position).activityprice;
        // A zero activity price means no special. The strike-through bit is cleared with AND-NOT
        // so the other paint flags stay, and the regular price turns red. The else branch sets the
        // bit with OR, turns the regular price black, and shows a red line such as 特价￥9.9元 for an
        // activity price of 9.9.
        if (0 == actPrice) {
            subView.tv_money.getPaint().setFlags(subView.tv_money.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            subView.tv_activityPrice.setText("");
            subView.tv_money.setTextColor(Color.RED);
        } else {
            subView.tv_money.getPaint().setFlags(subView.tv_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            subView.tv_money.setTextColor(Color.BLACK);
            subView.tv_activityPrice.setText("特价￥" + actPrice + "元");
            subView.tv_activityPrice.setTextColor(Color.RED);
        }

        // Badge shows the quantity of this item already in the cart
        int len = 0;
        // If the map is null or has no entry for this gcode, len stays 0 and the badge is hidden.
        // An entry of 3 shows a badge reading 3.
        if (context.key != null && context.key.get(allBean.data.get(position).gcode) != null) {
            len = context.key.get(allBean.data.get(position).gcode);
        }
        if (len > 0) {
            subView.view.setText(String.valueOf(len));
            subView.view.show();
        } else {
            subView.view.hide();
        }
        return convertView;
    }

    /**
     * Holder for a product cell's views and its badge.
     */
    static class SubView {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_weight;
        TextView tv_money;
        TextView tv_activityPrice;
        TextView tv_show;
        BadgeView view;
    }
}
