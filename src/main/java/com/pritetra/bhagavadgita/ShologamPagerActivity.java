/*
 * Shows a verse list in a ViewPager, one verse per page, using MyPagerAdapter. open stores the
 * list in the static field and then starts the activity, so the list never travels in the Intent
 * and open must run before onCreate reads it. The "fav" and "random" extras pick the adapter's
 * mode and default to false when absent, which is the plain chapter mode.
 */
package com.pritetra.bhagavadgita;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.pritetra.bhagavadgita.adapter.MyPagerAdapter;
import com.pritetra.bhagavadgita.model.Shologam;

import java.util.ArrayList;

/**
 * Pages through the verses that its opener put in shologams, in the mode that the "fav" and
 * "random" extras name.
 */
public class ShologamPagerActivity extends Activity {

	public static ArrayList<Shologam> shologams;

	public static void open(Context context, ArrayList<Shologam> list,
			boolean fav, boolean random) {
		shologams = list;
		context.startActivity(new Intent(context, ShologamPagerActivity.class)
				.putExtra("fav", fav).putExtra("random", random));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewPager pager = new ViewPager(this);
		// A ViewPager built in code needs an id to save and restore its page, and the tests find
		// it by this id.
		pager.setId(R.id.viewpager);
		pager.setAdapter(new MyPagerAdapter(this, shologams, getIntent()
				.getBooleanExtra("fav", false), getIntent().getBooleanExtra(
				"random", false)));
		setContentView(pager);
	}
}
