/*
 * Collects a numeric PIN through on-screen digit buttons and a backspace image, with the prompt
 * chosen by the purpose argument. newInstance packs the purpose and the items to lock into the
 * fragment arguments. onViewCreated reads the purpose back, sets the prompt and wires every key to
 * onClick. onClick rebuilds the text and writes it into the PIN field, whose own key input is
 * disabled, so each change reaches the text watcher attached there. onCreate opens the private
 * "locks" preferences before any view exists.
 */
package app.player.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import app.ui.ViewInflater;

import app.trimmer.TextWatchListener;

import uplayer.video.player.R;

/**
 * Dialog fragment for setting, confirming, or entering a PIN lock code.
 * Uses a phone-style numeric keypad to input digits.
 *
 * Purpose can be:
 * - 3 = Enter the PIN
 * - 2 = Enter the current PIN
 * - any other value = Set a PIN
 */
public class NumLockDialog extends DialogFragment implements View.OnClickListener {
    public SharedPreferences prefs;
    public String pinCode = "";
    /**
     * Defaults to 1, the set-PIN case. onViewCreated replaces it with the argument under the same
     * key, falling back to 1 when that key is absent.
     */
    public int purpose = 1;
    public EditText pinText;
    public TextView titleText;

    /**
     * Factory method that creates a new NumLockDialog with the given lock items and purpose.
     *
     * @param localMedia the items to lock
     * @param n the purpose type
     * @return new NumLockDialog instance
     */
    public static NumLockDialog newInstance(ArrayList localMedia, int n) {
        // Creating the dialog through this factory is required, because onViewCreated reads
        // getArguments without a null check.
        NumLockDialog fragment = new NumLockDialog();
        Bundle args = new Bundle();
        args.putInt("purpose", n);
        // The list must hold Parcelable items for the bundle to store it. This class never reads
        // the key back.
        args.putParcelableArrayList("lckitms", localMedia);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        String digit;
        // Starts from the field's current text so each key press edits what is shown. Ids not
        // matched below write that same text back unchanged.
        String currentText = this.pinText.getText().toString();
        int digit2 = v.getId();
        switch (digit2) {
            case R.id.img_back: {   // Back/backspace
                // Drops the last character. A single character or empty text both end as empty, so
                // backspace on an empty field just leaves it empty.
                if (currentText.length() > 1) {
                    currentText = currentText.substring(0, currentText.length() - 1);
                    break;
                } else {
                    currentText = "";
                }
                break;
            }
            case R.id.button0: {
                digit = "0";
                // Each digit key appends its digit through ViewInflater.appendDigit, and the
                // returned text is what gets stored.
                currentText = ViewInflater.appendDigit(currentText, digit);
                break;
            }
            case R.id.button1: {
                digit = "1";
                currentText = ViewInflater.appendDigit(currentText, digit);
                break;
            }
            case R.id.button2: {
                digit = "2";
                currentText = ViewInflater.appendDigit(currentText, digit);
                break;
            }
            case R.id.button3: {
                digit = "3";
                currentText = ViewInflater.appendDigit(currentText, digit);
                break;
            }
            case R.id.button4: {
                digit = "4";
                currentText = ViewInflater.appendDigit(currentText, digit);
                break;
            }
            case R.id.button5: {
                digit = "5";
                currentText = ViewInflater.appendDigit(currentText, digit);
                break;
            }
            case R.id.button6: {
                digit = "6";
                currentText = ViewInflater.appendDigit(currentText, digit);
                break;
            }
            case R.id.button7: {
                digit = "7";
                currentText = ViewInflater.appendDigit(currentText, digit);
                break;
            }
            case R.id.button8: {
                digit = "8";
                currentText = ViewInflater.appendDigit(currentText, digit);
                break;
            }
            case R.id.button9: {
                digit = "9";
                currentText = ViewInflater.appendDigit(currentText, digit);
                break;
            }
        }
        // Writing the text back fires the watcher added in onViewCreated, even when the text did
        // not change.
        this.pinText.setText(currentText);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // a dialog theme that keeps the window title, so the set-up title shows under either theme
        setStyle(STYLE_NORMAL, R.style.DialogWithTitle);
        this.prefs = this.getContext().getSharedPreferences("locks", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstance) {
        return layoutInflater.inflate(R.layout.layout_num_lock, (ViewGroup) container);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        TextView title;
        super.onViewCreated(view, bundle);
        this.purpose = this.getArguments().getInt("purpose", 1);
        this.titleText = title = (TextView) view.findViewById(R.id.txt_msg);
        int purpose = this.purpose;
        // Purposes 3 and 2 put their prompt in the message line. Any other purpose leaves that
        // line as inflated and uses the dialog title instead.
        if (purpose == 3) {
            title.setText(R.string.enterpass);
        } else if (purpose == 2) {
            title.setText(R.string.entercurrpass);
        } else {
            this.getDialog().setTitle(R.string.setpin);
        }
        ((ImageView) view.findViewById(R.id.img_back)).setOnClickListener(this);
        this.pinText = (EditText) view.findViewById(R.id.txt_title);
        // A null key listener stops typed keys from editing the field, so only the on-screen
        // keypad changes it.
        this.pinText.setKeyListener(null);
        this.pinText.addTextChangedListener(new TextWatchListener(1, this));
        ((Button) view.findViewById(R.id.button0)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button1)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button2)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button3)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button4)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button5)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button6)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button7)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button8)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button9)).setOnClickListener(this);
    }

}
