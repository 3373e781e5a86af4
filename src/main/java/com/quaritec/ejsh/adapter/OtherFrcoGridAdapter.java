/*
 * Fills a grid with the goods of one second-level category held in an OtherFROCItemBean, one cell
 * per entry of its data list. Each cell shows the goods' picture, name, unit and unit price. A
 * nonzero activity price strikes through the unit price and shows a red special-price label. A
 * BadgeView on tv_show shows the count that MainActivity.key holds for the goods' gcode. Cells are
 * recycled through a SubView holder kept in the view tag, so every bind must reset anything an
 * earlier item may have set.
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
import com.quaritec.ejsh.bean.FROCOtherBean;
import com.quaritec.ejsh.utils.AppUtils;
import com.readystatesoftware.viewbadger.BadgeView;

/**
 * 二级分类
 *
 */
public class OtherFrcoGridAdapter extends MyBaseAdapter {
	FROCOtherBean.OtherFROCItemBean allBean;
	MainActivity context;


	public OtherFrcoGridAdapter(MainActivity context,FROCOtherBean.OtherFROCItemBean allBean) {
		super(context);
		this.context = context;
		this.allBean = allBean;
	}

	@Override
	public int getCount() {
		// A null bean or an empty data list gives zero cells, so getView is never asked for a
		// position in those cases.
		return allBean != null && !allBean.data.isEmpty() ? allBean.data
				.size() : 0;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_other_frco_item, parent, false);
			subView.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			// The icon is resized once, at inflation, and a recycled cell keeps the adjusted size.
			AppUtils.changeSize(context, subView.iv_icon);
			subView.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			subView.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			subView.tv_weight = (TextView) convertView
					.findViewById(R.id.tv_weight);
			subView.tv_activityPrice = (TextView) convertView
					.findViewById(R.id.tv_activityPrice);
			subView.tv_show = (TextView) convertView
					.findViewById(R.id.tv_show);
			// The badge is created once per inflated cell and anchored to tv_show; later binds
			// only change its text and visibility.
			subView.view = new BadgeView(context, subView.tv_show);
			subView.view.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			subView.view.setTextSize(11);
			convertView.setTag(subView);
		} else {
			subView = (SubView) convertView.getTag();
		}
		utils.display(subView.iv_icon, "http://www.shop.example" + allBean.data.get(position).url);
		subView.tv_name.setText(allBean.data.get(position).gname);
		subView.tv_weight.setText(allBean.data.get(position).unit);
		subView.tv_money.setText("￥"+allBean.data.get(position).unitprice+"元");
		// Zero means no special price. For example, 0 removes any strike-through and empties the
		// label, while 5.5 strikes through the unit price and builds the red label from 5.5.
		float actPrice=allBean.data.get(position).activityprice;
		if(0==actPrice){
			// 复用的条目可能带有删除线,需清除
			subView.tv_money.getPaint().setFlags(subView.tv_money.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			subView.tv_activityPrice.setText("");
		}else{
			 // OR adds only the strike-through flag so other paint flags survive; the zero branch
			 // removes just this flag with AND-NOT.
			 subView.tv_money.getPaint().setFlags(subView.tv_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			 subView.tv_activityPrice.setText("特价￥"+actPrice+"元");
			 subView.tv_activityPrice.setTextColor(Color.RED);
		}
		int len = 0;
		// len stays 0 when key is null or has no entry for this gcode, which leads to the hide
		// branch.
		if (context.key != null && context.key.get(allBean.data.get(position).gcode) != null) {
			len = context.key.get(allBean.data.get(position).gcode);
		}
		// The badge must be hidden as well as shown, because a recycled cell may still carry a
		// badge from another goods.
		if (len > 0) {
			subView.view.setText(len + "");
			subView.view.show();
		} else {
			subView.view.hide();
		}

		return convertView;
	}

	/**
	 * Holds one cell's child views and badge, and is stored as that cell's tag.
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
