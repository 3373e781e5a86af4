/*
 * Drives the address screens through Robolectric against the local ShopServer: each test logs in
 * where it needs a user, builds each screen from the intent the previous one started, and waits on
 * the main looper for the server's answers before asserting. Rows are checked as AddressInfoBean
 * objects read from the adapters rather than through views.
 */
package com.quaritec.ejsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritec.ejsh.activity.AddressActivity;
import com.quaritec.ejsh.activity.AddressManagerActivity;
import com.quaritec.ejsh.activity.CityActivity;
import com.quaritec.ejsh.activity.DoorActivity;
import com.quaritec.ejsh.activity.ProvinceActivity;
import com.quaritec.ejsh.bean.AddressInfoBean;
import com.quaritec.ejsh.view.MGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The address list, the pick-up point chooser and the address form. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AppHarness {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The adapter fills after the server answers, so this waits until it holds exactly rows
	 * entries.
	 */
	private ListView managerList(final AddressManagerActivity manager, final int rows) throws Exception {
		final ListView list = (ListView) manager.findViewById(R.id.ls_listView);
		waitFor(rows + " addresses", () -> list.getAdapter().getCount() == rows);
		return list;
	}

	private static AddressInfoBean row(ListView list, int position) {
		return (AddressInfoBean) list.getAdapter().getItem(position);
	}

	private static void longPress(ListView list, int position, int choice) {
		// Calls the long-click listener directly, with no row view and the position as id, then
		// picks an item in the dialog it opens; in these tests item 0 deletes and item 1 makes the
		// row the default.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
	}

	@Test
	public void newAddressIsChosenThroughProvinceCityAndDoorAndSaved() throws Exception {
		startApp();
		login("13900000003");
		ActivityController<AddressManagerActivity> managerController = Robolectric.buildActivity(AddressManagerActivity.class).setup();
		final AddressManagerActivity manager = managerController.get();
		// A new phone has no addresses yet, so the screen shows its empty view.
		waitFor("the empty list", () -> manager.findViewById(R.id.rl_noData).getVisibility() == View.VISIBLE);
		manager.findViewById(R.id.btn_addAddress).performClick();
		ActivityController<AddressActivity> formController = Robolectric.buildActivity(AddressActivity.class, shadowOf(manager).getNextStartedActivity()).setup();
		AddressActivity form = formController.get();

		form.findViewById(R.id.RelativeLayoutAddressZone).performClick();
		// Each pick starts the next chooser, which follow builds from that intent; position 0
		// picks the first province.
		ProvinceActivity province = follow(form, ProvinceActivity.class);
		((ListView) province.findViewById(R.id.ls_listView)).performItemClick(null, 0, 0);
		CityActivity city = follow(province, CityActivity.class);
		final ListView cities = (ListView) city.findViewById(R.id.ls_listView);
		waitFor("the cities", () -> cities.getAdapter() != null);
		assertEquals(2, cities.getAdapter().getCount());
		cities.performItemClick(null, 0, 0);
		DoorActivity door = follow(city, DoorActivity.class);
		final ExpandableListView districts = (ExpandableListView) door.findViewById(R.id.list);
		final ExpandableListAdapter adapter = districts.getExpandableListAdapter();
		// The groups come from the server; clicking group 0 then loads its children, hence the
		// second wait.
		waitFor("the districts", () -> adapter.getGroupCount() == 2);
		districts.performItemClick(null, 0, 0);
		waitFor("the doors", () -> adapter.getChildrenCount(0) == 1);
		// getChildView with no convertView builds a fresh row whose grid holds that district's
		// doors; position 1 is picked.
		MGridView doors = (MGridView) adapter.getChildView(0, 0, true, null, districts).findViewById(R.id.mgv_grid);
		doors.performItemClick(null, 1, 1);
		// Picking a door closes the whole chooser chain at once, not just the last screen.
		assertTrue(door.isFinishing() && city.isFinishing() && province.isFinishing());

		// Pausing and resuming the form makes it read the choice back, shown as the place and the
		// door in separate fields.
		formController.pause().resume();
		assertEquals("上海市 浦东新区 金桥小区", text(form, R.id.tv_choiceAddress));
		assertEquals("北门物业", text(form, R.id.tv_bodyAddress));
		assertEquals("13900000003", text(form, R.id.et_phone));
		((EditText) form.findViewById(R.id.et_singName)).setText("李雷");
		((EditText) form.findViewById(R.id.et_moreAddress)).setText("金桥路9号");
		form.findViewById(R.id.btn_sure).performClick();
		waitFor("the address to be saved", () -> form.isFinishing());
		assertEquals("添加成功", toast());

		managerController.pause().resume();
		ListView list = managerList(manager, 1);
		assertEquals("北门物业", row(list, 0).door);
		assertEquals(1, row(list, 0).isDefault);
	}

	@Test
	public void rowClickEditsTheAddress() throws Exception {
		startApp();
		login("13800000001");
		ActivityController<AddressManagerActivity> managerController = Robolectric.buildActivity(AddressManagerActivity.class).setup();
		ListView list = managerList(managerController.get(), 2);
		list.performItemClick(null, 0, 0);
		final AddressActivity form = follow(managerController.get(), AddressActivity.class);
		assertEquals("修改地址", text(form, R.id.tv_title));
		assertEquals("东门便利店", text(form, R.id.tv_bodyAddress));
		((EditText) form.findViewById(R.id.et_moreAddress)).setText("金桥路8号A&B座");
		// The detail contains & so the test shows it comes back unchanged after saving and
		// reloading.
		form.findViewById(R.id.btn_sure).performClick();
		waitFor("the change to be saved", () -> form.isFinishing());
		assertEquals("修改成功", toast());
		managerController.pause().resume();
		final ListView reloaded = managerList(managerController.get(), 2);
		// Waited for rather than asserted because the reloaded rows come from a fresh server
		// answer.
		waitFor("the new detail", () -> "金桥路8号A&B座".equals(row(reloaded, 0).addr));
	}

	@Test
	public void longPressRefusesToDeleteTheDefaultAndSetsOrDeletesOthers() throws Exception {
		startApp();
		login("13800000001");
		final ListView list = managerList(Robolectric.buildActivity(AddressManagerActivity.class).setup().get(), 2);
		// Row 0 is the default, so deleting it is refused with a toast.
		longPress(list, 0, 0);
		assertEquals("默认地址不能被删除", toast());
		longPress(list, 1, 1);
		// Making row 1 the default must also clear the flag on row 0.
		waitFor("the new default", () -> list.getAdapter().getCount() == 2 && row(list, 1).isDefault == 1);
		assertEquals(0, row(list, 0).isDefault);
		// Row 0 is no longer the default, so the same delete now succeeds and only the other row
		// remains.
		longPress(list, 0, 0);
		waitFor("the deletion", () -> "删除成功".equals(toast()));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("田林小区", row(list, 0).district);
	}

	@Test
	public void tickInARowMakesItTheDefaultAndCloses() throws Exception {
		startApp();
		login("13800000001");
		final AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
		ListView list = managerList(manager, 2);
		// A row view is built from the adapter to reach its tick; the click makes that row the
		// default and closes the manager.
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_default).performClick();
		waitFor("the default to change", () -> manager.isFinishing());
		assertEquals("操作成功", toast());
		// Read straight from the "ejsh" file: the key saveDefalutAdd writes holds the new
		// default's district.
		assertEquals("田林小区", manager.getSharedPreferences("ejsh", 0).getString("address", null));
	}

	@Test
	public void formRefusesIncompleteAddresses() throws Exception {
		// No login is needed: the form checks its fields one per click, in the order phone, phone
		// format, name, pickup point, detail, each with its own toast.
		ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class).setup();
		AddressActivity form = controller.get();
		View sure = form.findViewById(R.id.btn_sure);
		sure.performClick();
		assertEquals("手机号不能为空", toast());
		((EditText) form.findViewById(R.id.et_phone)).setText("1380000");
		sure.performClick();
		assertEquals("手机号格式不正确", toast());
		((EditText) form.findViewById(R.id.et_phone)).setText("13800000009");
		sure.performClick();
		assertEquals("姓名不能为空", toast());
		((EditText) form.findViewById(R.id.et_singName)).setText("李雷");
		sure.performClick();
		assertEquals("取货点不能为空", toast());
		// Stores a pickup point under "cityData" directly instead of walking the chooser; the
		// resume makes the form read it.
		form.getSharedPreferences("ejsh", 0).edit().putString("cityData", "上海市 徐汇区 田林小区 西门便利店").commit();
		controller.pause().resume();
		sure.performClick();
		assertEquals("详细地址不能为空", toast());
	}

	@Test
	public void cityListErrorReplyIsReported() throws Exception {
		startApp();
		// Replaces the server, then opens the city chooser alone; the test expects the error toast
		// and no adapter on the list.
		restartServer(catalogue());
		CityActivity city = Robolectric.buildActivity(CityActivity.class, new Intent().putExtra("province", "上海市")).setup().get();
		waitFor("the error", () -> "请求数据出错".equals(toast()));
		assertNull(((ListView) city.findViewById(R.id.ls_listView)).getAdapter());
	}
}
