/*
 * Builds a tab pager whose set of tabs comes from a saved, comma-separated list of numeric codes,
 * and colours the tab strip with the saved primary colour. onCreate reads that list, keeps only
 * the codes whose last digit is 1, and creates the pager adapter. onCreateView then wires the
 * pager, the sliding tab layout and the tab strip. The fragment is also the strip's
 * TabTitleProvider. The tab colour is applied again whenever a "thmclr" string arrives on the
 * event bus.
 */
package app.library;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.video.player.MyApplication;
import android.video.player.widgets.SlidingTabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import java.util.StringTokenizer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.fragments.BaseEventFragment;
import app.fragments.TabPagerAdapter;
import app.tabs.SlidingTabStrip;
import app.tabs.TabTitleProvider;
import uplayer.video.player.R;

public class AudioTabsFragment extends BaseEventFragment implements TabTitleProvider {
    public TabPagerAdapter pagerAdapter;
    public SlidingTabLayout tabLayout;
    public ViewPager pager;
    public int[] visibleTabs;
    public SharedPreferences prefs;

    /**
     * Computes visibleTabs before any view exists, so the adapter built at the end can be attached
     * as soon as onCreateView runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // saved tab order, falls back to the default order
        int[] tabOrder;
        // When the application-wide preferences are not available, the four default codes are used
        // without parsing anything.
        SharedPreferences appPrefs = MyApplication.preferences;
        if (appPrefs == null) {
            tabOrder = new int[]{1, 11, 21, 31};
        } else {
            try {
                String order = appPrefs.getString("key_vid_dragordrn", "1,11,21,31");
                StringTokenizer tokenizer = new StringTokenizer(order, ",");
                // The array has five slots while the default string has four codes, so any
                // unfilled slot stays 0 and the filter below drops it. Tokens after the fifth are
                // ignored. Example: "1,12,21" gives [1,12,21,0,0] and then visibleTabs [1,21].
                tabOrder = new int[5];
                for (int i = 0; i < 5; i++) {
                    if (tokenizer.hasMoreTokens()) {
                        // A non-numeric token throws NumberFormatException, and the catch below
                        // replaces the whole order with the default list.
                        tabOrder[i] = Integer.parseInt(tokenizer.nextToken());
                    }
                }
            } catch (Exception e) {
                tabOrder = new int[]{1, 11, 21, 31};
            }
        }

        // keep only the tabs whose code ends in 1
        int vCount = 0;
        // Counting first and filling second gives visibleTabs its exact length. In Java, -1 % 10
        // is -1, so a negative code is dropped just like a 0.
        for (int i : tabOrder) {
            if (i % 10 == 1)
                ++vCount;
        }
        visibleTabs = new int[vCount];
        int j = 0;
        for (int i : tabOrder) {
            if (i % 10 == 1) {
                visibleTabs[j] = i;
                ++j;
            }
        }

        // The adapter is created only once, here, and is attached to the pager each time the view
        // is built.
        pagerAdapter = new TabPagerAdapter(this, getChildFragmentManager());
    }

    /**
     * The pager is restored to the page index stored under "savedpos", defaulting to 0. The tab
     * layout is given its tab view ids and its strip's title provider before setViewPager binds it
     * to the pager.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_audio, parent, false);
        pager = (ViewPager) fragmentView.findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(prefs.getInt("savedpos", 0));

        tabLayout = (SlidingTabLayout) fragmentView.findViewById(R.id.sliding_tabs);
        tabLayout.tabViewLayoutId = R.layout.tab_indicator;
        tabLayout.tabViewTextViewId = android.R.id.text1;
        SlidingTabStrip tabStrip = tabLayout.tabStrip;
        tabStrip.titleProvider = this;
        tabStrip.invalidate();
        tabLayout.setViewPager(pager);

        applyThemeColor();
        return fragmentView;
    }

    /**
     * Runs on the main thread. Any string other than "thmclr" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        if (message != null && message.equals("thmclr")) {
            applyThemeColor();
        }
    }

    /**
     * Casts the host to AppCompatActivity and sets the action bar title each time the fragment
     * resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.video));
    }


    /**
     * Starts from R.color.colortheme and replaces it with the int stored under key_primarycolor,
     * if one exists. Any exception is printed and swallowed. That includes the
     * NullPointerException when a theme event arrives before onCreateView has set tabLayout.
     */
    public final void applyThemeColor() {

        try {

            SharedPreferences sharePnce = PreferenceManager.getDefaultSharedPreferences(getActivity());

            int colorPrimary = getResources().getColor(R.color.colortheme);

            colorPrimary = sharePnce.getInt(getString(R.string.key_primarycolor), colorPrimary);

            tabLayout.setBackgroundColor(colorPrimary);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Every tab indicator is white (-1).
     */
    @Override
    public int getIndicatorColor(int index) {
        return -1;
    }
}
