/*
 * Shows a dialog with two number fields and OK and Cancel buttons, and leaves what the timer does
 * to subclasses. OK copies the trimmed text of both fields into hoursText and minutesText before
 * it calls onTimerStarted and then applySleepTimer with the host activity, so both hooks can read
 * the new values. Cancel calls onTimerReset and then dismisses. OK does not dismiss the dialog
 * itself.
 */
package app.player.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import uplayer.video.player.R;

/**
 * Asks for hours and minutes. OK stores them as text in hoursText and minutesText and calls
 * onTimerStarted and applySleepTimer; Cancel calls onTimerReset and closes.
 */
public abstract class TimerDialogBase extends DialogFragment {
    public String hoursText = "";
    public String minutesText = "";
    public int timerMode;

    public abstract void applySleepTimer(FragmentActivity activity);

    public abstract void onTimerStarted();

    public abstract void onTimerReset();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        EditText hours = field("h");
        EditText minutes = field("min");
        Button ok = new Button(getContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            // The stored text may be empty when a field is left blank, so subclasses reading
            // hoursText and minutesText must handle "".
            hoursText = hours.getText().toString().trim();
            minutesText = minutes.getText().toString().trim();
            onTimerStarted();
            // getActivity() is called at click time, so it returns whatever activity hosts the
            // fragment when the button is pressed.
            applySleepTimer(getActivity());
        });
        Button cancel = new Button(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            onTimerReset();
            dismiss();
        });
        root.addView(hours);
        root.addView(minutes);
        root.addView(ok);
        root.addView(cancel);
        getDialog().setTitle(R.string.timer);
        return root;
    }

    /**
     * TYPE_CLASS_NUMBER with no extra flags brings up a digits-only keyboard, so neither a sign
     * nor a decimal point can be typed.
     */
    public EditText field(String hint) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        return field;
    }
}
