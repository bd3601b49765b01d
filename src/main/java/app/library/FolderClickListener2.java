/*
 * Handles the two buttons of the folder browser's paste bar, chosen by code: 0 pastes and any
 * other value cancels.
 */
package app.library;

import android.video.player.MyApplication;
import android.view.View;

public final class FolderClickListener2 implements View.OnClickListener {
   public final int code;
   public final FolderBrowserFragment fragment;

   public FolderClickListener2(FolderBrowserFragment fragment, int code) {
      this.code = code;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      int code = this.code;
      FolderBrowserFragment fragment = this.fragment;
      switch (code) {
         // Paste passes the pending files and the current directory to prepareTransfer and then
         // hides the bar; with no pending files the bar stays.
         case 0:
            if(((MyApplication)fragment.getActivity().getApplication()).getMainHelper().hasFiles()) {
               ((MyApplication)fragment.getActivity().getApplication()).getMainHelper().prepareTransfer(fragment.getContext(), fragment.pathBar.currentDir);
               fragment.pasteHolder.setVisibility(4);
            }
            return;
         default:
            ((MyApplication)fragment.getActivity().getApplication()).getMainHelper().files.clear();
            fragment.pasteHolder.setVisibility(4);
            return;
      }
   }
}
