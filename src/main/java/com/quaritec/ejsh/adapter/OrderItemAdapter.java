/*
 * Lists the orders in an OrderBean, showing the order code and total for each order with a nonzero
 * status. Each row has a fixed drawable at the right of its price text.
 */
package com.quaritec.ejsh.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.bean.OrderBean;

public class OrderItemAdapter extends MyBaseAdapter {
    MainActivity cont;
    /**
     * Null until setBean is called, which makes getCount report zero rows.
     */
    OrderBean bean = null;

    public OrderItemAdapter(MainActivity cont) {
        super(cont);
        this.cont = cont;
    }

    public void setBean(OrderBean bean) {
        this.bean = bean;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null bean, a null list or an empty list all give zero rows.
        if (bean != null && bean.data != null && !bean.data.isEmpty()) {
            return bean.data.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return bean.data.get(position);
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
            convertView = LayoutInflater.from(cont).inflate(R.layout.layout_order_item, parent, false);
            subView.tv_left = (TextView) convertView.findViewById(R.id.tv_left);
            subView.tv_right = (TextView) convertView.findViewById(R.id.tv_right);
            // The drawable is loaded and sized once per inflated row. setCompoundDrawables draws
            // it only after its bounds are set, here to its minimum size.
            Drawable drawable = cont.getResources().getDrawable(R.drawable.items001);

            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            subView.tv_right.setCompoundDrawables(null, null, drawable, null);
            convertView.setTag(subView);
        } else {
            subView = (SubView) convertView.getTag();
        }
        // Text is written only for orders whose status is nonzero; other rows are left blank.
        if (bean.data.get(position).status != 0) {
            // The code follows the label 订单号：, and the price is prefixed with ￥.
            subView.tv_left.setText("订单号：" + bean.data.get(position).ocode);
            subView.tv_right.setText("￥" + bean.data.get(position).prices);
        } else {
            // Clearing both views keeps a recycled row from showing the previous order's text.
            subView.tv_left.setText("");
            subView.tv_right.setText("");
        }
        return convertView;
    }

    /**
     * Holder for an order row's two text views.
     */
    static class SubView {
        TextView tv_left;
        TextView tv_right;
    }
}
