package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import uplayer.video.player.R;

/**
 * Progress dialog of a running copy or move (argument "title"). ProgressUpdate fills it; the
 * operation goes on in CopyService when the dialog is closed.
 */
public final class EditNameDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(requireArguments().getString("title"))
                .setView(R.layout.dia_copy_progress)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
