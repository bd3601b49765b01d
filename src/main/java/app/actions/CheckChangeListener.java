/*
 * Checked-change listener whose behaviour is chosen by kind. Kind 0 writes the new state into
 * element 0 of a shared boolean array. Any other kind treats holder as a TabOrderAdapter and state
 * as an ArrangeViewHolder, and toggles that row's order value and checked entry.
 */
package app.actions;

import android.widget.CompoundButton;

import adapters.ArrangeViewHolder;
import adapters.TabOrderAdapter;

public final class CheckChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object holder, state;

    public CheckChangeListener(int kind, Object holder, Object state) {
        this.kind = kind;
        this.holder = holder;
        this.state = state;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        int i;
        boolean[] s;
        switch(kind)
        {
        case 0:
            // The array is shared with the conflict dialog's button listeners, which read the
            // apply-to-all choice from it.
            s=(boolean[])state;
            s[0]=isChecked;
            return;
        default:
            TabOrderAdapter adapter = (TabOrderAdapter)this.holder;
            // At least one item must stay checked
            if(adapter.checkedItems.size() <= 1 && !isChecked){
                button.setChecked(true);
            } else {
                i = ((ArrangeViewHolder)this.state).getBindingAdapterPosition();
                // Flips the units digit between 0 and 1, e.g. 40 becomes 41 and 41 becomes 40.
                adapter.order[i] = adapter.order[i] + (adapter.order[i] % 10 != 1 ? 1 : -1);
                // checkedItems keeps only checked positions, so a present key means checked and
                // toggling deletes or adds it.
                if(adapter.checkedItems.get(i, false)) {
                    adapter.checkedItems.delete(i);
                } else {
                    adapter.checkedItems.put(i, true);
                }
            }
            return;
        }
    }
}
