/*
 * One click handler shared by four unrelated screens, where the type code decides how owner and
 * target are cast. Type 0 opens a folder or file popup for a FolderAdapter row, and type 1 turns a
 * tap on a CutterViewHolder into a long click. Type 2 saves a TimerPickerDialog's settings or
 * flashes its switch. Any other type applies a hex color typed into a ColorPickerDialog. Owner and
 * target must match the type, or the casts throw ClassCastException.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import java.io.File;
import java.util.ArrayList;

import color.pick.picker.ColorPickerDialog;
import app.fragments.FileMenuItemClickListener;
import app.fragments.FileItemMenuListener;
import app.fragments.FolderFragment;
import app.fragments.TimerPickerDialog;
import app.media.actions.MusicUtils;

import uplayer.video.player.R;

public final class ViewClickListener implements View.OnClickListener {

    public final Object owner;

    public final Object target;

    public final int type;

    public ViewClickListener(int type, Object owner, Object target) {
        this.type = type;
        this.owner = owner;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                FolderListener folderListener = ((FolderAdapter) this.owner).listener;
                if (folderListener != null) {
                    int bindingAdapterPosition = ((FolderViewHolder) this.target).getBindingAdapterPosition();
                    FolderFragment folderFragment = (FolderFragment) folderListener;
                    // With canGoUp set, row 0 shows no popup. Every other row indexes currentFiles
                    // directly by its binding position.
                    if (folderFragment.canGoUp && bindingAdapterPosition == 0) {
                        break;
                    } else {
                        File[] fileArr = folderFragment.currentFiles;
                        if (fileArr != null) {
                            // An index out of range for currentFiles, including NO_POSITION, is
                            // caught here and only logged.
                            try {
                                if (fileArr[bindingAdapterPosition].isDirectory()) {
                                    PopupMenu popupMenu = new PopupMenu(folderFragment.getContext(), view.findViewById(R.id.img_menu));
                                    String absolutePath = folderFragment.currentFiles[bindingAdapterPosition].getAbsolutePath();
                                    boolean excluded = false;
                                    if (absolutePath != null) {
                                        // A folder counts as excluded only when its exact absolute
                                        // path is in the list; a null list means nothing is
                                        // excluded.
                                        ArrayList excludedDirs = MusicUtils.getExcludedDirs(folderFragment.getActivity());
                                        excluded = excludedDirs != null && excludedDirs.contains(absolutePath);
                                    }
                                    // Excluded folders get the include menu, others the regular
                                    // folder menu. FileMenuItemClickListener receives the same flag so
                                    // it knows which menu it serves.
                                    if (excluded) {
                                        popupMenu.inflate(R.menu.music_include);
                                    } else {
                                        popupMenu.inflate(R.menu.context_music_folder_dir);
                                    }
                                    popupMenu.setOnMenuItemClickListener(new FileMenuItemClickListener(folderFragment, excluded, absolutePath));
                                    popupMenu.show();
                                } else {
                                    PopupMenu popupMenu2 = new PopupMenu(folderFragment.getContext(), view.findViewById(R.id.img_menu));
                                    popupMenu2.inflate(R.menu.context_music_folder_file);
                                    popupMenu2.setOnMenuItemClickListener(new FileItemMenuListener(folderFragment, bindingAdapterPosition));
                                    popupMenu2.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            case 1:
                ((CutterViewHolder) this.target).itemView.performLongClick();
                break;
            case 2:
                TimerPickerDialog timerPickerDialog = (TimerPickerDialog) this.owner;
                // With timeoutEnabled false, nothing is saved and the dialog stays open; the
                // switch plays flashAnimation instead.
                if (timerPickerDialog.timeoutEnabled) {
                    // The mode flag and the timeout are written together in one synchronous commit
                    // before the dialog is dismissed.
                    SharedPreferences.Editor editorEdit = timerPickerDialog.prefs.edit();
                    editorEdit.putBoolean("timeout_based_track", timerPickerDialog.basedOnTracks);
                    editorEdit.putInt("time_oute", timerPickerDialog.timeout);
                    editorEdit.commit();
                    // The toast text joins the timer label and the platform OK string with a
                    // space.
                    Toast.makeText(timerPickerDialog.getActivity(), ((Object) timerPickerDialog.getActivity().getString(R.string.timer)) + " " + ((Object) timerPickerDialog.getActivity().getString(android.R.string.ok)), 1).show();
                    timerPickerDialog.dismiss();
                    break;
                } else {
                    ((SwitchCompat) this.target).startAnimation(timerPickerDialog.flashAnimation);
                    break;
                }
            default:
                EditText editText = (EditText) this.target;
                String string = editText.getText().toString();
                // An empty field dismisses the dialog without changing the color.
                if (!string.equals("")) {
                    // Bare hex digits get a "#" prefix and the field is rewritten, so "ff8800"
                    // becomes "#ff8800" before parsing. Text with other characters is passed on
                    // unchanged and may fail to parse.
                    if (!string.startsWith("#") && string.matches("^[0-9A-Fa-f]+$")) {
                        string = "#" + ((Object) editText.getText());
                        editText.setText(string);
                    }
                    // Any Throwable from parseColor or setColor leaves the dialog open and
                    // recolors the input text instead.
                    try {
                        ColorPickerDialog colorPickerDialog = (ColorPickerDialog) this.owner;
                        colorPickerDialog.setColor(ColorPickerDialog.parseColor(string));
                        break;
                    } catch (Throwable unused) {
                        editText.setTextColor(-65536);
                    }
                } else {
                    ((ColorPickerDialog) this.owner).dismiss();
                }
                break;
        }
    }
}
