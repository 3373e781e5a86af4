/*
 * Tests the search shared by the goods screen and the recipe screens. Typing a word and pressing
 * search opens SearchValueActivity, which groups answers under titles: by sub-category for goods
 * and by recipe for recipes. search drives that flow from any screen with the search box, and
 * groupTitle reads one group's title.
 */
package com.quaritec.ejsh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritec.ejsh.activity.CateAssistantManagerActivity;
import com.quaritec.ejsh.activity.FRCOActivity;
import com.quaritec.ejsh.activity.SearchValueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Goods and recipe search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppHarness {

	/** Types the word into the screen's search box and follows into SearchValueActivity. */
	private SearchValueActivity search(android.app.Activity screen, String word) throws Exception {
		// Clicking imageView21 brings up the box. The text is then submitted through the IME
		// search action, as a keyboard would submit it.
		screen.findViewById(R.id.imageView21).performClick();
		EditText box = (EditText) screen.findViewById(R.id.etSearch);
		box.setText(word);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final SearchValueActivity result = follow(screen, SearchValueActivity.class);
		final ListView list = (ListView) result.findViewById(R.id.ls_listView);
		// Either rows or the empty view ends the wait, so a search with no match returns instead
		// of timing out.
		waitFor("the search answer", () -> list.getAdapter().getCount() > 0 || result.findViewById(R.id.rl_noData).getVisibility() == View.VISIBLE);
		return result;
	}

	private static String groupTitle(SearchValueActivity result, int position) {
		ListView list = (ListView) result.findViewById(R.id.ls_listView);
		// The row is built straight from the adapter, so its title can be read without laying out
		// the list.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_grid_title)).getText().toString();
	}

	@Test
	public void goodsSearchListsTheMatchingGoodsBySubCategory() throws Exception {
		startApp();
		SearchValueActivity result = search(Robolectric.buildActivity(FRCOActivity.class).setup().get(), "酱");
		ListView list = (ListView) result.findViewById(R.id.ls_listView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("熟食", groupTitle(result, 0));
		assertEquals("调味", groupTitle(result, 1));
		assertEquals(View.GONE, result.findViewById(R.id.rl_noData).getVisibility());
	}

	@Test
	public void recipeScreensSearchRecipesAndListTheirMainIngredients() throws Exception {
		startApp();
		CateAssistantManagerActivity recipes = Robolectric.buildActivity(CateAssistantManagerActivity.class).setup().get();
		SearchValueActivity result = search(recipes, "肉");
		ListView list = (ListView) result.findViewById(R.id.ls_listView);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("红烧肉", groupTitle(result, 0));
		assertEquals("青椒肉丝", groupTitle(result, 1));
	}

	@Test
	public void noMatchShowsTheToastAndTheEmptyView() throws Exception {
		startApp();
		Intent intent = new Intent().putExtra("value", "火龙果");
		// Starts the result screen directly with the word in the value extra, skipping the search
		// box.
		final SearchValueActivity result = Robolectric.buildActivity(SearchValueActivity.class, intent).setup().get();
		waitFor("the empty view", () -> result.findViewById(R.id.rl_noData).getVisibility() == View.VISIBLE);
		assertEquals(result.getString(R.string.no_body), toast());
	}

	@Test
	public void searchTextWithAnAmpersandIsSentWhole() throws Exception {
		startApp();
		// The text, ampersand included, is expected to stay one query and match nothing, so the
		// empty view shows with no rows.
		SearchValueActivity result = search(Robolectric.buildActivity(FRCOActivity.class).setup().get(), "番茄&鸡蛋");
		assertEquals(View.VISIBLE, result.findViewById(R.id.rl_noData).getVisibility());
		assertEquals(0, ((ListView) result.findViewById(R.id.ls_listView)).getAdapter().getCount());
	}
}
