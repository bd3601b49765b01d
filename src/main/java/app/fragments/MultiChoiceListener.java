/*
 * Keeps a multi-choice dialog's state in step: each click writes the new state into checked and
 * adds or removes that item's label in selected. When labels repeat, remove drops only the first
 * match.
 */
package app.fragments;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	public final boolean[] checked;
	public final String[] labels;
	public final ArrayList selected;

	public MultiChoiceListener(boolean[] checked, String[] labels, ArrayList selected) {
		this.checked = checked;
		this.labels = labels;
		this.selected = selected;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		checked[which] = isChecked;
		String myUsageReportItem = labels[which];
		if (isChecked) selected.add(myUsageReportItem);
		else selected.remove(myUsageReportItem);
	}
}
