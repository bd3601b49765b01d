/*
 * Shows a list in a RecyclerView backed by a CutterAdapter and loads its data through a MediaTask
 * kept in the actionMode field. A fresh task starts each time the view is created and each time a
 * "filedel" message arrives. A running task whose status is not 3 is only flagged cancelled, never
 * waited on. Destroying the view or the fragment flags such a task and drops the reference. A
 * "thmclr" message retints the adapter with MyApplication.secondaryColor. Messages are ignored
 * unless MediaUtils.isPriorityItem accepts the current task.
 */
package app.fragments;

import android.os.Bundle;
import android.video.player.MyApplication;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import android.video.player.extras.ItemClickSupport;
import app.media.task.MediaTask;
import app.media.actions.MediaUtils;
import app.dispatch.SwitchingListener;
import app.ui.CutterAdapter;
import uplayer.video.player.R;

public class AlbumFragment extends BaseEventFragment
{
    public CutterAdapter adapter;
    public RecyclerView recyclerView;
    public MediaTask actionMode;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The adapter is built once in onCreate, so onCreateView only has to attach it to each new
        // RecyclerView.
        adapter = new CutterAdapter();

        // The tint follows the app-wide secondary color and is written only when it differs.
        int color = MyApplication.secondaryColor;
        if (adapter.tintColor != color)
            adapter.tintColor = color;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View rootView_ = inflater.inflate(R.layout.fragment_album, container, false);

        recyclerView = rootView_.findViewById(R.id.rv);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        ItemClickSupport.from(recyclerView).clickCallback = new QueueClickListener(this);
        ItemClickSupport.from(recyclerView).longClickCallback = new SwitchingListener(6, this);

        return rootView_;
    }

    @Override
    public final void onDestroy()
    {
        // A task with status 3 stays referenced; any other is flagged cancelled and the field is
        // cleared.
        if(actionMode != null)
        if(actionMode.status != 3)
        {
            actionMode.cancelled = true;
            actionMode = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onDestroyView()
    {
        // The same cancel step runs when only the view goes away, since the list it would fill is
        // gone.
        if(actionMode != null)
        if(actionMode.status != 3)
        {
            actionMode.cancelled = true;
            actionMode = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message)
    {
        if(message == null)
            return;

        // Events are dropped unless isPriorityItem returns true for the current task.
        if(!MediaUtils.isPriorityItem(actionMode))
            return;

        // On "thmclr" the current secondary color is reapplied and every row is redrawn.
        if (message.equals("thmclr"))
        {
            if (adapter != null)
            {
                int color = MyApplication.secondaryColor;
                if (adapter.tintColor != color)
                    adapter.tintColor = color;
            }

            adapter.notifyDataSetChanged();
        }
        else if(message.equals("filedel"))
        {
            // reload the list to make it right
            // cancel it if asynctask is pending
            if(actionMode != null)
            if(actionMode.status != 3)
                actionMode.cancelled = true;

            // The new task replaces the old one in the field, so later cancels reach only the
            // newest load.
            actionMode = new MediaTask(this);
            actionMode.execute(null);
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        AppCompatActivity activity = (AppCompatActivity) getActivity();

        // The title is set on every resume so that returning to this fragment restores it in the
        // action bar.
        activity.getSupportActionBar().setTitle(getResources().getString(R.string.mp3cutter));
    }
    
	@Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
		super.onViewCreated(view, savedInstanceState);
 
        // cancel loader if its active
        if(actionMode != null)
        if(actionMode.status != 3)
            actionMode.cancelled = true;
        // Each newly created view triggers a fresh load into the adapter it shows.
        actionMode = new MediaTask(this);
        actionMode.execute(null);
    }
}
