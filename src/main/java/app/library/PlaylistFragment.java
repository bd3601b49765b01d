/*
 * Shows the playlists in a RecyclerView with tap, long-press selection, drag reordering and a
 * new-playlist button, and loads them with a MediaTask that is given this fragment. The instance
 * is retained, so the adapter and loader survive view recreation; each destroy callback flags an
 * unfinished loader cancelled and drops it. onViewCreated starts a load unless loaded is set, and
 * certain bus events replace the running load with a new one. Saved state records whether the
 * action mode was open so that it can be reopened.
 */
package app.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.ThreadMode;

import uplayer.video.player.R;

import android.video.player.extras.ItemClickSupport;
import app.video.list.PlaylistAdapter;
import app.async.SimpleAsyncTask;
import app.task.ActionClickListener;
import app.dispatch.SwitchingListener;
import app.drag.DragCallback;
import app.drag.DragStartListener;
import org.greenrobot.eventbus.Subscribe;
import app.fragments.BaseEventFragment;
import app.ui.playlist.BackKeyListener;
import app.media.task.MediaTask;
import app.media.actions.MediaUtils;

public class PlaylistFragment extends BaseEventFragment implements DragStartListener {
   public ActionMode actionMode;
   public PlaylistAdapter adapter;
   public final PlaylistActionCallback actionCallback = new PlaylistActionCallback(this);
   public MediaTask loader;
   public boolean loaded;
   public ItemTouchHelper touchHelper;

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setRetainInstance(true);
      this.setHasOptionsMenu(true);
      PreferenceManager.getDefaultSharedPreferences(this.getContext());
      // The adapter is handed this fragment, which implements DragStartListener and so can be
      // asked to start a drag.
      this.adapter = new PlaylistAdapter(this.getActivity(), this);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
      View view = inflater.inflate(R.layout.fragment_vid_playlist, group, false);
      RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.rv);
      recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
      ItemClickSupport.from(recyclerView).clickCallback = new SwitchingListener(29, this);
      ItemClickSupport.from(recyclerView).longClickCallback = new PlaylistSelectionListener(this);
      view.findViewById(R.id.new_playlist).setOnClickListener(new ActionClickListener(6, this));
      recyclerView.setAdapter(this.adapter);
      // DragCallback wraps the same adapter, and touchHelper has to be attached here before
      // onStartDrag can use it.
      ItemTouchHelper touchHelper = new ItemTouchHelper(new DragCallback(this.adapter));
      this.touchHelper = touchHelper;
      this.touchHelper.attachToRecyclerView(recyclerView);
      // The root view takes focus so that its key listener receives key events such as Back.
      view.setFocusableInTouchMode(true);
      view.requestFocus();
      view.setOnKeyListener(new BackKeyListener(this, 18));
      return view;
   }

   @Override
   public final void onDestroy() {
      // Flags an unfinished loader cancelled and forgets it; onDestroyView below does the same
      // when only the view goes away.
      SimpleAsyncTask loader = this.loader;
      if(loader != null && loader.status != 3) {
         loader.cancelled = true;
         this.loader = null;
      }

      super.onDestroy();
   }

   @Override
   public final void onDestroyView() {
      SimpleAsyncTask loader = this.loader;
      if(loader != null && loader.status != 3) {
         loader.cancelled = true;
         this.loader = null;
      }

      super.onDestroyView();
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onMessageEvent(String event) {
      if(event != null) {
         // Events are ignored unless MediaUtils.isPriorityItem accepts the current loader.
         if(!MediaUtils.isPriorityItem(this.loader)) {
            return;
         }

         // Only "filedel" and "vidplayslschnged" restart loading. The running task is flagged
         // cancelled and a new MediaTask takes its place; other events change nothing.
         if(!event.equals("filedel") && !event.equals("vidplayslschnged")) {
            event.equals("thmclr");
         } else {
            SimpleAsyncTask loader = this.loader;
            if(loader != null && loader.status != 3) {
               loader.cancelled = true;
            }

            this.loader = new MediaTask(this);
            MediaTask task = this.loader;
            Void[] params = null;
            task.execute(params);
         }
      }

   }

   @Override
   public final void onSaveInstanceState(Bundle bundle) {
      bundle.putBoolean("actnmd", this.actionMode != null);
      super.onSaveInstanceState(bundle);
   }

   @Override
   public final void onStartDrag(RecyclerView.ViewHolder holder) {
      // Begins a drag for the given row through the ItemTouchHelper attached in onCreateView.
      this.touchHelper.startDrag(holder);
   }

   @Override
   public final void onViewCreated(View view, Bundle bundle) {
      super.onViewCreated(view, bundle);
      // A load starts only while loaded is false, and any unfinished earlier task is flagged
      // cancelled first.
      if(!this.loaded) {
         SimpleAsyncTask loader = this.loader;
         if(loader != null && loader.status != 3) {
            loader.cancelled = true;
         }

         this.loader = new MediaTask(this);
         MediaTask task = this.loader;
         Void[] params = null;
         task.execute(params);
      }

      // Reopens the action mode recorded by onSaveInstanceState and retints its bar.
      if(bundle != null && bundle.getBoolean("actnmd", false)) {
         this.actionMode = ((AppCompatActivity)this.getActivity()).startSupportActionMode(this.actionCallback);
         MediaUtils.tintActionModeBar(this.getActivity());
      }

   }
}
