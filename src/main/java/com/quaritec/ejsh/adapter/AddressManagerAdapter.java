/*
 * Shows the user's saved delivery addresses, one row each, and lets a tap on a row's marker icon
 * make that address the default. getView fills each row from the shared bean list and wires the
 * icon to setDefaultAddress. setDefaultAddress sends the request through the owning activity's
 * requestNetData and parses the JSON reply. On a success flag it hands the chosen bean back to the
 * activity, then redraws the list. setAllBean must supply the list before rows can bind.
 */
package com.quaritec.ejsh.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritec.ejsh.R;
import com.quaritec.ejsh.activity.AddressManagerActivity;
import com.quaritec.ejsh.bean.AddressInfoBean;
import com.quaritec.ejsh.utils.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressManagerAdapter extends MyAdapter
{
	AddressManagerActivity context;

	/**
	 * Holds the very list passed to setAllBean, not a copy, so clearAllData empties the caller's
	 * list as well and getView always reads the list as it is now.
	 */
	ArrayList<AddressInfoBean> allBean;

	public AddressManagerAdapter(AddressManagerActivity cont)
	{
		super(cont);
		this.context = cont;
	}

	public void setAllBean(ArrayList<AddressInfoBean> allBean)
	{
		this.allBean = allBean;
		notifyDataSetChanged();
	}

	public void clearAllData()
	{
		// With no list set yet there is nothing to clear, and no redraw is requested.
		if (allBean != null)
		{
			allBean.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount()
	{
		// A null or empty list both report zero rows, so the list view never calls getView before
		// setAllBean.
		return allBean != null && !allBean.isEmpty() ? allBean.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return allBean.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final SubView subView;
		if (convertView == null)
		{
			subView = new SubView();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_address_manager, parent, false);
			subView.tv_userName = (TextView) convertView.findViewById(R.id.iv_userName);
			subView.tv_userPhone = (TextView) convertView.findViewById(R.id.iv_userPhone);
			subView.tv_address = (TextView) convertView.findViewById(R.id.iv_userAddress);
			subView.tv_north = (TextView) convertView.findViewById(R.id.iv_userNorth);
			subView.iv_default = (ImageView) convertView.findViewById(R.id.iv_default);
			convertView.setTag(subView);
		}
		else
			subView = (SubView) convertView.getTag();

		// Every field is rewritten on each bind because a recycled row still shows the previous
		// address. The full address is province, city, district and addr joined with no separator.
		subView.tv_userName.setText(allBean.get(position).name);
		subView.tv_userPhone.setText(allBean.get(position).phone);
		subView.tv_address.setText(allBean.get(position).province + allBean.get(position).city + allBean.get(position).district + allBean.get(position).addr);
		subView.tv_north.setText(allBean.get(position).door);
		// Only isDefault == 1 gets the shopping009 background; any other value, including 0 or 2,
		// gets shopping011.
		if (allBean.get(position).isDefault == 1)
		{
			subView.iv_default.setBackgroundResource(R.drawable.shopping009);
		}
		else
		{
			subView.iv_default.setBackgroundResource(R.drawable.shopping011);
		}
		// The listener is set again on every bind so that the captured position matches the row
		// now shown rather than the one the recycled view held before.
		subView.iv_default.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				setDefaultAddress(position);
			}
		});
		return convertView;
	}

	/**
	 * 设置默认地址
	 */
	private void setDefaultAddress(final int position)
	{
		// The request names the address by its bean id and carries the logged-in AppUtils.UID and
		// UCODE.
		String url = "http://www.shop.example/admin/api/index.php/district/setDefault?uid=" + AppUtils.UID + "&ucode=" + AppUtils.UCODE + "&aid=" + allBean.get(position).id;
		context.requestNetData(url, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException exception, String message)
			{
				// hideDialog runs first on both outcomes so the dialog is gone before any toast
				// appears.
				context.hideDialog();
				AppUtils.showToast(context, message);
			}

			@Override
			public void onSuccess(ResponseInfo<String> response)
			{
				context.hideDialog();
				if (TextUtils.isEmpty(response.result))
				{
					AppUtils.showToast(context, "请求数据出错,请重试");
				}
				else
				{
					try
					{
						JSONObject obj = new JSONObject(response.result);
						// optBoolean yields false when the key is missing or not a boolean, so
						// such replies take the failure branch.
						boolean isSuccess = obj.optBoolean("success");
						if (isSuccess)
						{
							AppUtils.showToast(context, "操作成功");
							AppUtils.LOGIN_TYPE = 2;
							context.saveDefalutAdd(allBean.get(position));
							context.changeSelectAdd(allBean.get(position));
						}
						else
						{
							AppUtils.showToast(context, "操作失败");
						}
						// The list redraws on both outcomes. This method changes no bean's
						// isDefault itself, so the icons only change if the activity calls above
						// updated the beans.
						notifyDataSetChanged();
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						AppUtils.showToast(context, "请求数据出错,请重试");
					}
				}
			}
		});
	}

	static class SubView
	{
		ImageView iv_default;
		TextView tv_userName, tv_userPhone, tv_address, tv_north;
	}
}
