/*
 * Builds one ViewPager page per verse, showing the Sanskrit and Malayalam text, a chapter heading
 * and the verse number with its speaker. Each page reads its favourite state from CacheDB, and the
 * star button writes the toggled state back. Navigation buttons are shown or hidden depending on
 * the fav or random mode and on the page's position. A sound toggle starts or stops
 * BackgroundSoundService, as the chapter list does. Because getItemPosition returns POSITION_NONE,
 * every notifyDataSetChanged call makes the pager drop and rebuild its pages, which reloads their
 * favourite and sound state.
 */
package com.pritetra.bhagavadgita.adapter;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritetra.bhagavadgita.BhagavadhGitaActivity;
import com.pritetra.bhagavadgita.R;
import com.pritetra.bhagavadgita.db.CacheDB;
import com.pritetra.bhagavadgita.model.Shologam;
import com.pritetra.bhagavadgita.service.BackgroundSoundService;

import java.util.ArrayList;

public class MyPagerAdapter extends PagerAdapter {

	Context context;
	/**
	 * These view fields are reassigned on every instantiateItem call, so they hold the views of
	 * the page built most recently.
	 */
	TextView tv1, tv2, heading, upavachaTv;
	ArrayList<Shologam> Shologams;
	ImageView leftBtn, rightBtn, randomBtn, soundBtn, starBtn;
	/**
	 * fav hides both arrow buttons; random hides them and shows the single advance button instead.
	 */
	boolean fav, random;
	FragmentManager fm;
	Shologam favCheckShologam;

	public MyPagerAdapter(Context context, ArrayList<Shologam> Shologams,
			boolean fav, boolean random) {

		this.context = context;
		this.Shologams = Shologams;
		this.fav = fav;
		this.random = random;
	}

	@Override
	public int getCount() {
		// There is one page per list entry; an empty list gives a pager with no pages.
		return Shologams.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough here.
		return view == object;
	}

	/**
	 * Indexed by getUpavcha() - 1, so upavcha values must be 1 to 4.
	 */
	String[] upavacha = new String[] { "ധൃതരാഷ്ട്ര ഉവാച:", "സഞ്ജയ ഉവാച:",
			"അർജുന ഉവാച:", "ശ്രീഭഗവാനുവാച:" };
	String[] adhyayam = new String[] { "അർജുന വിഷാദയോഗഃ",
			"സാംഖ്യായോഗഃ", "കർമയോഗഃ", "ജ്ഞാനകർമസംന്യാസയോഗഃ",
			"സംന്യാസയോഗഃ", "ആത്മസംയമയോഗഃ", "ജ്ഞാനവിജ്ഞാനയോഗഃ",
			"അക്ഷരബ്രഹ്മയോഗഃ", "രാജവിദ്യാരാജഗുഹ്യയോഗഃ", "വിഭൂതിയോഗഃ",
			"വിശ്വരൂപദർശനയോഗഃ", "ഭക്തിയോഗഃ", "ക്ഷേത്രക്ഷേത്രജ്ഞവിഭാഗയോഗഃ",
			"ഗുണത്രയവിഭാഗയോഗഃ", "പുരുഷോത്തമയോഗഃ",
			"ദൈവാസുരസമ്പദ്വിഭാഗയോഗഃ", "ശ്രദ്ധാത്രയവിഭാഗയോഗഃ",
			"മോക്ഷസംന്യാസയോഗഃ" };

	@Override
	public Object instantiateItem(final ViewGroup collection, final int pos) {
		LayoutInflater inflater = (LayoutInflater) collection.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Shologam shologam = Shologams.get(pos);

		View view = inflater.inflate(R.layout.viewpage, null);
		tv1 = view.findViewById(R.id.tv1);
		tv2 = view.findViewById(R.id.tv2);

		heading = view.findViewById(R.id.heading);
		upavachaTv = view.findViewById(R.id.tv3);
		starBtn = view.findViewById(R.id.star_btn);
		
		 // The favourite state comes from the database row for this id, not from the Shologam
		 // object, and the connection is opened and closed around the single lookup.
		 CacheDB db = new CacheDB(context);
		 db.open();
		favCheckShologam = db.getFavById(shologam.getId());
		db.close();
		
 		if(favCheckShologam.isFavorite()){
		starBtn.setImageResource(R.drawable.star_active);
		}else{
			starBtn.setImageResource(R.drawable.star_btn);
		}

		starBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row is read again at click time, so the toggle acts on the stored value even
				// if this page was built before another change.
				CacheDB db = new CacheDB(context);
				db.open();
				favCheckShologam = db.getFavById(shologam.getId());
				db.close();
				if (!favCheckShologam.isFavorite()) {
					 // The whole row is rewritten with the same values and only fav flipped; the
					 // flag is stored as the string "true" or "false".
					 ContentValues updateFav = new ContentValues(); 
					 updateFav.put("_id",shologam.getId());
						updateFav.put("prime_id", shologam.getQuote_id());
						updateFav.put("chap_id", shologam.getChap_id());
						updateFav.put("upavacha_id", shologam.getUpavcha());
						updateFav.put("sam_text", shologam.getSam_text());
						updateFav.put("mal_text", shologam.getMal_text());
						updateFav.put("fav", "true");
					 db = new CacheDB(context);
					 db.open();
					// The icon changes only if updateFav reports success, and the refresh rebuilds
					// the pages so they show the new state.
					if (db.updateFav(updateFav, String.valueOf(shologam.getId()))) {
						starBtn.setImageResource(R.drawable.star_active);
						notifyDataSetChanged();
					} 
					db.close();
				} else {
					 ContentValues updateFav = new ContentValues(); 
					 updateFav.put("_id",shologam.getId());
					 updateFav.put("prime_id", shologam.getQuote_id());
					 updateFav.put("chap_id", shologam.getChap_id());
					 updateFav.put("upavacha_id", shologam.getUpavcha());
					 updateFav.put("sam_text", shologam.getSam_text());
					 updateFav.put("mal_text", shologam.getMal_text());
					 updateFav.put("fav", "false");
					 db = new CacheDB(context);
					 db.open();
					if (db.updateFav(updateFav, String.valueOf(shologam.getId()))) {
						starBtn.setImageResource(R.drawable.star_btn);
						notifyDataSetChanged();
					} 
					db.close();

				}
			}
		});

		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"fonts/Rachana_04.ttf");

		tv1.setTypeface(tf);
		tv2.setTypeface(tf);
		upavachaTv.setTypeface(tf);
		heading.setTypeface(tf);

		tv1.setText(shologam.getSam_text());
		tv2.setText(shologam.getMal_text());

		// The chapter id is 1-based; for example, chap_id 3 prints "3 : " followed by adhyayam[2].
		// Values outside 1 to 18 throw ArrayIndexOutOfBoundsException.
		heading.setText(shologam.getChap_id() + " : "
				+ adhyayam[shologam.getChap_id() - 1]);

		// The verse number goes on the first line and the speaker label from upavacha on the
		// second.
		upavachaTv.setText("ശ്ലോകം " + shologam.getQuote_id() + "\n"
				+ upavacha[shologam.getUpavcha() - 1]);

		 leftBtn = view.findViewById(R.id.left_btn);
		 rightBtn = view.findViewById(R.id.right_btn);
		 randomBtn = view.findViewById(R.id.random_in_page);
		 // The advance button stays hidden unless random mode turns it back on below.
		 randomBtn.setVisibility(View.GONE);
		if (random) {
			System.out.println("I AM RANDOM");
			leftBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
			randomBtn.setImageResource(R.drawable.random_btn);
			randomBtn.setVisibility(View.VISIBLE);
		} 
		// This button only moves to the next position, so any random order has to come from the
		// list's own order.
		randomBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((ViewPager) collection).setCurrentItem(pos + 1, true);

			}
		});

		if (fav) {
			leftBtn.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
		}

		// The first page has no back arrow and the last has no forward arrow; in fav mode both are
		// already hidden.
		if (pos == 0) {
			leftBtn.setVisibility(View.GONE);
		}
		if (pos == Shologams.size() - 1) {
			rightBtn.setVisibility(View.GONE);
		}

		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((ViewPager) collection).setCurrentItem(pos - 1, true);

			}
		});

		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((ViewPager) collection).setCurrentItem(pos + 1, true);
			}
		});

		soundBtn = view.findViewById(R.id.sound_btn);
		// Same live service check as the chapter list, so each rebuilt page shows the real
		// playback state.
		if (isMyServiceRunning()) {
			soundBtn.setImageResource(R.drawable.sound_on);
			BhagavadhGitaActivity.soundBtn = true;
		} else {
			soundBtn.setImageResource(R.drawable.soud_off);
			BhagavadhGitaActivity.soundBtn = false;
		}
		soundBtn.setTag("hjdj");
		soundBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isMyServiceRunning()) {
					soundBtn.setImageResource(R.drawable.soud_off);
					context.stopService(BhagavadhGitaActivity.svc);
					BhagavadhGitaActivity.soundBtn = false;
					// The refresh rebuilds the other loaded pages so their sound icons match the
					// new state.
					notifyDataSetChanged();
				} else {
					soundBtn.setImageResource(R.drawable.sound_on);
					context.startService(BhagavadhGitaActivity.svc);
					BhagavadhGitaActivity.soundBtn = true;
					notifyDataSetChanged();
				}

			}
		});

		// The page is added at index 0; lookup goes through isViewFromObject, so child order does
		// not matter.
		collection.addView(view, 0);

		return view;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Returning null means the pager restores nothing from this adapter after a configuration
	 * change.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (BackgroundSoundService.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is reported as gone, so notifyDataSetChanged forces all loaded pages to be
		// recreated.
		return POSITION_NONE;
	}

}
