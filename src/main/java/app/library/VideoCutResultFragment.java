/*
 * Dialog that lists videos for a path passed in its arguments under "path_value", loaded by a
 * MediaTask into VideoListAdapter3. startLoad replaces any running loader, and cancelLoad cancels
 * it and stops thumbnail loading; both view and fragment destruction call cancelLoad. The fragment
 * is registered with EventBus from attach to detach and reloads the same path on "filedel" or
 * "fileren" events.
 */
package app.library;

import android.content.Context;
import android.os.Bundle;
import android.video.player.extras.ItemClickSupport;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;

import app.video.list.VideoListAdapter3;
import crashlytics.MultiListener;
import clicks.ViewClickListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.media.task.MediaTask;
import app.async.SimpleAsyncTask;
import app.thumbnail.ThumbnailLoader;
import uplayer.video.player.R;
import app.media.actions.MediaUtils;

public class VideoCutResultFragment extends DialogFragment {
    public static final int INITIAL_STATE = 0;
    public VideoListAdapter3 adapter;
    /**
     * Read once in onCreate; the first load and every event-driven reload use this same path.
     */
    public String filePath;
    /**
     * When true, onViewCreated does not start a load.
     */
    public boolean loaded;
    public MediaTask loader;
    public RecyclerView recyclerView;

    /**
     * A loader whose status is 3 is left in place; any other is flagged cancelled and the
     * reference dropped.
     */
    public final void cancelLoad() {
        SimpleAsyncTask backgroundTask = this.loader;
        if (backgroundTask != null && backgroundTask.status != 3) {
            backgroundTask.cancelled = true;
            this.loader = null;
        }
        if (this.adapter != null) {
            ThumbnailLoader.getInstance().cancelAll();
        }
    }

    /**
     * Unlike cancelLoad, this overwrites the old loader reference instead of setting it to null,
     * and does not cancel thumbnail loads.
     */
    public final void startLoad(String file) {
        SimpleAsyncTask backgroundTask = this.loader;
        if (backgroundTask != null && backgroundTask.status != 3) {
            backgroundTask.cancelled = true;
        }
        MediaTask task = new MediaTask(this);
        this.loader = task;
        task.execute(new String[]{file});
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Registering on attach and unregistering on detach means events arrive only between these
        // two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.adapter = new VideoListAdapter3(getContext());
        // Requires non-null arguments; without them getArguments() returns null and this line
        // throws a NullPointerException.
        this.filePath = getArguments().getString("path_value");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmnt_vidcut_result, viewGroup, false);
        view.findViewById(R.id.close).setOnClickListener(new ViewClickListener(5, this));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_ordr);
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ItemClickSupport.from(this.recyclerView).clickCallback = new MultiListener(22, this);
        this.recyclerView.setAdapter(this.adapter);
        return view;
    }

    @Override
    public final void onDestroy() {
        cancelLoad();
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        cancelLoad();
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        // Deletions and renames reload the same path, and only when isPriorityItem accepts the
        // current loader.
        if (event != null && MediaUtils.isPriorityItem(this.loader)) {
            if (!(event.equals("filedel") || event.equals("fileren"))) {
                return;
            }
            startLoad(this.filePath);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!this.loaded) {
            startLoad(this.filePath);
        }
    }

    @Override
    public final void onViewStateRestored(Bundle state) {
        super.onViewStateRestored(state);
    }
}
