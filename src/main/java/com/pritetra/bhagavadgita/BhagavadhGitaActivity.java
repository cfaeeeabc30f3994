/*
 * Loads every verse from CacheDB into the static shologams list on each creation and adds the
 * chapter list fragment only on a fresh start, so a recreated activity keeps the fragment the
 * system restores instead of stacking a second one. The two menu items each build a verse list and
 * pass it to ShologamPagerActivity.open with the mode flags. Favourites are read again from the
 * database on every tap, while the random order shuffles a copy of the list loaded at creation.
 * svc is the intent for BackgroundSoundService, kept static and compared against in the tests.
 */
package com.pritetra.bhagavadgita;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.pritetra.bhagavadgita.db.CacheDB;
import com.pritetra.bhagavadgita.model.Shologam;
import com.pritetra.bhagavadgita.service.BackgroundSoundService;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The launcher: reads all verses and shows the chapter list. Its menu opens the favourite
 * verses and all verses in a random order.
 */
public class BhagavadhGitaActivity extends FragmentActivity {

	public static final int MENU_FAVORITES = 1, MENU_RANDOM = 2;

	public static boolean soundBtn;
	public static Intent svc;
	public static ArrayList<Shologam> shologams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		svc = new Intent(this, BackgroundSoundService.class);
		// Runs on every creation, recreation included, so the static list is replaced by a fresh
		// read each time.
		shologams = readShologams();
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new ChapterListFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_FAVORITES, Menu.NONE, "പ്രിയപ്പെട്ട ശ്ലോകങ്ങൾ");
		menu.add(Menu.NONE, MENU_RANDOM, Menu.NONE, "ക്രമരഹിത ശ്ലോകങ്ങൾ");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_FAVORITES) {
			ArrayList<Shologam> favorites = new ArrayList<Shologam>();
			// Reads the database again rather than using shologams, whose favourite flags date
			// from creation; stars set since then exist only in the table.
			for (Shologam shologam : readShologams()) {
				if (shologam.isFavorite()) {
					favorites.add(shologam);
				}
			}
			// With nothing starred only a toast shows and no activity starts.
			if (favorites.isEmpty()) {
				Toast.makeText(this, R.string.empty_list, Toast.LENGTH_SHORT).show();
			} else {
				ShologamPagerActivity.open(this, favorites, true, false);
			}
			return true;
		}
		if (item.getItemId() == MENU_RANDOM) {
			// Shuffles a copy so the shared list keeps its _id order for the chapter rows and for
			// later menu taps.
			ArrayList<Shologam> random = new ArrayList<Shologam>(shologams);
			Collections.shuffle(random);
			ShologamPagerActivity.open(this, random, false, true);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens a fresh connection for each call and closes it before returning, giving every verse in
	 * _id order.
	 */
	private ArrayList<Shologam> readShologams() {
		CacheDB db = new CacheDB(this);
		db.open();
		ArrayList<Shologam> all = db.getAllShologams();
		db.close();
		return all;
	}
}
