package app.equalizer.ui;

import android.video.player.audio.activ.Activity_search;

import androidx.appcompat.widget.SearchView;

import app.media.task.MediaTask;

/**
 * Music search box: every text change cancels the running search and starts a new one for the
 * text (MediaTask kind 1), whose results fill the activity's list.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final Activity_search activity;

    public SearchQueryListener(Activity_search activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (query == null || query.equals(activity.lastQuery)) {
            return true;
        }
        activity.lastQuery = query;
        if (activity.searchTask != null && activity.searchTask.status != 3) {
            activity.searchTask.cancelled = true;
        }
        activity.searchTask = new MediaTask(activity);
        activity.searchTask.execute((Object[]) new String[]{query});
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        onQueryTextChange(query);
        if (activity.recyclerView != null) {
            activity.hideKeyboard(activity.recyclerView);
        }
        return true;
    }
}
