/*
 * Shows one chapter title per row in the bundled Rachana font and opens the pager on that
 * chapter's verses when a row is tapped. The row position maps to chap_id by adding one, so the
 * titles array must list chapters in order starting at chapter 1. The verse list it filters is the
 * one passed in at construction.
 */
package com.pritetra.bhagavadgita.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pritetra.bhagavadgita.ShologamPagerActivity;
import com.pritetra.bhagavadgita.model.Shologam;

import java.util.ArrayList;

/**
 * One row a chapter title; tapping row N opens the pager on chapter N+1's verses.
 */
public class ChapterListAdapter extends ArrayAdapter<String> {

	ArrayList<Shologam> shologams;
	Typeface tf;

	public ChapterListAdapter(Context context, int layout, String[] titles,
			ArrayList<Shologam> shologams) {
		super(context, layout, titles);
		this.shologams = shologams;
		// Loads the font once for the adapter rather than once per row.
		tf = Typeface.createFromAsset(context.getAssets(), "fonts/Rachana_04.ttf");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The row layout is a lone TextView, so ArrayAdapter inflates it and sets the title.
		TextView title = (TextView) super.getView(position, convertView, parent);
		title.setTypeface(tf);

		// The listener is set again on every getView call, so a recycled row always opens the
		// chapter for its current position.
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<Shologam> chapter = new ArrayList<Shologam>();
				for (Shologam shologam : shologams) {
					// Row 0 matches chap_id 1 and row 17 matches chap_id 18; matching verses keep
					// the source list's _id order, and a chapter with no verses opens the pager on
					// an empty list.
					if (shologam.getChap_id() == position + 1) {
						chapter.add(shologam);
					}
				}
				ShologamPagerActivity.open(getContext(), chapter, false, false);
			}
		});
		return title;
	}
}
