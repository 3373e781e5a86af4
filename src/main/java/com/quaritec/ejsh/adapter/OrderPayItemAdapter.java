/*
 * Lists the goods of one order, showing each item's name, price, quantity and picture. setBean
 * supplies the order and refreshes, and the rows read from its goods list by position.
 */
package com.quaritec.ejsh.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.bean.OrderBean;

public class OrderPayItemAdapter extends MyBaseAdapter {
    MainActivity cont;
    /**
     * Null until setBean is called, and getCount treats that as zero rows.
     */
    OrderBean.OrderInfo bean = null;

    public OrderPayItemAdapter(MainActivity cont) {
        super(cont);
        this.cont = cont;
    }

    public void setBean(OrderBean.OrderInfo bean) {
        this.bean = bean;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null order, a null goods list or an empty goods list all give zero rows.
        if (bean != null && bean.goods != null && !bean.goods.isEmpty()) {
            return bean.goods.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return bean.goods.get(position);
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
            convertView = LayoutInflater.from(cont).inflate(R.layout.layout_order_pay_item, parent, false);
            subView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            // The holder's money field is bound to the unit-price view.
            subView.tv_money = (TextView) convertView.findViewById(R.id.tv_unitPrice);
            subView.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            subView.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(subView);
        } else {
            subView = (SubView) convertView.getTag();
        }
        subView.tv_name.setText(bean.goods.get(position).gname);
        // Only ￥ is prefixed; no unit suffix is added.
        subView.tv_money.setText("￥" + bean.goods.get(position).price);
        // The quantity is followed by 份, so a gamounts of 2 shows as 2份.
        subView.tv_num.setText(bean.goods.get(position).gamounts + "份");

        // The image path is built from gcode as upload/goods/<gcode>.jpg under the fixed host. A
        // null or empty gcode skips the load and clears the picture a reused row may hold.
        if (!TextUtils.isEmpty(bean.goods.get(position).gcode)) {
            utils.display(subView.iv_icon, "http://www.storefront.example/admin/upload/goods/" + bean.goods.get(position).gcode + ".jpg");
        } else {
            subView.iv_icon.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * Holder for a goods row's views.
     */
    static class SubView {
        TextView tv_name;
        TextView tv_money;
        TextView tv_num;
        ImageView iv_icon;
    }
}
