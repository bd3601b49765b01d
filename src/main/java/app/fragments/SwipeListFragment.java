package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import crashlytics.MultiListener;
import app.media.actions.MediaUtils;
import app.media.task.MediaTask;
import app.ui.GenreAdapter;
import app.ui.SwipeListCallback;
import android.video.player.extras.ItemClickSupport;
import uplayer.video.player.R;

/**
 * Shows a swipe-refreshable list through a GenreAdapter over the items list, filled by a MediaTask
 * that is given this fragment. reload is the one path used for loading: the first view creation,
 * pull-to-refresh and the "filedel" event all call it. It flags any unfinished previous loader as
 * cancelled and then starts a fresh one. The loader field holds the current task, and
 * onDestroyView and onDestroy flag and drop it when its status is not 3.
 */
public class SwipeListFragment extends BaseEventFragment implements SwipeListCallback {

    public SwipeRefreshLayout swipeRefresh;

    public GenreAdapter adapter;
    /**
     * This same list instance is passed to the GenreAdapter constructor in onCreate.
     */
    public ArrayList items;

    public MediaTask loader;

    public final void reload() {
        // flag a loader that has not reached status 3 as cancelled
        if (loader != null && loader.status != 3)
            loader.cancelled = true;
        loader = new MediaTask(this);
        loader.execute(null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        items = new ArrayList();
        adapter = new GenreAdapter(getActivity(), items);
        adapter.listener = this;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_swipe_recycler, container, false);

        final RecyclerView recyclerView = root.findViewById(R.id.rv);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        ItemClickSupport.from(recyclerView).clickCallback = new MultiListener(7, this);

        swipeRefresh = root.findViewById(R.id.swiperefresh);
        swipeRefresh.setOnRefreshListener(new RefreshListener2(this));

        return root;
    }


    @Override
    public final void onResume() {
        super.onResume();

    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs only while active is false; otherwise the view is created without
        // loading.
        if (!active) {
            reload();
        }
    }

    @Override
    public final void onDestroyView() {

        // Cancels and clears an unfinished loader when the view goes away. A finished loader with
        // status 3 stays in the field.
        if (loader != null && loader.status != 3) {
            loader.cancelled = true;
            loader = null;
        }

        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {

        // Covers a loader started after onDestroyView; in the usual order this sees the null left
        // by onDestroyView and does nothing.
        if (loader != null && loader.status != 3) {
            loader.cancelled = true;
            loader = null;
        }

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String type) {

        if (type != null) {

            // Every event is ignored unless MediaUtils.isPriorityItem returns true for the current
            // loader, which may be null.
            if (!MediaUtils.isPriorityItem(loader)) return;

            switch (type) {
                case "filedel":
                    reload();
                    break;
                case "thmclr":
                    break;
            }

        }
    }


}
