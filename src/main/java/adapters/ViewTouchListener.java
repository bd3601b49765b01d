package adapters;

import android.view.MotionEvent;
import android.view.View;

/**
 * Listener which starts dragging a row as soon as its handle is touched
 */
public final class ViewTouchListener implements View.OnTouchListener {
	public final TabOrderAdapter tabAdapter;
	public final ArrangeViewHolder holder;
	
	public ViewTouchListener(TabOrderAdapter tabAdapter, ArrangeViewHolder holder) {
		this.tabAdapter = tabAdapter;
		this.holder = holder;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		// Dragging starts on touch down. Returning false leaves the event to the view's other
		// handlers.
		if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
			tabAdapter.listener.onStartDrag(holder);
		}
		return false;
	}
}
