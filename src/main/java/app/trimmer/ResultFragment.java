/*
 * Dialog listing files through a FileListAdapter whose data is loaded by a MediaTask. The fragment
 * is registered on the default EventBus from attach to detach. A "filedel" or "fileren" string
 * event, or the first view creation while loaded is false, flags any earlier task cancelled and
 * starts a new one. Destroying the view flags the current task cancelled.
 */
package app.trimmer;

import android.content.Context;
import android.os.Bundle;
import android.video.player.extras.ItemClickSupport;
import android.video.player.video.activity.ActivityConvert;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.ThreadMode;

import androidx.fragment.app.DialogFragment;

import app.async.SimpleAsyncTask;
import crashlytics.MultiListener;
import app.task.ActionClickListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.media.task.MediaTask;
import uplayer.video.player.R;

public class ResultFragment extends DialogFragment {
    public FileListAdapter adapter;
    public final String tag = ActivityConvert.AUDIO_OUTPUT_DIR;
    public MediaTask task;
    public boolean loaded;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Must be paired with the unregister in onDetach. EventBus rejects a second register of
        // the same subscriber and holds a reference to this fragment until unregistered.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context context = getContext();
        // The adapter is built here, before onCreateView, so it already exists when the
        // RecyclerView is given it.
        this.adapter = new FileListAdapter(context);

    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle2) {
        View inflate = layoutInflater.inflate(R.layout.fragmnt_vidcut_result, viewGroup, false);
        inflate.findViewById(R.id.close).setOnClickListener(new ActionClickListener(3, this));
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view_ordr);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(this.adapter);
        ItemClickSupport.from(recyclerView).clickCallback = new MultiListener(12, this);
        return inflate;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        SimpleAsyncTask asyncTask = this.task;
        // Only a task whose status is not 3 is flagged and dropped, so no old task keeps running
        // against a destroyed view.
        if (asyncTask != null && asyncTask.status != 3) {
            asyncTask.cancelled = true;
            this.task = null;
        }
    }

    @Override
    public final void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Delivered on the main thread, so the task swap below cannot race with onViewCreated or
     * onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String str) {
        if (str != null) {
            if (str.equals("filedel") || str.equals("fileren")) {
                SimpleAsyncTask asyncTask = this.task;
                // The earlier task is only flagged, not awaited; the new task replaces the
                // reference at once.
                if (asyncTask != null && asyncTask.status != 3) {
                    asyncTask.cancelled = true;
                }
                (this.task = new MediaTask(this)).execute(null);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle2) {
        super.onViewCreated(view, bundle2);
        // When loaded is true the view is recreated without starting a new load.
        if (!this.loaded) {
            SimpleAsyncTask asyncTask = this.task;
            if (asyncTask != null && asyncTask.status != 3) {
                asyncTask.cancelled = true;
            }
            (this.task = new MediaTask(this)).execute(null);
        }
    }
}
