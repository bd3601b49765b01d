package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;

import uplayer.video.player.R;

/**
 * Explains that files on the SD card need the card's folder to be granted, then opens the system
 * folder picker; the host activity takes the answer as request 818.
 */
public class PromptDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.saf_title).setMessage(R.string.saf_desc)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        getActivity().startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 818))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> getActivity().finish())
                .create();
    }
}
