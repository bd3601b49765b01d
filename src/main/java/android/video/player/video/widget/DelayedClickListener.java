/*
 * Defers a click: it posts DispatchTask code 14, carrying this listener, to the host view's
 * uiHandler 300 ms later, whatever delayMs was given.
 */
package android.video.player.video.widget;

import android.view.View;

import app.task.DispatchTask;

public final class DelayedClickListener implements View.OnClickListener {

  public final ABVideoView view;

  public DelayedClickListener(final ABVideoView appCompatVideoView, final long delayMs) {
    this.view = appCompatVideoView;
  }

  @Override
  public final void onClick(final View view) {
    this.view.uiHandler.postDelayed(
        new DispatchTask(14, this), 300);
  }
}
