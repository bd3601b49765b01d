/*
 * Builds its whole view in code: a size bar above a horizontal colour strip. Each change goes both
 * to the host's preferences and to its subtitle view, so the host must be a VideoActivity with
 * localPrefs and subtitleText. Nothing waits for the dialog to close, because every bar move and
 * every colour tap is stored as it happens.
 */
package dialog;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.video.player.extras.ItemClickSupport;
import android.video.player.video.activity.VideoActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.list.ColorAdapter;

/**
 * Subtitle size (10 to 40 sp) and colour, applied to the playing video's subtitle line at once and
 * kept in "localpref" under sub_txt_size and sub_txt_color.
 */
public class SubtitleStyleDialog extends DialogFragment {
    /**
     * Colour taps use their position as an index into this array, so this order is the order of
     * the strip.
     */
    public static final int[] COLORS = {Color.WHITE, Color.YELLOW, Color.CYAN, Color.GREEN, Color.RED, Color.MAGENTA, Color.BLACK};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if the dialog is shown over any other activity.
        VideoActivity activity = (VideoActivity) requireActivity();
        SharedPreferences prefs = activity.localPrefs;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        SeekBar size = new SeekBar(activity);
        // The bar holds 0..30 and the stored size is progress + 10, giving 10..40 sp; the default
        // 20 puts the thumb at 10.
        size.setMax(30);
        // The listener is attached after this line, so setting the starting position writes
        // nothing back.
        size.setProgress(prefs.getInt("sub_txt_size", 20) - 10);
        size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                prefs.edit().putInt("sub_txt_size", progress + 10).apply();
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, which matches the sp value kept in the
                // preference.
                activity.subtitleText.setTextSize(2, progress + 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        RecyclerView colors = new RecyclerView(activity);
        colors.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        colors.setAdapter(new ColorAdapter(COLORS));
        // The stored value is the colour itself, not its index: a tap on position 1 stores
        // Color.YELLOW.
        ItemClickSupport.from(colors).clickCallback = (position, v) -> {
            prefs.edit().putInt("sub_txt_color", COLORS[position]).apply();
            activity.subtitleText.setTextColor(COLORS[position]);
        };
        root.addView(size);
        root.addView(colors);
        return root;
    }
}
