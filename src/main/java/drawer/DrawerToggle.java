/*
 * Wraps the standard drawer toggle. The superclass calls keep the icon state and the drawer_open
 * and drawer_close accessibility labels working. Each callback then records the new state on the
 * FragmentDrawer and asks the activity to rebuild its options menu.
 */
package drawer;

import android.app.Activity;
import android.video.player.sakalam.FragmentDrawer;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import uplayer.video.player.R;

/**
 * Toolbar hamburger of the navigation drawer; keeps FragmentDrawer.drawerOpen in step.
 */
public final class DrawerToggle extends ActionBarDrawerToggle {
    public final FragmentDrawer drawer;
    public final Activity activity;

    public DrawerToggle(FragmentDrawer drawer, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        this.drawer = drawer;
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // The flag is set before invalidateOptionsMenu, so the menu rebuilt afterwards sees the
        // drawer as open.
        drawer.drawerOpen = true;
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // Uses the same order on close: the flag first, then the menu rebuild.
        drawer.drawerOpen = false;
        activity.invalidateOptionsMenu();
    }
}
