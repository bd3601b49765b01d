/*
 * Runs a search for the "srchstrng" argument in a BackgroundTask once the view exists and shows
 * the results in a ListView through SearchAdapter. The adapter is created empty in onCreate, with
 * the app's secondary color as its highlight. Any unfinished task is flagged cancelled when a new
 * search starts and when the view or the fragment is destroyed, and onDestroy also drops the
 * adapter.
 */
package app.fragments;

import android.os.Bundle;
import android.video.player.MyApplication;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.actions.BackgroundTask;
import app.ui.SearchAdapter;
import uplayer.video.player.R;

public class SearchFragment extends Fragment {

    public BackgroundTask searchTask;
    public SearchAdapter adapter;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // Built only when no adapter exists yet, starting from empty string and int arrays.
        if (adapter == null) {
            adapter = new SearchAdapter(getContext(), new String[]{}, new int[]{});
            int color = MyApplication.secondaryColor;
            if (adapter.highlightColor != color) {
                adapter.highlightColor = color;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        ListView lstMsc = rootView.findViewById(R.id.listview);
        lstMsc.setOnItemClickListener(new ListItemClickListener2(this, 1));
        // Without an adapter the list is left unbound.
        if (adapter != null) {
            lstMsc.setAdapter(adapter);
        }

        return rootView;
    }

    @Override
    public final void onDestroy() {
        BackgroundTask searchTask = this.searchTask;
        if (searchTask != null && searchTask.status != 3) {
            searchTask.cancelled = true;
            this.searchTask = null;
        }
        // Dropping the adapter here also stops onViewCreated from starting a search on this
        // instance afterwards.
        adapter = null;
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        BackgroundTask searchTask = this.searchTask;
        if (searchTask != null && searchTask.status != 3) {
            searchTask.cancelled = true;
            this.searchTask = null;
        }
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments or no adapter, no search starts; a missing "srchstrng" passes a null
        // query to BackgroundTask.
        if (bundle != null) {
            String query = bundle.getString("srchstrng");
            if (adapter != null) {
                BackgroundTask searchTask = this.searchTask;
                // An earlier unfinished search is only flagged cancelled; the new task replaces it
                // in the field.
                if (searchTask != null && searchTask.status != 3) {
                    searchTask.cancelled = true;
                }
                this.searchTask = new BackgroundTask(this, query, 1);
                BackgroundTask content = this.searchTask;
                content.execute(null);
            }
        }
    }
}
