/*
 * Inflates the drawer layout, binds the black-theme switch to the key_blk_thme preference and
 * fills the menu list with NavDrawerAdapter, handing this fragment to both the switch listener and
 * the item listener so their handlers can reach its fields.
 */
package android.video.player.sakalam;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.NavDrawerAdapter;
import app.dispatch.SwitchingListener;
import app.equalizer.ui.CheckedChangeListener;
import drawer.DrawerToggle;
import drawer.ExitListener;
import uplayer.video.player.R;

/**
 * Navigation drawer of MainActivity: a header with the black-theme switch and the list of
 * menu_drawer entries. MainActivity wires drawerLayout, drawerView, drawerToggle and drawerListener.
 */
public class FragmentDrawer extends Fragment {
    public View drawerView, headerView;
    public DrawerLayout drawerLayout;
    public DrawerToggle drawerToggle;
    public ExitListener drawerListener;
    public boolean drawerOpen;
    /**
     * Default shared preferences, set in onCreateView; null until the view is created.
     */
    public SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        headerView = view.findViewById(R.id.nav_header_container);
        SwitchCompat themeSwitch = view.findViewById(R.id.switch_theme);
        // Starts unchecked when the preference was never stored.
        themeSwitch.setChecked(prefs.getBoolean("key_blk_thme", false));
        // Attached after setChecked, so showing the saved state does not fire the listener.
        themeSwitch.setOnCheckedChangeListener(new CheckedChangeListener(3, this));
        RecyclerView recyclerView = view.findViewById(R.id.drawerList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Item clicks go through SwitchingListener, which receives this fragment.
        recyclerView.setAdapter(new NavDrawerAdapter(getActivity(), new SwitchingListener(4, this)));
        return view;
    }
}
