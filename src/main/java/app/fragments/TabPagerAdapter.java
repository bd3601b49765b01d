/*
 * Pager adapter shared by two tab hosts: the AudioTabsFragment constructor sets mode 0 with eight
 * titles, and the library AudioTabsFragment constructor sets mode 1 with four. Page count,
 * fragments and titles all read the host's id array (trackIds or visibleTabs) on each call. An id
 * becomes an index by dropping its last digit, and that index picks both the fragment class and
 * the title.
 */
package app.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.library.FolderBrowserFragment;
import app.library.FolderListFragment;
import app.library.PlaylistFragment;
import app.library.RecentVideosFragment;
import app.ui.playlist.SwipeRecyclerFragment;

import uplayer.video.player.R;

public final class TabPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Stored as the common base type; each method casts it back to the host type that matches
	 * mode.
	 */
	public final BaseEventFragment host;
	public final String[] titles;
	/**
	 * 0 for the audio host and 1 for the library host; mode 1 is handled by the default branches.
	 */
	public final int mode;

	public TabPagerAdapter(AudioTabsFragment host, FragmentManager fm) {
		super(fm);
		this.host = host;
		mode = 0;
		// Title index i names the fragment built by case i in createFragment, from Album at 0 to
		// mini tracks at 7.
		titles = new String[] { host.getResources().getString(R.string.album),
				host.getResources().getString(R.string.songs), host.getResources().getString(R.string.artist),
				host.getResources().getString(R.string.directory), host.getResources().getString(R.string.playlist),
				host.getResources().getString(R.string.recently_added), host.getResources().getString(R.string.genres),
				host.getResources().getString(R.string.mini_tracks) };
	}

	public TabPagerAdapter(app.library.AudioTabsFragment host, FragmentManager fm) {
		super(fm);
		this.host = host;
		mode = 1;
		titles = new String[] { host.getResources().getString(R.string.all_folder),
				host.getResources().getString(R.string.explorer), host.getResources().getString(R.string.recently_added),
				host.getResources().getString(R.string.playlist) };
	}

	/**
	 * Builds a new fragment for a page position. For example, id 21 becomes 20 and then 2, giving
	 * ArtistFragment in mode 0 or RecentVideosFragment in mode 1. An index outside the listed
	 * cases returns null.
	 */
	public final BaseEventFragment createFragment(int position) {
		BaseEventFragment fragment = null;
		switch (mode) {
			case 0: {
				int i = ((AudioTabsFragment) host).trackIds[position];
				try {
					if (i % 10 == 1) i = i - 1;
					i = i / 10;
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (i) {
					case 0 : fragment = new AlbumsFragment(); break;
					case 1 : fragment = new SongsFragment(); break;
					case 2 : fragment = new ArtistFragment(); break;
					case 3 : fragment = new FolderFragment(); break;
					case 4 : fragment = new SwipeRecyclerFragment(); break;
					case 5 : fragment = new TrackListFragment2(); break;
					case 6 : fragment = new SwipeListFragment(); break;
					case 7 : fragment = new TrackListFragment(); break;
				}
			}
				break;
			default: {
				// Same decoding as above, applied to the library host's visibleTabs, where indexes
				// 0 to 3 are handled.
				int i = ((app.library.AudioTabsFragment) host).visibleTabs[position];
				try {
					if (i % 10 == 1) i = i - 1;
					i = i / 10;
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (i) {
					case 0:
						fragment = new FolderListFragment();
						break;
					case 1:
						fragment = new FolderBrowserFragment();
						break;
					case 2:
						fragment = new RecentVideosFragment();
						break;
					case 3:
						fragment = new PlaylistFragment();
						break;
				}
			}
				break;
		}

		return fragment;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return getTitle(position);
	}

	/**
	 * Decodes the id the same way as createFragment and uses the index into titles. An index past
	 * the array's end throws ArrayIndexOutOfBoundsException; for example, id 81 gives 8 against
	 * the eight audio titles.
	 */
	public final String getTitle(int position) {
		int title = 0;
		switch (mode) {
			case 0: {
				int i = ((AudioTabsFragment) host).trackIds[position];
				try {
					if (i % 10 == 1) i = i - 1;
					i = i / 10;
				} catch (Exception e) {
					e.printStackTrace();
				}
				title = i;
			}
				break;
			default: {
				int i = ((app.library.AudioTabsFragment) host).visibleTabs[position];
				try {
					if (i % 10 == 1) i = i - 1;
					i = i / 10;
				} catch (Exception e) {
					e.printStackTrace();
				}
				title = i;
			}
				break;
		}

		return titles[title];
	}

	@Override
	public final int getCount() {
		switch (mode) {
			case 0:
				// Read on every call, so the count follows whatever array the host holds at that
				// moment.
				return ((AudioTabsFragment) host).trackIds.length;
			default:
				return ((app.library.AudioTabsFragment) host).visibleTabs.length;
		}
	}

	@Override
	public final Fragment getItem(int position) {
		// Both modes call createFragment. FragmentPagerAdapter calls getItem only when it has no
		// stored fragment for the position.
		switch (mode) {
			case 0:
				return createFragment(position);
			default:
				return createFragment(position);
		}
	}
}
