/*
 * Lists the side drawer's entries from a menu resource, one row per menu item. The menu is
 * inflated into a PopupMenu that is never shown and serves only as the data. Each row's click
 * passes the item id to DrawerClickListener.
 */
package adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.SwitchingListener;

import uplayer.video.player.R;

/**
 * in side bar , this class displays list of menu items
 */
public final class NavDrawerAdapter extends RecyclerView.Adapter {
	public final LayoutInflater inflater;
	public final PopupMenu popupMenu;
	public final SwitchingListener listener;
	
	public NavDrawerAdapter(FragmentActivity context, SwitchingListener audioPlayListener) {
		this.inflater = LayoutInflater.from(context);
		// A null anchor is enough because the popup only holds the inflated menu.
		this.popupMenu = new PopupMenu(context, null);
		listener = audioPlayListener;
		popupMenu.inflate(R.menu.menu_drawer);
		// The remove ad item is hidden once premium was bought
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_ip", false))
			popupMenu.getMenu().removeItem(R.id.action_remove_ad);
	}
	
	@Override
	public final int getItemCount() {
		try {
			return popupMenu.getMenu().size();
		} catch (Exception ex) {
		}
		// Any failure reading the menu shows an empty drawer.
		return 0;
	}
	
	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
		DrawerViewHolder viewHolder = (DrawerViewHolder) holder;
		// The holder's current binding position replaces the passed index when picking the menu
		// item.
		i = viewHolder.getBindingAdapterPosition();
		
		MenuItem item = popupMenu.getMenu().getItem(i);
		
		int id = item.getItemId();
		String title = item.getTitle().toString();
		Drawable drawable = item.getIcon();
		
		viewHolder.titleView.setText(title);
		
		viewHolder.imageView.setImageDrawable(drawable);
		
		if (listener != null) {
			// Rows stay unclickable when no listener was given; action 0 makes the click run the
			// item id through the drawer.
			viewHolder.itemView.setOnClickListener(new DrawerClickListener(this, id, 0));
		}
		
	}
	
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		View view = inflater.inflate(R.layout.row_nav_drawer, parent, false);
		
		RecyclerView.ViewHolder viewHolder = new DrawerViewHolder(view);
		
		return viewHolder;
	}
}
