/*
 * Routes a click to one of three navigation actions on the owning folderPath, chosen by a mode
 * fixed at construction: go to the filesystem root, go to the path typed into the owner's pathEdit
 * field, or go to the File stored as the clicked view's tag.
 */
package android.video.player.video.widget;

import android.view.View;

import java.io.File;

public final class FolderClickListener implements View.OnClickListener {
    public final int mode;
    public final folderPath owner;

    public FolderClickListener(folderPath folderPath, int i) {
        this.mode = i;
        this.owner = folderPath;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        folderPath folderPath = this.owner;
        switch (i) {
            case 0:
                folderPath.getClass();
                folderPath.navigateTo(new File("/"), null);
                break;
            case 1:
                folderPath.navigateAndHide(folderPath.pathEdit.getText().toString());
                break;
            default:
                // Any mode other than 0 or 1 lands here, so the clicked view's tag must hold a
                // File or null, or the cast throws.
                folderPath.navigateTo((File) view.getTag(), null);
                break;
        }
    }
}
