/*
 * Drags a floating popup window with the finger, toggles the expanded view on a tap, and stops the
 * fltser service when the popup is released over its trash view. Each gesture runs through the
 * fields in three steps. ACTION_DOWN records the start position and the trash view's screen
 * bounds. ACTION_MOVE moves the window and tracks whether the finger is over the trash. ACTION_UP
 * acts on the tap or the drop. The layout params passed in are changed in place and pushed through
 * the service's window manager.
 */
package app.floating;

import android.util.DisplayMetrics;
import android.video.player.audio.service.fltser;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.media.actions.MediaUtils;

import java.io.File;

import uplayer.video.player.R;

public final class FloatTouchListener implements View.OnTouchListener {
	public final WindowManager.LayoutParams params;
	public final fltser floatService;

	public int viewWidth;
	public final View view;

	/**
	 * Holds the trash view's screen x and y, captured at each ACTION_DOWN and used together with
	 * viewWidth by every move event of that gesture.
	 */
	public final int[] _loc;

    public int startParamX;
    public int startParamY;
    public float touchDownX;
    public float touchDownY;
	public int moveDeltaX;
	public boolean moved;
	public boolean overTrash;

	public FloatTouchListener(fltser context, WindowManager.LayoutParams p, View view) {
		floatService = context;
		params = p;
		this.view = view;
		moved = false;
		overTrash = false;
		_loc = new int[2];
		viewWidth = 0;
	}

    @Override
	public boolean onTouch(View view, MotionEvent ev) {
      
        final WindowManager.LayoutParams paramsF = params;
        final fltser service = floatService;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
               	startParamX = paramsF.x;
                startParamY = paramsF.y;
                touchDownX = ev.getRawX();
                touchDownY = ev.getRawY();

                service.trashView.setVisibility(View.GONE);
				moved = false;
				overTrash = false;
				service.trashView.getLocationOnScreen(_loc);
				viewWidth = service.trashView.getWidth();
				WindowManager windowManager = service.windowManager;
				String storageDir = MediaUtils.storageRoot;
				DisplayMetrics metrics = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics(metrics);
                return true;
            case MotionEvent.ACTION_UP:
                moveDeltaX = (int) Math.abs(ev.getRawX() - touchDownX);
                int deltaY = (int) Math.abs(ev.getRawY() - touchDownY);

                // A tap toggles the expanded part of the popup
                if (moveDeltaX < 20 && deltaY < 20) {
					// The view is shown when there is no popup view or its collapse_view is GONE,
					// and hidden otherwise. The chosen state is saved under popupexpnd.
					boolean switchTo = service.popupView == null
							|| service.popupView.findViewById(R.id.collapse_view).getVisibility() == View.GONE;
					if(switchTo){
						service.prefs.edit().putBoolean("popupexpnd",true).apply();
						this.view.setVisibility(View.VISIBLE);
					}else{
						this.view.setVisibility(View.GONE);
						service.prefs.edit().putBoolean("popupexpnd",false).apply();
					}
                }
				// The trash is hidden again after every release, whether it was a tap or a drag.
				service.trashView.setVisibility(View.INVISIBLE);
				moved = false;
				// Dropped onto the trash area
				if(overTrash){
					service.stopService();
				}

                return true;
            case MotionEvent.ACTION_MOVE:
                moveDeltaX = (int) Math.abs(ev.getRawX() - touchDownX);
                deltaY = (int) Math.abs(ev.getRawY() - touchDownY);
                // Dragging starts only past 50 px on either axis, so travel between 20 and 50 px
                // is neither a tap nor a drag. The trash appears on the first move past that
                // threshold.
                if (moveDeltaX > 50 || deltaY > 50) {
					if(!moved){
						service.trashView.setVisibility(View.VISIBLE);
						moved = true;
					}
					// The finger is over the trash when it is below the trash view's top edge and
					// between its left and right edges. The background is swapped only on entering
					// or leaving that area, not on every event.
					if(_loc[1] < ev.getRawY()
							&& (ev.getRawX() > _loc[0])
							&& (ev.getRawX() < _loc[0] + viewWidth)){
						if(!overTrash){
							service.trashView.setBackgroundResource(R.drawable.bk_flot_play_trash_act);
						}
						overTrash = true;
					}else{
						if(overTrash){
							service.trashView.setBackgroundResource(R.drawable.bk_flot_play_trash);
						}
						overTrash = false;
					}
                    // The window follows the finger by adding the total raw offset since
                    // ACTION_DOWN to the start position, e.g. start x 100 plus a 60 px move gives
                    // 160.
                    paramsF.x = startParamX + (int) (ev.getRawX() - touchDownX);
                    paramsF.y = startParamY + (int) (ev.getRawY() - touchDownY);
                    service.windowManager.updateViewLayout(service.popupView, paramsF);
                }
                return true;
        }
        // Other actions are not consumed.
        return false;
    }
}
