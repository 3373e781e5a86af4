/*
 * Tests the recipe screens: the category overview, one category's full list, the recipe detail,
 * and the user's own recipe list. The recipe detail is the product screen opened with the cate
 * flag. Adding a recipe puts its main ingredients in the cart and records the recipe, so the tests
 * afterwards read both the cart count and MyCateActivity.
 */
package com.quaritec.ejsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritec.ejsh.activity.CateAssistantManagerActivity;
import com.quaritec.ejsh.activity.CommodityInfoActivity;
import com.quaritec.ejsh.activity.MoreCateAssistantActivity;
import com.quaritec.ejsh.activity.MyCateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Recipes. */
@RunWith(RobolectricTestRunner.class)
public class RecipeTest extends AppHarness {

	@Test
	public void categoriesListTheirRecipesAndMoreOpensOneCategory() throws Exception {
		startApp();
		final CateAssistantManagerActivity recipes = Robolectric.buildActivity(CateAssistantManagerActivity.class).setup().get();
		// The overview holds four category rows, each a title bar over a grid of recipes.
		waitFor("the categories", () -> BrowseTest.groups(recipes).getCount() == 4);
		View meat = BrowseTest.row(recipes, 0);
		assertEquals("荤菜类", BrowseTest.text(meat, R.id.tv_grid_title));
		assertEquals("更多菜谱", BrowseTest.text(meat, R.id.tv_right_title));
		assertEquals("红烧肉", BrowseTest.text(BrowseTest.cell(meat, 0), R.id.tv_name));
		// Clicking the first row's title bar opens that category with index 1.
		meat.findViewById(R.id.rl_titleName).performClick();
		Intent more = shadowOf(recipes).getNextStartedActivity();
		assertEquals(1, more.getIntExtra("index", 0));
		final MoreCateAssistantActivity category = Robolectric.buildActivity(MoreCateAssistantActivity.class, more).setup().get();
		waitFor("the category's recipes", () -> BrowseTest.groups(category).getCount() == 1);
		View row = BrowseTest.row(category, 0);
		assertEquals("荤菜类", BrowseTest.text(row, R.id.tv_grid_title));
		((GridView) row.findViewById(R.id.mgv_grid)).performItemClick(null, 0, 0);
		// A recipe cell opens the product screen with the recipe's gcode and cate set to true.
		Intent detail = shadowOf(category).getNextStartedActivity();
		assertEquals(CommodityInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("R001", detail.getStringExtra("gcode"));
		assertTrue(detail.getBooleanExtra("cate", false));
	}

	@Test
	public void addingARecipesMainIngredientsPutsItInMyRecipes() throws Exception {
		startApp();
		login("13800000001");
		final MyCateActivity empty = Robolectric.buildActivity(MyCateActivity.class).setup().get();
		// Before any recipe is added the user has none, so only the empty view shows.
		waitFor("the empty view", () -> empty.findViewById(R.id.rl_noData).getVisibility() == View.VISIBLE);

		Intent intent = new Intent().putExtra("gcode", "R002").putExtra("cate", true);
		final CommodityInfoActivity recipe = Robolectric.buildActivity(CommodityInfoActivity.class, intent).setup().get();
		waitFor("the recipe", () -> ProductTest.text(recipe, R.id.tv_name).length() > 0);
		assertEquals("菜谱详情", ProductTest.text(recipe, R.id.tv_title));
		assertEquals("青椒肉丝", ProductTest.text(recipe, R.id.tv_name));
		// With the cate flag, the weight field holds the ingredient list and the price field holds
		// the method.
		assertTrue(ProductTest.text(recipe, R.id.tv_weight).contains("肉丝150克、青椒200克"));
		assertTrue(ProductTest.text(recipe, R.id.tv_money).startsWith("肉丝用淀粉抓匀"));
		assertEquals("添加主食材到购物车", ((TextView) recipe.findViewById(R.id.btn_add)).getText().toString());
		recipe.findViewById(R.id.btn_add).performClick();
		waitFor("the cart refresh", () -> recipe.isFinishing());
		// The cart goes from its two default lines to four, so the recipe added two lines.
		assertEquals(4, recipe.getSharedPreferences("ejsh", 0).getInt("shopIndex", 0));

		final MyCateActivity mine = Robolectric.buildActivity(MyCateActivity.class).setup().get();
		waitFor("my recipes", () -> BrowseTest.groups(mine).getCount() == 1);
		View cell = BrowseTest.cell(BrowseTest.row(mine, 0), 0);
		assertEquals("青椒肉丝", BrowseTest.text(cell, R.id.tv_name));
	}

	@Test
	public void categoryErrorReplyShowsTheEmptyView() throws Exception {
		startApp();
		// After the server restarts with the catalogue, the category request is expected to end in
		// the empty view and a no-data toast.
		restartServer(catalogue());
		final MoreCateAssistantActivity category = Robolectric.buildActivity(MoreCateAssistantActivity.class, new Intent().putExtra("index", 1)).setup().get();
		waitFor("the empty view", () -> category.findViewById(R.id.rl_noData).getVisibility() == View.VISIBLE);
		assertEquals("暂无数据", toast());
	}
}
