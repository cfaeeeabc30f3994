/*
 * Shows the chapter list screen: a heading, a sound toggle and a list of the eighteen chapter
 * titles. The toggle's icon and the shared static flag BhagavadhGitaActivity.soundBtn follow
 * whether BackgroundSoundService is actually running. Each click starts or stops that service
 * through the shared intent BhagavadhGitaActivity.svc. The list adapter pairs the titles with the
 * verse list held statically on BhagavadhGitaActivity.
 */
package com.pritetra.bhagavadgita;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritetra.bhagavadgita.adapter.ChapterListAdapter;
import com.pritetra.bhagavadgita.model.Shologam;
import com.pritetra.bhagavadgita.service.BackgroundSoundService;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class ChapterListFragment extends Fragment {

	ChapterListAdapter chapterListAdapter;
	TextView heading;
	ImageView soundBtn;
	ArrayList<Shologam> shologams;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chapter_list, container, false);

		heading = view.findViewById(R.id.heading_list);

		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/Rachana_04.ttf");

		heading.setTypeface(tf);
		heading.setText("അധ്യായങ്ങൾ ");

		// sound button start
		soundBtn = view.findViewById(R.id.sound_btn_in_list);

		// The icon and the shared flag come from the live service check, not from the old flag
		// value, so they are brought back in line each time the view is rebuilt.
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
				// The check is run again on each click instead of trusting the icon, so a tap
				// always flips the real state: a running service is stopped, otherwise it is
				// started.
				if (isMyServiceRunning()) {
					soundBtn.setImageResource(R.drawable.soud_off);
					BhagavadhGitaActivity.soundBtn = false;
					getActivity().stopService(BhagavadhGitaActivity.svc);
				} else {
					soundBtn.setImageResource(R.drawable.sound_on);
					BhagavadhGitaActivity.soundBtn = true;
					getActivity().startService(BhagavadhGitaActivity.svc);
				}
			}
		});

		// sound button end

		// list view start

		String[] adhyayam = new String[] { "അർജുന വിഷാദയോഗഃ",
				"സാംഖ്യായോഗഃ", "കർമയോഗഃ", "ജ്ഞാനകർമസംന്യാസയോഗഃ",
				"സംന്യാസയോഗഃ", "ആത്മസംയമയോഗഃ", "ജ്ഞാനവിജ്ഞാനയോഗഃ",
				"അക്ഷരബ്രഹ്മയോഗഃ", "രാജവിദ്യാരാജഗുഹ്യയോഗഃ", "വിഭൂതിയോഗഃ",
				"വിശ്വരൂപദർശനയോഗഃ", "ഭക്തിയോഗഃ", "ക്ഷേത്രക്ഷേത്രജ്ഞവിഭാഗയോഗഃ",
				"ഗുണത്രയവിഭാഗയോഗഃ", "പുരുഷോത്തമയോഗഃ",
				"ദൈവാസുരസമ്പദ്വിഭാഗയോഗഃ", "ശ്രദ്ധാത്രയവിഭാഗയോഗഃ",
				"മോക്ഷസംന്യാസയോഗഃ" };

		ListView lv = view.findViewById(R.id.list);
		// When the fragment is detached no new adapter is built, and the list gets whatever
		// chapterListAdapter already held, which is null on a first build.
		if (getActivity() != null) {
			chapterListAdapter = new ChapterListAdapter(getActivity(),
					R.layout.chapter_list_item, adhyayam,
					BhagavadhGitaActivity.shologams);

		}

		lv.setAdapter(chapterListAdapter);

		// list view end
		return view;
	}

	/**
	 * Walks every running service (Integer.MAX_VALUE lifts the result cap) and matches by fully
	 * qualified class name; returns false when there is no attached activity.
	 */
	private boolean isMyServiceRunning() {
		if (getActivity() != null) {
			ActivityManager manager = (ActivityManager) getActivity()
					.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningServiceInfo service : manager
					.getRunningServices(Integer.MAX_VALUE)) {
				if (BackgroundSoundService.class.getName().equals(
						service.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}
}
