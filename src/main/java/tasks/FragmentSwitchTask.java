/*
 * Swaps the main screen's content. It replaces whatever sits in the body container with the given
 * fragment under a fixed tag, optionally adds the change to the back stack, and records the
 * fragment as the activity's current one.
 */
package tasks;

import android.video.player.activity.MainActivity;

import androidx.fragment.app.FragmentTransaction;

import app.fragments.BaseEventFragment;
import uplayer.video.player.R;

/**
 * Puts a top-level screen into MainActivity's container under the tag restoreCurrentFragment
 * looks for.
 */
public final class FragmentSwitchTask implements Runnable {
    public final MainActivity activity;
    public final BaseEventFragment fragment;
    public final boolean addToBackStack;

    public FragmentSwitchTask(MainActivity activity, BaseEventFragment fragment, boolean addToBackStack) {
        this.activity = activity;
        this.fragment = fragment;
        this.addToBackStack = addToBackStack;
    }

    @Override
    public void run() {
        // Skipped while the activity is finishing, so no transaction runs on a screen being torn
        // down.
        if (activity.isFinishing()) {
            return;
        }
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_body, fragment, "myfragmenttag");
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        // A state-loss commit lets the task run after the activity has saved its state, where a
        // plain commit would throw.
        ft.commitAllowingStateLoss();
        activity.currentFragment = fragment;
    }
}
