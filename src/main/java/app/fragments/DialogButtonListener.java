/*
 * Handles the tab order dialog's two buttons. Action 0 joins the adapter's current order with
 * commas (for example {2,0,1} becomes "2,0,1"), stores it under key_dragordrn and closes the
 * dialog; any other action only closes it.
 */
package app.fragments;

import android.view.View;

import adapters.TabOrderAdapter;

public final class DialogButtonListener implements View.OnClickListener {
	public final int action;
	public final TabOrderDialog dialog;

	public DialogButtonListener(TabOrderDialog dialog, int action) {
		this.action = action;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		switch (action) {
			case 0:
				TabOrderAdapter adapter = dialog.adapter;
				int[] intArray = adapter.order;
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < intArray.length; i++)
					if (i == intArray.length - 1)
						sb.append(intArray[i]);
					else sb.append(intArray[i]).append(",");
				// commit writes synchronously, so the order is on disk before the dialog is
				// dismissed.
				dialog.prefs.edit()
					.putString("key_dragordrn", sb.toString())
					.commit();
				dialog.getDialog().dismiss();
				break;
			default:
				dialog.getDialog().dismiss();
		}
	}
}
