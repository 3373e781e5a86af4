/*
 * Lists orders from a list passed at construction, showing each order's number, its price in two
 * fields, and its freight.
 */
package com.quaritec.ejsh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritec.ejsh.R;
import com.quaritec.ejsh.bean.OrderInfoBean;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter {
    Context context;
    /**
     * Kept by reference with no setter, so a caller that changes the list must call
     * notifyDataSetChanged itself.
     */
    ArrayList<OrderInfoBean> allOrder;

    public OrderAdapter(Context context, ArrayList<OrderInfoBean> orderList) {
        this.context = context;
        this.allOrder = orderList;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null, because its size is read directly.
        return allOrder.size();
    }

    @Override
    public Object getItem(int position) {
        return allOrder.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_order_info_item, parent, false);
            // The generic view ids map in order to the order number, the total, the freight and
            // the second price field.
            subView.tv_orderNum = (TextView) convertView.findViewById(R.id.textView20);
            subView.tv_allMoney = (TextView) convertView.findViewById(R.id.textView14);
            subView.tv_freight = (TextView) convertView.findViewById(R.id.textView16);
            subView.tv_tempMoney = (TextView) convertView.findViewById(R.id.textView18);
            convertView.setTag(subView);
        } else {
            subView = (SubView) convertView.getTag();
        }
        subView.tv_orderNum.setText(allOrder.get(position).orderNum);
        // Amounts are wrapped as ￥…元; a price of 12.5 shows as ￥12.5元. The same price fills both
        // this field and tv_tempMoney.
        subView.tv_allMoney.setText("￥" + allOrder.get(position).price + "元");
        subView.tv_freight.setText("￥" + allOrder.get(position).freight + "元");
        subView.tv_tempMoney.setText("￥" + allOrder.get(position).price + "元");
        return convertView;
    }

    /**
     * Holder for an order row's four text views.
     */
    static class SubView {
        TextView tv_orderNum;
        TextView tv_allMoney;
        TextView tv_freight;
        TextView tv_tempMoney;
    }
}
