/*
 * Drives an expandable shopping-car list in which groups are ShopGroupBean entries and children
 * are the goods in each group's allShop list. The plus and minus buttons change a goods count
 * locally first, then send it through changeNum; the remove button asks for confirmation, then
 * calls deleteShop. Both requests go through ShoppingActivity.requestNetData. On success they
 * update prices and totals on the activity, copy the group's list into context.bean by group type,
 * and save that bean as JSON under the shopCar preference. Callbacks find their goods by the group
 * and child positions captured when the row was bound.
 */
package com.quaritec.ejsh.adapter;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritec.ejsh.R;
import com.quaritec.ejsh.activity.MainTabActivity;
import com.quaritec.ejsh.activity.ShoppingActivity;
import com.quaritec.ejsh.bean.ShopGroupBean;
import com.quaritec.ejsh.utils.AppUtils;
import com.quaritec.ejsh.utils.DialogUtils;
import com.quaritec.ejsh.utils.PreferencesUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车展示适配器
 */

public class ShopCarAdapter extends BaseExpandableListAdapter {
	LayoutInflater inflater;
	ShoppingActivity context;

	/**
	 * Holds the groups shown; it is null until setAllData, and every callback reads it by
	 * position.
	 */
	ArrayList<ShopGroupBean> allData;
	ArrayList<String> groupName;
	/**
	 * Loads each child row's goods picture from a URL.
	 */
	BitmapUtils utils = null;

	/**
	 * Keeps the caller's list itself, so clearAllData empties that same list.
	 */
	public void setAllData(ArrayList<ShopGroupBean> allData) {
		this.allData = allData;
		notifyDataSetChanged();
	}

	public ShopCarAdapter(ShoppingActivity context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		utils = new BitmapUtils(context);
	}

	/**
	 * Does nothing, not even a refresh, when there is no data or the list is already empty.
	 */
	public void clearAllData() {
		if (allData != null && !allData.isEmpty()) {
			allData.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return allData.get(groupPosition).allShop.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildView child = null;
		if (convertView == null) {
			child = new ChildView();
			convertView = inflater.inflate(R.layout.layout_shopcar, parent,
					false);
			child.iv_jia = (ImageView) convertView.findViewById(R.id.iv_num_jia);
			child.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			child.iv_jian = (ImageView) convertView.findViewById(R.id.iv_num_jian);
			child.tv_money = (TextView) convertView
					.findViewById(R.id.tv_type_money);
			child.tv_userName = (TextView) convertView
					.findViewById(R.id.tv_type_name);
			child.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			child.iv_remove = (ImageView) convertView
					.findViewById(R.id.iv_remove);
			convertView.setTag(child);
		} else {
			child = (ChildView) convertView.getTag();
		}
		// Every bind rewrites the count, price, picture and name and installs new listeners, so a
		// recycled row carries nothing over from another goods.
		child.tv_num.setText(allData.get(groupPosition).allShop.get(
				childPosition).number
				+ "");
		child.tv_money
				.setText("\uffe5"
						+ allData.get(groupPosition).allShop.get(childPosition).unitprice
						+ "\u5143");
		// The picture path is built from the goods' gcode.
		utils.display(child.iv_type, "http://www.shop.example/admin/upload/goods/"
				+allData.get(groupPosition).allShop.get(childPosition).gcode+".jpg");
		child.tv_userName
				.setText(allData.get(groupPosition).allShop.get(childPosition).gname);
		child.iv_remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion runs only when the positive button is pressed, and the gcode is read
				// from allData at that moment.
				DialogUtils.showAlertDialog(
						context,
						context.getString(R.string.app_tip),
						"\u662f\u5426\u5220\u9664\u8be5\u5546\u54c1",
						context.getString(R.string.Ensure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 执行删除操作
								deleteShop(
										allData.get(groupPosition).allShop
												.get(childPosition).gcode,
										groupPosition, childPosition);
							}
						}, context.getString(R.string.Cancel));
			}
		});
		// The count is raised before the request so changeNum sends the new value; onFailure takes
		// it back down by one.
		child.iv_jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 增加个数
				allData.get(groupPosition).allShop.get(childPosition).number += 1;
				// 提交至服务器
				changeNum(
						true,
						groupPosition,
						childPosition,
						allData.get(groupPosition).allShop.get(childPosition).gcode,
						allData.get(groupPosition).allShop.get(childPosition).number);
			}
		});

		child.iv_jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The minus button never takes a count below 1. At 2 it becomes 1 and is sent; at
				// 1 nothing happens and no request is made.
				if (allData.get(groupPosition).allShop.get(childPosition).number >= 2) {
					allData.get(groupPosition).allShop.get(childPosition).number -= 1;
					// 提交至服务器
					changeNum(
							false,
							groupPosition,
							childPosition,
							allData.get(groupPosition).allShop
									.get(childPosition).gcode,
							allData.get(groupPosition).allShop
									.get(childPosition).number);
				}
			}
		});

		return convertView;
	}

	/**
	 * Sends the new count num for gcode. isJia records the direction, so the callbacks can undo
	 * the count change or apply the one-unit price change.
	 */
	private void changeNum(final boolean isJia, final int groupPosition,
			final int childPosition, String gcode, int num) {
		String url = "http://www.shop.example/admin/api/index.php/user/setShoppingNum?uid="
				+ AppUtils.UID
				+ "&ucode="
				+ AppUtils.UCODE
				+ "&gcodes="
				+ gcode
				+ "&numbers=" + num;
		// The activity's progress dialog is hidden in both callbacks.
		context.requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				context.hideDialog();
				AppUtils.showToast(context, "\u4fee\u6539\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
				// Reverts the one-unit count change made in the click handler, in the opposite
				// direction.
				if (isJia) {
					allData.get(groupPosition).allShop.get(childPosition).number -= 1;
				} else {
					allData.get(groupPosition).allShop.get(childPosition).number += 1;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				context.hideDialog();
				try {
					// A reply that is not JSON, or that lacks a true success field, goes through
					// onFailure, which reverts the count.
					if (!new JSONObject(response.result).optBoolean("success")) {
						onFailure(null, null);
						return;
					}
				} catch (JSONException e) {
					onFailure(null, null);
					return;
				}
				AppUtils.showToast(context, "\u4fee\u6539\u6210\u529f");
				// 更改总额
				if (isJia) {
					// price is the goods line total. It is passed with unitprice to
					// AppUtils.addMoney, and the activity's totals for this group type receive the
					// same unitprice through jia.
					allData.get(groupPosition).allShop.get(childPosition).price = 
							AppUtils.addMoney(allData.get(groupPosition).allShop.get(childPosition).price,
									allData.get(groupPosition).allShop.get(childPosition).unitprice);
					context.jia(
							allData.get(groupPosition).allShop
									.get(childPosition).unitprice,
							allData.get(groupPosition).type);
				} else {
					// The minus path mirrors the plus path, using subMoney and jian with one
					// unitprice.
					allData.get(groupPosition).allShop.get(childPosition).price = 
							AppUtils.subMoney(allData.get(groupPosition).allShop.get(childPosition).price,
									allData.get(groupPosition).allShop.get(childPosition).unitprice);
					context.jian(
							allData.get(groupPosition).allShop
									.get(childPosition).unitprice,
							allData.get(groupPosition).type);
				}
				// Type 1 groups are stored as general and type 2 groups as delicious in
				// context.bean; other types are not copied before saving.
				if (allData.get(groupPosition).type == 1) {
					context.bean.data.general = allData.get(groupPosition).allShop;
				} else if (allData.get(groupPosition).type == 2) {
					context.bean.data.delicious = allData.get(groupPosition).allShop;
				}
				// Saves the whole bean under shopCar, the same key that SearchValueAdapter reads
				// in its constructor.
				PreferencesUtils.putString(context, "shopCar", context.gson.toJson(context.bean));
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return allData.get(groupPosition).allShop.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return allData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Reports zero groups when allData is null or empty, so the child methods are not reached
		// without data.
		return allData != null && !allData.isEmpty() ? allData.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupView groupView = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_textview2, parent,
					false);
			groupView = new GroupView();
			groupView.tv_groupName = (TextView) convertView.findViewById(R.id.tv_text);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set here to
			// its minimum size before attaching it.
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.shopping004);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			groupView.tv_groupName.setCompoundDrawables(drawable, null, null, null);
			groupView.tv_groupName.setTextColor(context.getResources()
					.getColor(R.color.black));
			convertView.setTag(groupView);
		} else {
			groupView = (GroupView) convertView.getTag();
		}
		groupView.tv_groupName.setText(allData.get(groupPosition).groupName);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift when goods are removed, so they are declared unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * 删除商品 code 商品id groupIndex 用户的业种 subIndex 用户对应业种 的二级索引
	 */
	private void deleteShop(String code, final int groupIndex,
			final int subIndex) {
		// The goods to delete are identified by gcode together with the user's UID and UCODE.
		String url = "http://www.shop.example/admin/api/index.php/user/delShopping?uid="
				+ AppUtils.UID + "&ucode=" + AppUtils.UCODE + "&gcode=" + code;
		context.requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				context.hideDialog();
				AppUtils.showToast(context, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				context.hideDialog();
				// An empty reply gets its own message and changes nothing locally.
				if (TextUtils.isEmpty(responseInfo.result)) {
					AppUtils.showToast(context, "\u8bf7\u6c42\u6570\u636e\u51fa\u9519,\u8bf7\u91cd\u8bd5");
				} else {
					try {
						JSONObject obj = new JSONObject(responseInfo.result);
						boolean success = obj.optBoolean("success");
						if (success) {
							AppUtils.showToast(context,
									context.getString(R.string.deleteSure));
							// 减少商品套数
							int size = PreferencesUtils.getInt(context,
									"shopIndex");
							float money = PreferencesUtils.getFloat(context,
									"money");
							// The stored goods count goes down by one but never below zero: 3
							// becomes 2, and 0 stays 0.
							if (size > 0) {
								size--;
							} else {
								size = 0;
							}
							// The price and count are read before the entry is removed below.
							// Their product, from AppUtils.mul on both values as strings, is
							// subtracted from the stored money.
							float tempPrice = allData.get(groupIndex).allShop
									.get(subIndex).unitprice;
							int num = allData.get(groupIndex).allShop
									.get(subIndex).number;

							
							money = AppUtils
									.subMoney(money,
											AppUtils.mul(
													tempPrice + "",
													num
															+ ""));
							
							
							// The new money and count go to the activity, to preferences and to
							// the main tab's state before the list itself changes.
							context.jianShop(money, size);
							PreferencesUtils.putInt(context, "shopIndex", size);
							PreferencesUtils.putFloat(context, "money", money);
							MainTabActivity.instance.changeState();
							// 移除该商品,更新本地保存的购物车数据
							allData.get(groupIndex).allShop.remove(subIndex);
							// 需要重新请求数据
							context.getShoppingList();
							// The redraw follows the removal. The group's reduced list is then
							// copied into context.bean and saved, as in changeNum.
							notifyDataSetChanged();
							if (allData.get(groupIndex).type == 1) {
								context.bean.data.general = allData.get(groupIndex).allShop;
							} else if (allData.get(groupIndex).type == 2) {
								context.bean.data.delicious = allData.get(groupIndex).allShop;
							}
							PreferencesUtils.putString(context, "shopCar",
									context.gson.toJson(context.bean));
						} else {
							AppUtils.showToast(context,
									context.getString(R.string.deleteError));
						}
					} catch (JSONException e) {
						// A malformed reply is reported as a failed deletion and leaves local data
						// untouched.
						e.printStackTrace();
						AppUtils.showToast(context,
								context.getString(R.string.deleteError));
					}
				}
			}
		});
	}

	/**
	 * Holds a group row's title view, and is stored as that row's tag.
	 */
	static class GroupView {
		TextView tv_groupName;
	}

	/**
	 * Holds a child row's views so that recycled rows skip findViewById.
	 */
	static class ChildView {
		ImageView iv_type;
		ImageView iv_jian;
		ImageView iv_jia;
		TextView tv_userName;
		TextView tv_money;
		TextView tv_num;
		ImageView iv_remove;
	}

}
