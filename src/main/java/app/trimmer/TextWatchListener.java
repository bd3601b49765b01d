/*
 * Drives a four-digit PIN flow on a NumLockDialog by reading and changing the dialog's own fields
 * (purpose, pinCode, prefs, titleText) from inside the text callback. purpose 1 collects a new PIN
 * twice and saves it under the "pass" preference. purpose 2 first checks the saved PIN and then
 * switches the same dialog to purpose 1. Any other purpose only checks. Once a step completes, the
 * result is posted to the main thread.
 */
package app.trimmer;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.video.player.cutter.AudioEditor;
import android.widget.Toast;

import app.player.ui.NumLockDialog;
import app.task.DispatchTask;
import uplayer.video.player.R;

/**
 * Kind 1 watches NumLockDialog's PIN field and acts on the fourth digit: set (typed twice),
 * check the current PIN before setting a new one, or check the PIN. Other kinds only carry the
 * AudioEditor for its post-load step (DispatchTask 9).
 */
public final class TextWatchListener implements TextWatcher {
    public final int kind;
    public final Object target;
    public AudioEditor editor;

    public TextWatchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        if (target instanceof AudioEditor) {
            editor = (AudioEditor) target;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only kind 1 reacts. Any length of 4 or more goes through. Each s.clear() below calls
        // this method again with length 0, and this check ends that second call.
        if (kind != 1 || s.length() < 4) {
            return;
        }
        NumLockDialog dialog = (NumLockDialog) target;
        String pin = s.toString();
        if (dialog.purpose == 1) {
            // An empty pinCode means this is the first of the two entries. It is kept and the
            // field is cleared so the PIN can be typed again.
            if (dialog.pinCode.isEmpty()) {
                dialog.pinCode = pin;
                s.clear();
                return;
            }
            // A second entry that differs resets pinCode, so the next four digits start over as a
            // first entry.
            if (!dialog.pinCode.equals(pin)) {
                dialog.pinCode = "";
                fail(dialog, s);
                return;
            }
            dialog.prefs.edit().putString("pass", pin).apply();
        } else if (!pin.equals(dialog.prefs.getString("pass", "nopass"))) {
            fail(dialog, s);
            return;
        } else if (dialog.purpose == 2) {
            dialog.purpose = 1;
            dialog.titleText.setText(R.string.setpin);
            s.clear();
            return;
        }
        // Reached after a confirmed new PIN, or after a matching PIN when purpose is neither 1 nor
        // 2. The post runs the result after this text callback has returned.
        new Handler(Looper.getMainLooper()).post(new DispatchTask(12, new DialogResultTask(dialog)));
    }

    private static void fail(NumLockDialog dialog, Editable s) {
        Toast.makeText(dialog.getContext(), R.string.failed, Toast.LENGTH_SHORT).show();
        s.clear();
    }
}
