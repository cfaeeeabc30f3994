/*
 * Runs the app under Robolectric: each test builds the launcher through its full lifecycle, acts
 * on its views and menu, then builds the ShologamPagerActivity from the intent the launcher
 * recorded. Expected verses come from the same assets/shologams.txt that CacheDB loads, so the
 * checks compare against the file instead of copied text. Favourites are set and read through
 * CacheDB directly, and service start and stop are read from the recorded intents.
 */
package com.pritetra.bhagavadgita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritetra.bhagavadgita.db.CacheDB;
import com.pritetra.bhagavadgita.model.Shologam;
import com.pritetra.bhagavadgita.service.BackgroundSoundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class BhagavadhGitaActivityTest {

	BhagavadhGitaActivity main;

	@Before
	public void start() {
		// setup runs create, start and resume, so the chapter fragment and options menu exist
		// before each test.
		main = Robolectric.buildActivity(BhagavadhGitaActivity.class).setup().get();
	}

	@Test
	public void startShowsTheChaptersAndReadsTheVersesFromTheDataFile() throws Exception {
		assertEquals("അധ്യായങ്ങൾ ", text(main.getWindow().getDecorView(), R.id.heading_list));
		ListView list = main.findViewById(R.id.list);
		assertEquals(18, list.getAdapter().getCount());
		assertEquals("അർജുന വിഷാദയോഗഃ", text(list.getAdapter().getView(0, null, list), R.id.chapter_title));
		assertEquals("മോക്ഷസംന്യാസയോഗഃ", text(list.getAdapter().getView(17, null, list), R.id.chapter_title));
		// The static list must match the data file line for line in chapter and Sanskrit text,
		// which shows that _id order follows file order.
		assertEquals(dataFile().stream().map(f -> f[1] + " " + f[3]).collect(Collectors.toList()),
				BhagavadhGitaActivity.shologams.stream().map(s -> s.getChap_id() + " " + s.getSam_text())
						.collect(Collectors.toList()));
	}

	@Test
	public void listSoundButtonStartsAndStopsTheService() {
		// The list's sound button is found once per read; the page test passes a supplier that
		// also redraws the pages.
		assertSoundButtonToggles(() -> main.findViewById(R.id.sound_btn_in_list));
	}

	@Test
	public void tappingChapterOneOpensThePagerOnItsVerses() throws Exception {
		ShologamPagerActivity pager = openChapterOne();
		// Chapter 1 has three lines in the data file, so three pages.
		assertEquals(3, pager(pager).getAdapter().getCount());
		String[] line = dataFile().get(0);
		assertEquals("1 : അർജുന വിഷാദയോഗഃ", text(page(pager), R.id.heading));
		assertEquals("ശ്ലോകം 1\nധൃതരാഷ്ട്ര ഉവാച:", text(page(pager), R.id.tv3));
		// Compares the two texts joined, so only their combined content is checked.
		assertEquals(line[3] + line[4], text(page(pager), R.id.tv1) + text(page(pager), R.id.tv2));
	}

	@Test
	public void arrowsMoveOnePage() {
		ShologamPagerActivity pager = openChapterOne();
		page(pager).findViewById(R.id.right_btn).performClick();
		assertEquals(1, pager(pager).getCurrentItem());
		page(pager).findViewById(R.id.left_btn).performClick();
		assertEquals(0, pager(pager).getCurrentItem());
	}

	@Test
	public void arrowsLeavingTheRangeAreHidden() {
		ShologamPagerActivity pager = openChapterOne();
		// On page 0 of 3 the left arrow is hidden; on page 2, the last, the right arrow is hidden.
		assertArrows(pager, View.GONE, View.VISIBLE);
		pager(pager).setCurrentItem(2);
		assertArrows(pager, View.VISIBLE, View.GONE);
	}

	@Test
	public void starTogglesTheFavouriteInTheDatabase() {
		ShologamPagerActivity pager = openChapterOne();
		page(pager).findViewById(R.id.star_btn).performClick();
		// The first verse of chapter 1 has _id 1 because it is the file's first line.
		assertEquals(List.of(1), ids(readFavorites()));
		assertEquals(R.drawable.star_active, image(page(pager).findViewById(R.id.star_btn)));

		page(pager).findViewById(R.id.star_btn).performClick();
		assertEquals(List.of(), ids(readFavorites()));
		assertEquals(R.drawable.star_btn, image(page(pager).findViewById(R.id.star_btn)));
	}

	@Test
	public void pageSoundButtonStartsAndStopsTheService() {
		ShologamPagerActivity pager = openChapterOne();
		// A click redraws the pages at once; a device reports the service running by then, but
		// Robolectric only once the test says so, so the pages are redrawn again to read it.
		assertSoundButtonToggles(() -> {
			pager(pager).getAdapter().notifyDataSetChanged();
			return page(pager).findViewById(R.id.sound_btn);
		});
	}

	@Test
	public void favouritesOpenTheStarredVersesWithoutArrows() {
		// Stars are set in the database before the menu tap, since the menu reads them from there.
		setFavorite(1, "true");
		setFavorite(4, "true");
		ShologamPagerActivity pager = openFromMenu(BhagavadhGitaActivity.MENU_FAVORITES);
		assertEquals(List.of(1, 4), ids(ShologamPagerActivity.shologams));
		assertEquals(2, pager(pager).getAdapter().getCount());
		assertArrows(pager, View.GONE, View.GONE);

		// Opening again after unstarring shows the menu reads the database each time rather than
		// reusing the earlier list.
		setFavorite(1, "false");
		openFromMenu(BhagavadhGitaActivity.MENU_FAVORITES);
		assertEquals(List.of(4), ids(ShologamPagerActivity.shologams));
	}

	@Test
	public void favouritesWithNoneStarredShowTheEmptyListMessage() {
		shadowOf(main).clickMenuItem(BhagavadhGitaActivity.MENU_FAVORITES);
		assertEquals(main.getString(R.string.empty_list), ShadowToast.getTextOfLatestToast());
		// No recorded activity start means the empty case only shows the toast.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void randomOpensAllVersesAndItsButtonMovesToTheNext() {
		ShologamPagerActivity pager = openFromMenu(BhagavadhGitaActivity.MENU_RANDOM);
		// The launcher's list is in _id order, so sorting the shuffled ids must give it back
		// exactly when the shuffle kept every verse once.
		assertEquals(ids(BhagavadhGitaActivity.shologams),
				ids(ShologamPagerActivity.shologams).stream().sorted().collect(Collectors.toList()));
		assertEquals(View.VISIBLE, page(pager).findViewById(R.id.random_in_page).getVisibility());
		assertArrows(pager, View.GONE, View.GONE);
		page(pager).findViewById(R.id.random_in_page).performClick();
		// The random button moves from page 0 to page 1.
		assertEquals(1, pager(pager).getCurrentItem());
	}

	/** Clicks the button twice; the services that the system reports running follow each click. */
	private void assertSoundButtonToggles(Supplier<ImageView> button) {
		// The fake running-service entry that the sound button reads when it decides which image
		// to show.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(main, BackgroundSoundService.class);
		ActivityManager manager = main.getSystemService(ActivityManager.class);
		button.get().performClick();
		// The reported services change only after each click, matching what a device reports once
		// the service has started or stopped.
		shadowOf(manager).setServices(List.of(running));
		assertEquals(BhagavadhGitaActivity.svc, shadowOf(main).getNextStartedService());
		// The button must show sound_on after starting and soud_off after stopping.
		assertEquals(R.drawable.sound_on, image(button.get()));

		button.get().performClick();
		shadowOf(manager).setServices(List.of());
		assertEquals(BhagavadhGitaActivity.svc, shadowOf(main).getNextStoppedService());
		assertEquals(R.drawable.soud_off, image(button.get()));
	}

	private void assertArrows(ShologamPagerActivity pager, int left, int right) {
		assertEquals(left, page(pager).findViewById(R.id.left_btn).getVisibility());
		assertEquals(right, page(pager).findViewById(R.id.right_btn).getVisibility());
	}

	private ShologamPagerActivity openChapterOne() {
		ListView list = main.findViewById(R.id.list);
		// Clicking the row view from getView fires the listener set there, without laying out the
		// list.
		list.getAdapter().getView(0, null, list).performClick();
		return startedPager();
	}

	private ShologamPagerActivity openFromMenu(int item) {
		shadowOf(main).clickMenuItem(item);
		return startedPager();
	}

	private ShologamPagerActivity startedPager() {
		// The pager reads its list from the static field that open filled before recording this
		// intent.
		return Robolectric.buildActivity(ShologamPagerActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static ViewPager pager(ShologamPagerActivity activity) {
		return activity.findViewById(R.id.viewpager);
	}

	/** The page view of the pager's current verse. */
	private static View page(ShologamPagerActivity activity) {
		ViewPager pager = pager(activity);
		// ViewPager keeps neighbouring pages as children in no fixed order, so the current page is
		// the child whose tv1 shows the current verse's Sanskrit text.
		String verse = ShologamPagerActivity.shologams.get(pager.getCurrentItem()).getSam_text();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (verse.equals(text(pager.getChildAt(i), R.id.tv1))) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shows " + verse);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int image(View view) {
		// Reports which drawable resource the image was created from.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	private static List<Integer> ids(List<Shologam> shologams) {
		return shologams.stream().map(Shologam::getId).collect(Collectors.toList());
	}

	private List<String[]> dataFile() throws Exception {
		return new BufferedReader(new InputStreamReader(main.getAssets().open("shologams.txt"), "UTF-8"))
				.lines().map(line -> line.split("\t")).collect(Collectors.toList());
	}

	private List<Shologam> readFavorites() {
		CacheDB db = new CacheDB(main);
		db.open();
		List<Shologam> all = db.getAllShologams();
		db.close();
		return all.stream().filter(Shologam::isFavorite).collect(Collectors.toList());
	}

	private void setFavorite(int id, String fav) {
		CacheDB db = new CacheDB(main);
		db.open();
		ContentValues values = new ContentValues();
		// Stored as text, since toShologam treats only "true" as starred.
		values.put("fav", fav);
		db.updateFav(values, String.valueOf(id));
		db.close();
	}
}
