package app.task;

import android.app.Activity;
import android.content.Intent;
import android.video.player.MyApplication;
import android.video.player.activity.MainActivity;
import android.video.player.audio.activ.Activity_Playback;
import android.video.player.audio.activ.Activity_search;
import android.video.player.video.activity.VideoActivity;
import android.video.player.video.sakalam.sak_search;
import android.view.View;

import app.fragments.SettingsFragment;
import uplayer.video.player.R;

/**
 * MainActivity's clicks: 0 search view in the music screens (song search), 1 settings, 2 the
 * now-playing bar (the video player while a video plays in the background, else the music
 * player), 3 search view in the video screens (video search, back returns to the videos).
 */
public final class ClickListener implements View.OnClickListener {
    public final Activity target;
    public final int kind;

    public ClickListener(Activity target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                target.startActivity(new Intent(target, Activity_search.class));
                break;
            case 1:
                MainActivity activity = (MainActivity) target;
                SettingsFragment settings = new SettingsFragment();
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.container_body, settings).commitAllowingStateLoss();
                activity.currentFragment = settings;
                activity.currentMode = activity.modeHome;
                break;
            case 2:
                target.startActivity(new Intent(target, MyApplication.instance.fadeEnabled ? VideoActivity.class : Activity_Playback.class));
                break;
            default:
                MainActivity main = (MainActivity) target;
                main.getSupportFragmentManager().beginTransaction().replace(R.id.container_body, new sak_search(), "frSub")
                        .addToBackStack("detailfrag").commitAllowingStateLoss();
                main.currentMode = main.modeFolder;
        }
    }
}
