/*
 * Callback for a task that delivers a Bitmap thumbnail and signals start, finish and cancel.
 */
package app.listeners;

import android.graphics.Bitmap;

	public interface TaskCallback {
	public void onThumbnail(Bitmap bmp);

	public void onStart();

	public void onFinish();

	public void onCancel();
}
