/*
 * Dialog that lets the user reorder tabs by dragging. It loads the current order from
 * MyApplication.getTabOrder into a TabOrderAdapter and attaches an ItemTouchHelper driven by a
 * DragCallback so rows can be moved. OK and Cancel go to DialogButtonListener, which reads adapter
 * and prefs directly to save the order or just closes.
 */
package app.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.video.player.MyApplication;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.TabOrderAdapter;
import app.drag.DragCallback;
import app.drag.DragStartListener;

import uplayer.video.player.R;

public class TabOrderDialog extends DialogFragment
implements DragStartListener {
	public TabOrderAdapter adapter;
	public ItemTouchHelper itemTouchHelper;
	public SharedPreferences prefs;

	@Override
	public final void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		// This dialog is passed to the adapter as its DragStartListener. A drag needs onCreateView
		// to have created itemTouchHelper first.
		itemTouchHelper.startDrag(viewHolder);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstance) {
		View view = inflater.inflate(R.layout.tab_order,
				container, false);
		// Prefs that are already set are kept. Otherwise the default shared preferences are used,
		// which is where DialogButtonListener stores the order.
		if (prefs == null)
			prefs =
				PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		RecyclerView recyclerView = view.findViewById(R.id.recycler_view_ordr);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		Button btnok = view.findViewById(R.id.ok_button);
		// Action 0 saves and closes, and action 1 only closes.
		btnok.setOnClickListener(new DialogButtonListener(this, 0));
		Button btnCancel = view.findViewById(R.id.cancel_button);
		btnCancel.setOnClickListener(new DialogButtonListener(this, 1));
		int[] tabOrder = MyApplication.getTabOrder();
		adapter = new TabOrderAdapter(getActivity(), tabOrder, this);
		DragCallback callback = new DragCallback(adapter);
		itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(recyclerView);
		recyclerView.setAdapter(adapter);
		return view;
	}
}
