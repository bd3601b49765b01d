/*
 * Dispatches a dialog button press to one of several fixed actions, chosen by an integer code
 * given at construction. What the untyped context argument must be depends on that code. Each case
 * casts it to the type it needs, so a code paired with the wrong object fails with a
 * ClassCastException only when the button is pressed.
 */
package app.dialog.listeners;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.video.player.FileOperation.Acitivity.SafPermissionActivity;
import android.video.player.video.widget.ABVideoView_xtract;
import android.video.player.video.widget.ErrorDialogListener;
import android.video.player.video.widget.XtractErrorListener;

import app.player.render.RenderController;
import app.player.ui.NumLockDialog;

public final class DialogButtonClickListener
		implements DialogInterface.OnClickListener {

	public final int actionType;

	/**
	 * Must be a SafPermissionActivity for code 0, a NumLockDialog for 8, an Activity for 9, an
	 * ErrorDialogListener for 11 and an XtractErrorListener for unmatched codes; codes 1 to 7 and
	 * 10 ignore it.
	 */
	public final Object context;

	public DialogButtonClickListener(
			final int actionType, final Object context) {
		this.actionType = actionType;
		this.context = context;
	}

	@Override
	public final void onClick(
			final DialogInterface dialog, final int which) {
		switch (this.actionType) {

			case 0: {
				final SafPermissionActivity safPermActivity =
						(SafPermissionActivity) this.context;
				int REQ_CODE = SafPermissionActivity.REQUEST_CODE;
				Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + "7hYf954AycA"));
				Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + "7hYf954AycA"));

				// The app URI is tried first; when no installed app handles it, the same video
				// opens through the web URL instead.
				try {
					safPermActivity.startActivity(intent1);
				} catch (ActivityNotFoundException exc) {
					safPermActivity.startActivity(intent2);
				}
				dialog.cancel();
				return;
			}

			case 1:
				break;

			case 2:
				dialog.dismiss();
				break;

			case 3:
				dialog.cancel();
				return;

			case 4:
				dialog.dismiss();
				return;

			case 5:
				dialog.dismiss();
				return;

			case 6:
				dialog.dismiss();
				return;

			case 7:
				dialog.dismiss();
				return;

			case 8: {
				((NumLockDialog) this.context).getDialog()
						.dismiss();
				return;
			}

			case 9: {
				// Opens the system screen for granting draw-over-other-apps permission, scoped to
				// this app through the package: URI.
				Intent intent1 = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
											Uri.parse("package:" + ((Context) this.context).getPackageName())
				);
				((Activity) this.context).startActivity(intent1);
				return;
			}

			case 10: {
				dialog.dismiss();
				return;
			}

			case 11: {
				// The render controller is reset only when one is set on the video view.
				final RenderController renderType = ((ErrorDialogListener) this.context).videoView.renderType;
				if (renderType != null) {
					renderType.reset();
				}
				return;
			}

			default: {
				final ABVideoView_xtract mInstance = ((XtractErrorListener) this.context).xtractVideoView;
				int[] r = ABVideoView_xtract.ASPECT_MODES;
				mInstance.getClass();
			}
		}
	}
}
