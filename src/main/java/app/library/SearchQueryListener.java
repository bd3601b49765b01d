/*
 * Feeds search-box text to sak_search. Queries of two or more characters run at once when hasQuery
 * is set. Otherwise the text is stored as lastQuery with pendingLoad set, and SearchTask replays
 * it once loading finishes.
 */
package app.library;

import android.video.player.video.sakalam.sak_search;

import androidx.appcompat.widget.SearchView;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final sak_search search;

    public SearchQueryListener(sak_search sak_search) {
        this.search = sak_search;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // Empty and single-character text is ignored; for example, "a" does nothing while "ab"
        // searches.
        if (newText != null && newText.length() > 1) {
            sak_search sak_search = this.search;
            if (sak_search.hasQuery) {
                sak_search.search(newText);
                return true;
            }
            sak_search.lastQuery = newText;
            sak_search.pendingLoad = true;
        }
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String str) {
        // Returning false on submit leaves submission to the default handling.
        return false;
    }
}
