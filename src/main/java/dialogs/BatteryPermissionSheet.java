/*
 * Lays out a title, a message and two buttons in code. Both buttons record the answer through
 * MediaUtils.saveBatteryPrefs before the sheet closes, and only "Allow" goes on to the system
 * request. The two saveBatteryPrefs calls differ only in the last flag they pass.
 */
package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.util.MediaUtils;
import uplayer.video.player.R;

/**
 * Asks to exclude the app from battery optimization so playback goes on in the background.
 * "Allow" opens the system request; "later" asks again at the next app start.
 */
public final class BatteryPermissionSheet extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Turns 16 dp into pixels, because setPadding takes pixels.
        int pad = MediaUtils.dpToPx(requireContext(), 16f);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(getContext());
        title.setText(R.string.allow_bg_play);
        // The float overload of setTextSize takes sp.
        title.setTextSize(18f);
        TextView message = new TextView(getContext());
        message.setText(R.string.allow_bg_permision);
        Button allow = new Button(getContext());
        allow.setText(R.string.allow);
        allow.setOnClickListener(v -> {
            // These calls come before dismiss(), because requireContext and requireActivity throw
            // once the sheet is no longer attached.
            MediaUtils.saveBatteryPrefs(requireContext(), true, false);
            MediaUtils.requestIgnoreBatteryOptimization(requireActivity());
            dismiss();
        });
        Button later = new Button(getContext());
        // The "later" button shows the platform's cancel label.
        later.setText(android.R.string.cancel);
        later.setOnClickListener(v -> {
            MediaUtils.saveBatteryPrefs(requireContext(), true, true);
            dismiss();
        });
        layout.addView(title);
        layout.addView(message);
        layout.addView(allow);
        layout.addView(later);
        return layout;
    }
}
