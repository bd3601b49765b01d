package adapters;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ViewInflater;
import app.actions.CheckChangeListener;
import app.drag.ItemTouchAdapter;
import app.drag.DragStartListener;

import uplayer.video.player.R;

/*  class : "TabOrderAdapter"
 * displays list of tabs
 */
public final class TabOrderAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {

	public final String[] labels;
	/**
	 * This is the caller's array, not a copy, so onItemMove reorders it in place. The tens digit
	 * selects the label and the units digit marks the tab enabled. For example, 31 means
	 * labels[3], enabled.
	 */
	public final int[] order;
	public final DragStartListener listener;
	public final SparseBooleanArray checkedItems;

	public TabOrderAdapter(FragmentActivity context, int[] tabPref, DragStartListener dragStartListener) {
		this.order = tabPref;
		this.listener = dragStartListener;
		// The label index must match the tens digit used in order.
		this.labels = new String[]{
				// Tab labels
				context.getResources().getString(R.string.album), context.getResources().getString(R.string.songs),
				context.getResources().getString(R.string.artist), context.getResources().getString(R.string.directory),
				context.getResources().getString(R.string.playlist),
				context.getResources().getString(R.string.recently_added), context.getResources().getString(R.string.genres),
				context.getResources().getString(R.string.mini_tracks)};


		// A tab value ending in 1 marks an enabled tab
		this.checkedItems = new SparseBooleanArray();
		// Switch states are keyed by list position and follow items as they move.
		for (int i = 0; i < tabPref.length; i++) {
			if (tabPref[i] % 10 == 1) {
				checkedItems.put(i, true);
			}
		}
	}

	@Override
	public final void onDragStarted() {}

	@Override
	public final void onDragFinished() {}

	@Override
	public final void onItemMove(int from, int to) {
		// Adjacent swaps shift the items in between by one place. For example, moving 0 to 2 on
		// [a,b,c] gives [b,c,a].
		int temp;
		if (from < to) {
			for (int i = from; i < to; i++) {
				temp = order[i];
				order[i] = order[i + 1];
				order[i + 1] = temp;
				swapChecked(i, i + 1);
			}
		} else {
			for (int i = from; i > to; i--) {
				temp = order[i];
				order[i] = order[i - 1];
				order[i - 1] = temp;
				swapChecked(i, i - 1);
			}
		}
		notifyItemMoved(from, to);
	}

	// Unchecked rows have no entry: CheckChangeListener counts entries to keep one tab checked.
	private void swapChecked(int a, int b) {
		boolean checkedA = checkedItems.get(a);
		setChecked(a, checkedItems.get(b));
		setChecked(b, checkedA);
	}

	private void setChecked(int pos, boolean checked) {
		if (checked) checkedItems.put(pos, true);
		else checkedItems.delete(pos);
	}

	@Override
	public final int getItemCount() {
		try {
			return order.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
		ArrangeViewHolder holder = (ArrangeViewHolder) viewHolder;

		int index = holder.getBindingAdapterPosition();
		int currentOrder = order[index];

		int type = 0;
		try {
			// For example, 41 becomes 40, so type is 4 and the label is the playlist label.
			if (currentOrder % 10 == 1) {
				currentOrder--;
			}
			type = currentOrder / 10;
		} catch (Exception e) {
			e.printStackTrace();
		}
		String label = labels[type];

		holder.titleView.setText(label);
		if (checkedItems != null) {
			holder.switchView.setChecked(checkedItems.get(index));
		}
		// Listeners are rebound on every bind because holders are recycled for other rows.
		holder.switchView.setOnCheckedChangeListener(new CheckChangeListener(1, this, holder));

		holder.imageView.setOnTouchListener(new ViewTouchListener(this, holder));

	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = ViewInflater.inflate(parent, R.layout.row_tab_ordr, parent, false);
		return new ArrangeViewHolder(view);
	}
}
