package app.task;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.equalizer.ui.PresetListDialog;
import app.playlist.PlaylistManager;

/**
 * Button clicks: 2, 3 and 7 close the dialog fragment held in activity (timer picker, cut
 * results, video queue), 6 asks for the name of a new video playlist, any other kind opens the
 * equalizer's preset list.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object activity;

    public ActionClickListener(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 2:
            case 3:
            case 7:
                ((DialogFragment) activity).dismiss();
                break;
            case 6:
                PlaylistManager.createPlaylist(((Fragment) activity).getContext(), null);
                break;
            default:
                new PresetListDialog(this, ((Activity) activity).getLayoutInflater()).run();
        }
    }
}
