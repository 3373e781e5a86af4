/*
 * Home screen that shows the user's delivery-address state, an ad slideshow, a search bar and
 * category shortcuts, and checks the server for a newer app build. initWeight wires the views,
 * restores uid, ucode and the address code from preferences, runs checkState, then starts the ad
 * and update requests. onResume registers the login receiver once and re-runs checkState, and a
 * login broadcast triggers an address download. isAddress is shared by checkState, the address
 * callback and onClick, and decides where a tap on the address label leads. A newer build goes
 * through a confirm dialog, a download to external storage and a package and signature comparison
 * before an install intent is sent.
 */
package com.quaritec.ejsh.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaritec.ejsh.MainActivity;
import com.quaritec.ejsh.R;
import com.quaritec.ejsh.adapter.OtherFrcoAdapter;
import com.quaritec.ejsh.bean.AdBean;
import com.quaritec.ejsh.bean.AddressInfoBean;
import com.quaritec.ejsh.utils.AppUtils;
import com.quaritec.ejsh.utils.PreferencesUtils;
import com.quaritec.ejsh.view.ClearEditText;
import com.quaritec.ejsh.view.SlideShowView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 *
 */
public class ActivityMain extends MainActivity implements View.OnClickListener {
	TextView tv_address;// 地址信息
	/**
	 * Besides 0, 1 and 2, onClick also treats -1 like 0; the values 1 and 2 are persisted under
	 * the "AddCode" preference.
	 */
	int isAddress = 0;// 是否有地址判断依据：0表示未登录，1表示无地址，2表示有地址
	/**
	 * Filled only by a successful getLocalAddress response and handed to the address manager, so
	 * it stays null until one arrives.
	 */
	ArrayList<AddressInfoBean> allBean;
	LocalBroadcastManager lbm;
	LoginBroadCast broadCast;
	/**
	 * Last ad response parsed by getAdList.
	 */
	AdBean tempBean;
	SlideShowView ssvShow;
	ClearEditText et_search;
	OtherFrcoAdapter adapter;
	RelativeLayout rl_top;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_main);
	}

	/**
	 * 注册本地广播接收器
	 */
	private void registerLocalBroadCast() {
		// onResume calls this on every return to the foreground, so the guard keeps a single
		// receiver registered instead of adding one per resume.
		if (broadCast != null) {
			return;
		}
		// The action string must equal the one used by whoever sends the login broadcast, or
		// onReceive never fires.
		IntentFilter filter = new IntentFilter("com.example.app.login");
		broadCast = new LoginBroadCast();
		lbm = LocalBroadcastManager.getInstance(this);
		lbm.registerReceiver(broadCast, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerLocalBroadCast();
		// Re-evaluates the address label each time the screen returns, picking up a login or
		// address change made on another screen.
		checkState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterLocalBroadCast();
	}

	/**
	 * 取消本地广播
	 */
	private void unRegisterLocalBroadCast() {
		// Uses the lbm set up in registerLocalBroadCast.
		lbm.unregisterReceiver(broadCast);
	}

	/**
	 * 本地广播
	 *
	 */
	private class LoginBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries no data; the receiver reads the static login phone and only
			// refreshes addresses when it is non-empty.
			if (!TextUtils.isEmpty(AppUtils.LOGIN_PHONE)) {
				getLocalAddress();
			}
		}
	}

	/**
	 * 获取当地地址
	 */
	private void getLocalAddress() {
		// Needs both a non-empty ucode and a non-zero uid; otherwise no request is made and the
		// label keeps what checkState set.
		if (!TextUtils.isEmpty(AppUtils.UCODE) && AppUtils.UID != 0) {
			// 根据uid和ucode查询地址
			String url = "http://www.shop.example/admin/api/index.php/district/getAddress"
					+ "?uid=" + AppUtils.UID + "&ucode=" + AppUtils.UCODE;
			requestNetData(url, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					hideDialog();
					AppUtils.showToast(ActivityMain.this, msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					if (!TextUtils.isEmpty(response.result)) {
						try {
							JSONObject obj = new JSONObject(
									response.result);
							boolean success = obj.optBoolean("success");
							// A reply with success false returns early, leaving the label,
							// isAddress and allBean as they were.
							if (!success) {
								return;
							}
							// getJSONArray throws when "data" is missing; the catch below only
							// prints it.
							JSONArray obj_arr = obj.getJSONArray("data");
							allBean = new ArrayList<AddressInfoBean>();
							for (int i = 0; i < obj_arr.length(); i++) {
								AddressInfoBean bean = new AddressInfoBean();
								JSONObject temp_obj = obj_arr
										.getJSONObject(i);
								// addr, id and default are read with opt* and tolerate missing
								// keys, but the get* calls throw, ending the loop and keeping only
								// the entries parsed before it.
								bean.addr = temp_obj.optString("addr");
								bean.city = temp_obj.getString("city");
								bean.district = temp_obj
										.getString("district");
								bean.door = temp_obj.getString("door");
								bean.id = temp_obj.optInt("id");
								bean.isDefault = temp_obj
										.optInt("default");
								bean.name = temp_obj.getString("name");
								bean.phone = temp_obj.getString("phone");
								bean.province = temp_obj
										.getString("province");
								// Only the entry whose default field is 1 updates the label and
								// preferences; if several are marked, the last one wins, and if
								// none is, the label and isAddress stay unchanged.
								if (bean.isDefault == 1) {// 默认地址
									tv_address.setText(bean.district);
									isAddress = 2;
									PreferencesUtils.putString(
											ActivityMain.this,
											"address",
											bean.district);
									PreferencesUtils.putInt(
											ActivityMain.this,
											"AddCode", isAddress);
								}
								allBean.add(bean);
							}
							// An empty data array means the user has no saved address: isAddress
							// becomes 1 and the stored "address" is set to the add-new-address
							// prompt text.
							if (allBean.isEmpty()) {
								tv_address
										.setText(R.string.add_new_address);
								isAddress = 1;
								PreferencesUtils
										.putString(
												ActivityMain.this,
												"address",
												getResources()
														.getString(
																R.string.add_new_address));
								PreferencesUtils.putInt(
										ActivityMain.this, "AddCode",
										isAddress);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached only when the response body was non-empty, including after a
						// JSON error.
						hideDialog();
					}
				}
			});
		}
	}

	@Override
	public void initWeight() {
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setOnClickListener(this);
		findViewById(R.id.imageView13).setOnClickListener(this);
		findViewById(R.id.imageView12).setOnClickListener(this);
		findViewById(R.id.imageView7).setOnClickListener(this);
		findViewById(R.id.imageView9).setOnClickListener(this);
		findViewById(R.id.imageView8).setOnClickListener(this);
		findViewById(R.id.imageView10).setOnClickListener(this);
		findViewById(R.id.imageView11).setOnClickListener(this);

		findViewById(R.id.imageView21).setOnClickListener(this);
		findViewById(R.id.view_empty).setOnClickListener(this);

		et_search = (ClearEditText) findViewById(R.id.etSearch);
		et_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the keyboard's search action starts a search; returning false
						// leaves the event unconsumed.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							AppUtils.hideKey(ActivityMain.this);
							// Hides the search bar before leaving so it is closed when the user
							// comes back.
							rl_top.setVisibility(View.GONE);
							Intent intt = new Intent(ActivityMain.this,
									SearchValueActivity.class);
							intt.putExtra("value", et_search.getText()
									.toString());
							startOtherView(intt);
						}
						return false;
					}
				});
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);

		findViewById(R.id.btnSearch).setOnClickListener(this);

		// Session values are restored before getAdList runs, because the ad URL embeds UID and
		// UCODE.
		AppUtils.UID = PreferencesUtils.getInt(this, "uid");
		AppUtils.UCODE = PreferencesUtils.getString(this, "ucode");
		// Loaded from storage, then immediately overwritten by checkState.
		isAddress = PreferencesUtils.getInt(this, "AddCode");
		checkState();
		// 广告事件处理
		ssvShow = (SlideShowView) findViewById(R.id.iv_ad);
		getAdList();
		getUpdate();
	}

	/**
	 * 获取版本更新信息
	 */
	private void getUpdate() {
		requestNetData("http://www.shop.example/admin/api/index.php/update/getUpdate",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (!TextUtils.isEmpty(response.result)) {
							AppUtils.logs(getClass(), response.result);
							try {
								JSONObject obj = new JSONObject(
										response.result);
								if (obj.optBoolean("success")) {
									JSONObject subOjb = obj.getJSONArray(
											"data").getJSONObject(0);
									// Only the first element of data is read; an update is offered
									// when its judgment exceeds the installed version code, e.g.
									// 12 against 11 shows the dialog, 11 against 11 does not.
									int judgment = subOjb.getInt("judgment");
									final String url = subOjb
											.getString("url");
									if (judgment > AppUtils
											.getVersionCode(ActivityMain.this)) {
										showUpdataDialog(url);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					// Update-check failures are ignored without feedback.
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * 获取广告列表
	 */
	private void getAdList() {
		String url = "http://www.shop.example/admin/api/index.php/poster/getCategory" + "?uid="
				+ AppUtils.UID + "&ucode=" + AppUtils.UCODE + "&category=1";
		requestNetData(url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				hideDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				hideDialog();
				if (!TextUtils.isEmpty(response.result)) {
					AppUtils.logs(getClass(), response.result);
					// An unparsable body becomes an empty object, so the message check finds
					// nothing and the raw text still goes to gson below.
					JSONObject invalidObj;
					try {
						invalidObj = new JSONObject(response.result);
					} catch (JSONException e) {
						invalidObj = new JSONObject();
					}
					String msg = invalidObj.optString("message");
					// Any non-empty message is treated as an error: it is shown and the slideshow
					// is not built.
					if (!TextUtils.isEmpty(msg)) {
						AppUtils.showToast(ActivityMain.this, msg);
						return;
					}
					tempBean = gson.fromJson(response.result, AdBean.class);
					// With no items the slideshow is left as it was.
					if (tempBean == null || tempBean.data == null || tempBean.data.isEmpty())
						return;
					ArrayList<String> allUrl = new ArrayList<String>();
					for (AdBean.AdItemBean item : tempBean.data) {
						// Item urls are paths, so the site host is put in front of each.
						allUrl.add("http://www.shop.example" + item.url);
					}
					ssvShow.initData(allUrl);
					ssvShow.show();
				}
			}
		});

	}

	/**
	 * 检查当前状态
	 */
	private void checkState() {
		// Login is judged only by the static LOGIN_PHONE; a cached "address" text gives state 2,
		// otherwise state 1, and only state 1 is written back here.
		if (!TextUtils.isEmpty(AppUtils.LOGIN_PHONE)) {
			String add = PreferencesUtils.getString(this, "address");
			if (!TextUtils.isEmpty(add)) {
				tv_address.setText(add);
				isAddress = 2;
			} else {
				tv_address.setText(R.string.add_new_address);
				isAddress = 1;
				PreferencesUtils.putInt(this, "AddCode", 1);
			}
		} else {
			tv_address.setText(R.string.login_register);
			isAddress = 0;
		}
	}

	/**
	 * 显示更新提示对话框
	 */
	protected void showUpdataDialog(final String url) {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("版本升级");
		builer.setMessage("有新版本可供升级，请升级后使用");
		// 当点确定按钮时从服务器上下载 新的apk 然后安装
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog is dismissed before the download starts its own progress dialog.
				downLoadApk(url);
			}
		});
		// 当点取消按钮时不做任何事情
		builer.setNegativeButton("取消", null);
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	/**
	 * 下载apk安装包
	 */
	protected void downLoadApk(final String url) {
		final ProgressDialog pd;
		// 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();

		HttpUtils http = new HttpUtils();
		// The file name is fixed, so each download goes to the same path on external storage.
		final String apkFile = Environment.getExternalStorageDirectory()
				+ "/updata.apk";
		AppUtils.logs(getClass(), url);
		http.download(url, apkFile, new RequestCallBack<File>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Percentage is computed in long before the cast, e.g. current 512000 of total
				// 2048000 gives 25.
				pd.setProgress((int) (100 * current / total));
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				AppUtils.showToast(ActivityMain.this, "更新失败");
				pd.cancel();
			}

			@Override
			public void onSuccess(ResponseInfo<File> oFile) {
				pd.dismiss(); // 结束掉进度条对话框
				File file = new File(apkFile);
				// The download is installed only if it matches this app's package and signatures;
				// otherwise the file is deleted and a failure toast is shown.
				if (!isSignedAsThisApp(file)) {
					file.delete();
					AppUtils.showToast(ActivityMain.this, "更新失败");
					return;
				}
				installApk(file);
			}
		});
	}

	/**
	 * 校验安装包与当前应用的包名和签名一致
	 */
	private boolean isSignedAsThisApp(File file) {
		PackageManager pm = getPackageManager();
		// Reads the package name and signatures from the archive without installing it.
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		// Rejects an archive that cannot be read, has no signatures, or declares a different
		// package name.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares both signature arrays element by element in order, so every
			// signature must match in the same position.
			return own.signatures != null
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// If this app's own package info cannot be found, the archive is rejected.
			return false;
		}
	}

	/**
	 * 安装apk
	 */
	protected void installApk(File file) {
		// ACTION_VIEW with the APK MIME type on a file Uri hands the package to the system
		// installer.
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address:
			// States 0 and -1 open login with request code 100, state 2 opens the address manager
			// with allBean, and state 1 does nothing on this tap.
			if (isAddress == 0 || isAddress == -1) {
				Intent intt = new Intent(this, LoginOrRegisterActivity.class);
				startOtherViewForCode(intt, 100);
			} else if (isAddress == 2) {
				Intent intt = new Intent();
				intt.setClass(this, AddressManagerActivity.class);
				intt.putExtra("addressList", allBean);
				startOtherView(intt);
			}
			break;
		case R.id.imageView21:// 显示搜索框
			AppUtils.showKey(this);
			rl_top.setVisibility(View.VISIBLE);
			break;
		// Each shortcut opens the same activity with a different index: imageView7 gives 3,
		// imageView8 0, imageView9 1 and imageView10 2.
		case R.id.imageView7:
			Intent intt3 = new Intent(this, OtherFRCOActivity.class);
			intt3.putExtra("index", 3);
			startOtherView(intt3);
			break;
		case R.id.imageView8:
			Intent intt0 = new Intent(this, OtherFRCOActivity.class);
			intt0.putExtra("index", 0);
			startOtherView(intt0);
			break;
		case R.id.imageView9:
			Intent intt1 = new Intent(this, OtherFRCOActivity.class);
			intt1.putExtra("index", 1);
			startOtherView(intt1);
			break;
		case R.id.imageView10:
			Intent intt2 = new Intent(this, OtherFRCOActivity.class);
			intt2.putExtra("index", 2);
			startOtherView(intt2);
			break;
		case R.id.imageView11:
			startOtherView(MyCateActivity.class);
			break;
		case R.id.imageView12:
			startOtherView(FRCOActivity.class);
			break;
		case R.id.imageView13:
			startOtherView(CateAssistantManagerActivity.class);
			break;
		// The search button and the empty overlay both only hide the keyboard and the search bar;
		// the search itself starts from the keyboard action.
		case R.id.btnSearch:
		case R.id.view_empty:
			AppUtils.hideKey(this);
			rl_top.setVisibility(View.GONE);
			break;
		}
	}
}
