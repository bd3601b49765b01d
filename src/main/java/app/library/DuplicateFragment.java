/*
 * Shows a list of media entries with a progress arc, progress and scanning texts, and a contextual
 * action mode for selections. onViewCreated starts a MediaTask that is given this fragment, and
 * loadMediaInfo installs a list in the VideoAdapter after filling its thumbnail cache from
 * MediaStore. The instance is retained, so the adapter, items and loader outlive view recreation.
 * cancelLoader runs from both destroy callbacks; it flags the task cancelled and drops it, so the
 * next view starts a fresh one. A "filedel" bus event removes entries whose files are gone.
 */
package app.library;

import android.os.Bundle;
import android.provider.MediaStore;
import android.video.player.MyApplication;
import android.video.player.extras.ItemClickSupport;
import android.video.player.video.obj.MediaWrapper;
import android.video.player.widgets.ColorArcProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.list.VideoAdapter;
import app.async.SimpleAsyncTask;
import org.greenrobot.eventbus.Subscribe;
import app.fragments.BaseEventFragment;
import crashlytics.MultiListener;
import app.model.MediaInfo2;
import app.media.task.MediaTask;
import app.thumbnail.ThumbnailLoader;
import app.media.actions.MediaUtils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import uplayer.video.player.R;

public class DuplicateFragment extends BaseEventFragment {
   public static final int STATE_IDLE;
   public ActionMode actionMode;
   public final MediaActionModeCallback actionCallback = new MediaActionModeCallback(this);
   public VideoAdapter adapter;
   /**
    * Backing list that the "filedel" handler trims in place and passes back to loadMediaInfo.
    */
   public ArrayList items;
   public ArrayList selectedIds = new ArrayList();
   /**
    * Current background task; it is null once cancelLoader has dropped it, which makes
    * onViewCreated start a new one.
    */
   public MediaTask loader;
   public ColorArcProgressBar progressBar;
   public TextView progressText;
   public RecyclerView recyclerView;
   public TextView scanningText;
   public TextView titleView;

   static {
      STATE_IDLE = 0;
   }

   /**
    * Installs list as the adapter's items and redraws. Nothing happens while the RecyclerView is
    * missing or in a layout pass, because RecyclerView throws if told its data changed mid-layout.
    * Before the redraw, each entry's path fills one slot, so three entries give a three-element
    * array, and MediaInfo2 fills the adapter's thumbnail cache from MediaStore. An exception there
    * is printed and the redraw still runs. A null list clears the items and skips the cache step.
    */
   public final void loadMediaInfo(ArrayList list) {
      RecyclerView recyclerView = this.recyclerView;
      if(recyclerView != null && !recyclerView.isComputingLayout()) {
         VideoAdapter adapter = this.adapter;
         adapter.items = list;
         if(list != null) {
            try {
               int size = list.size();
               String[] paths = new String[size];
               for(int i = 0; i < size; ++i) {
                  paths[i] = ((MediaWrapper)list.get(i)).path;
               }

               MediaInfo2.cacheFromMediaStore(adapter.context, paths, adapter.thumbnailCache);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         adapter.notifyDataSetChanged();
      }

   }

   /**
    * Shows or hides the progress arc, its text and the scanning label together, using View.VISIBLE
    * (0) and View.INVISIBLE (4) so the layout keeps its space. progressText serves as the check
    * for all three because onCreateView assigns them together.
    */
   public static void setProgressVisible(DuplicateFragment fragment, boolean visible) {
      if(fragment.progressText != null) {
         fragment.progressBar.setVisibility(visible ? 0 : 4);
         fragment.progressText.setVisibility(visible ? 0 : 4);
         fragment.scanningText.setVisibility(!visible ? 4 : 0);
      }

   }

   /**
    * Marks an unfinished task cancelled instead of stopping it, so its work must check the flag.
    * The field is then cleared so that onViewCreated builds a new task. Pending thumbnail loads
    * are cancelled whenever an adapter exists.
    */
   public final void cancelLoader() {
      SimpleAsyncTask loader = this.loader;
      if(loader != null && loader.status != 3) {
         loader.cancelled = true;
         this.loader = null;
      }

      if(this.adapter != null) {
         ThumbnailLoader.getInstance().cancelAll();
      }

   }

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // Retaining the instance keeps the adapter, items and loader across configuration changes;
      // onViewCreated relies on this when it checks for a surviving loader.
      this.setRetainInstance(true);
      this.setHasOptionsMenu(true);
      this.items = new ArrayList();
      this.adapter = new VideoAdapter(this.getContext());
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
      View view = inflater.inflate(R.layout.fragment_same, group, false);
      this.progressBar = (ColorArcProgressBar)view.findViewById(R.id.bar1);
      this.titleView = (TextView)view.findViewById(R.id.txt_titles);
      this.titleView.setBackgroundColor(app.util.MediaUtils.darkenColor(MyApplication.primaryColor));
      this.progressText = (TextView)view.findViewById(R.id.txt_prog);
      this.scanningText = (TextView)view.findViewById(R.id.txt_scanning);
      this.recyclerView = (RecyclerView)view.findViewById(R.id.rv);
      this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
      this.recyclerView.setAdapter(this.adapter);
      // Taps and long presses reach the fragment through ItemClickSupport callbacks set on this
      // RecyclerView.
      ItemClickSupport.from(this.recyclerView).clickCallback = new MultiListener(27, this);
      ItemClickSupport.from(this.recyclerView).longClickCallback = new LongPressListener(this);
      return view;
   }

   @Override
   public final void onDestroy() {
      this.cancelLoader();
      super.onDestroy();
   }

   @Override
   public final void onDestroyView() {
      this.cancelLoader();
      super.onDestroyView();
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public void onMessageEvent(String event) {
      // Only "filedel" is handled: entries whose path no longer exists on disk are removed, and
      // the trimmed list is reloaded. For items [a, b, c] with b deleted, the loop removes b,
      // steps back one index, and then checks c.
      if(event != null && event.equals("filedel")) {
         try {
            if(this.adapter != null) {
               ArrayList items = this.items;
               if(items != null && items.size() > 0) {
                  for(int i = 0; i < this.items.size(); ++i) {
                     MediaWrapper wrapper = (MediaWrapper)this.items.get(i);
                     if(!(new File(wrapper.path)).exists()) {
                        this.items.remove(wrapper);
                        // the next item has moved into this index
                        --i;
                     }
                  }

                  this.loadMediaInfo(this.items);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   @Override
   public final void onResume() {
      super.onResume();
      ((AppCompatActivity)this.getActivity()).getSupportActionBar().setTitle(this.getResources().getString(R.string.duplicate));
   }

   @Override
   public final void onSaveInstanceState(Bundle bundle) {
      // Records whether the action mode was open, so onViewCreated can reopen it after recreation.
      bundle.putBoolean("actnmd", this.actionMode != null);
      super.onSaveInstanceState(bundle);
   }

   @Override
   public final void onViewCreated(View view, Bundle bundle) {
      super.onViewCreated(view, bundle);
      // A null bundle means a first creation, so a fresh scan starts; a scan dropped with the old
      // view also starts again. An older unfinished loader is flagged cancelled first.
      if(bundle == null || this.loader == null) {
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
