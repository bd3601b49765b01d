/*
 * Builds the audio tab pager. onCreate filters the application's tab order down to ids whose last
 * decimal digit is 1 and stores them in trackIds. It then creates a TabPagerAdapter that reads
 * that array, so the filter has to run before the adapter is built. onCreateView attaches the
 * adapter to the ViewPager, opens the page index stored under the "savedpos" preference, registers
 * this fragment as the tab strip's title provider and tints the tab bar. A "thmclr" bus message
 * repaints the bar with the current primary colour.
 */
package app.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.video.player.MyApplication;
import android.video.player.widgets.SlidingTabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.ThreadMode;

import app.tabs.SlidingTabStrip;
import app.tabs.TabTitleProvider;
import uplayer.video.player.R;

/*
 * Fragment to hold tabs
 */
public class AudioTabsFragment extends BaseEventFragment implements TabTitleProvider {
	public TabPagerAdapter pagerAdapter;
	public int[] trackIds;
	public SlidingTabLayout tabLayout;
	public ViewPager viewPager;
	public SharedPreferences prefs;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		int[] allTabs = MyApplication.getTabOrder();
		// Keep only the tab ids ending in 1
		int count = 0;
		// Two passes over the same order: the first counts the matches so the array has the exact
		// size, and the second fills it in the original order. For example, the order {1, 10, 21}
		// gives {1, 21}.
		for (int tab : allTabs) {
			if (tab % 10 == 1) {
				count++;
			}
		}
		int[] visible = new int[count];
		int index = 0;
		for (int tab : allTabs) {
			if (tab % 10 == 1) {
				visible[index] = tab;
				index++;
			}
		}
		trackIds = visible;
		pagerAdapter = new TabPagerAdapter(this, getChildFragmentManager());
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_audio, container, false);
		viewPager = rootView.findViewById(R.id.pager); 
		viewPager.setAdapter(pagerAdapter);
		// Falls back to page 0 when the preference has never been written.
		viewPager.setCurrentItem(prefs.getInt("savedpos", 0));

		tabLayout = rootView.findViewById(R.id.sliding_tabs);

		tabLayout.tabViewLayoutId = R.layout.tab_indicator;
		tabLayout.tabViewTextViewId = android.R.id.text1;

		SlidingTabStrip tabStrip = tabLayout.tabStrip;
		// Registering this fragment lets the strip query getIndicatorColor, and invalidate redraws
		// the strip with the provider in place.
		tabStrip.titleProvider = this;
		tabStrip.invalidate();
		tabLayout.setViewPager(viewPager);
		applyPrimaryColor();

		return rootView;
	}
	
	public final void applyPrimaryColor() {
		try {
			// Reads the user's primary colour preference and falls back to the theme colour
			// resource. Any failure is printed and leaves the tab bar's colour as it was, for
			// example getString throwing when the fragment is detached.
			int mPrimaryColor = PreferenceManager.getDefaultSharedPreferences(getActivity()).
				getInt(getString(R.string.key_primarycolor), getResources().getColor(R.color.colortheme));

			tabLayout.setBackgroundColor(mPrimaryColor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread. Null and every message other than "thmclr" are ignored.
	 */
	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(String str) {
		if (str == null)
			return;
		if (str.equals("thmclr")) {
			applyPrimaryColor();
		}
	}
	
	/**
	 * Every tab gets the same indicator value, -1, which as an ARGB int has all bits set (opaque
	 * white).
	 */
	@Override
	public final int getIndicatorColor(int position) {
		return -1;
	}

	@Override
	public final void onResume() {
		// Casts the host to AppCompatActivity and assumes it has a support action bar. The title
		// is set again on each resume.
		super.onResume();
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
				getResources().getString(R.string.audio));
	}
}
