/*
 * Shows the entries of one playlist, identified by the "playlistId" argument. A MediaTask loads
 * them into PlaylistDetailsAdapter. Rows can be reordered with an ItemTouchHelper driven by
 * DragCallback, and the adapter gets this fragment as its DragStartListener. A long press opens
 * action mode through PlaylistSelectListener and PlaylistActionCallback2. "filedel" and
 * "vidplayslschnged" events reload the list. The instance is retained across configuration
 * changes.
 */
package app.library;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import android.video.player.extras.ItemClickSupport;
import app.drag.DragCallback;
import app.drag.DragStartListener;
import app.fragments.BaseEventFragment;
import crashlytics.MultiListener;
import app.media.actions.MediaUtils;
import app.media.task.MediaTask;
import app.thumbnail.ThumbnailLoader;
import app.ui.playlist.BackKeyListener;
import app.video.list.PlaylistDetailsAdapter;
import uplayer.video.player.R;

public class PlaylistDetailFragment extends BaseEventFragment
    implements DragStartListener {

  public MediaTask loadTask;
  public PlaylistDetailsAdapter adapter;
  public ActionMode actionMode;
  public TextView warnText;
  /**
   * Stays 0 when there are no arguments or the key is absent.
   */
  public long playlistId;
  /**
   * While false, onViewCreated starts a load.
   */
  public boolean loaded;
  public ItemTouchHelper mItemTouchHelper;
  public final PlaylistActionCallback2 actionCallback = new PlaylistActionCallback2(this);

  /**
   * mItemTouchHelper exists only after onCreateView, so drags must not start before the view is
   * built.
   */
  @Override
  public void onStartDrag(RecyclerView.ViewHolder holder) {
    mItemTouchHelper.startDrag(holder);
  }

  /**
   * An unfinished task is only flagged as cancelled. A new task is then created, stored in
   * loadTask and started with a null argument.
   */
  public final void getMedias() {
    // cancel a load that has not finished yet
    if (loadTask != null && loadTask.status != 3) {
      loadTask.cancelled = true;
    }
    (loadTask = new MediaTask(this)).execute(null);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
    setHasOptionsMenu(true);

    BaseBundle arguments = getArguments();
    if (arguments != null) {
      playlistId = arguments.getLong("playlistId", 0L);
    }
    PreferenceManager.getDefaultSharedPreferences(getContext());
    // Passing this lets the adapter call onStartDrag when a row's drag begins.
    adapter = new PlaylistDetailsAdapter(getActivity(), this);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    final View v = inflater.inflate(R.layout.fragment_album, container, false);

    RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.rv);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    ItemClickSupport.from(recyclerView).clickCallback = new MultiListener(28, this);

    ItemClickSupport.from(recyclerView).longClickCallback =
        new PlaylistSelectListener(PlaylistDetailFragment.this);

    warnText = (TextView) v.findViewById(R.id.txt_warn);
    recyclerView.setAdapter(adapter);
    // DragCallback works on the same adapter the list shows, so moves act on the displayed items.
    ItemTouchHelper.Callback callback = new DragCallback(adapter);
    mItemTouchHelper = new ItemTouchHelper(callback);
    mItemTouchHelper.attachToRecyclerView(recyclerView);

    v.setFocusableInTouchMode(true);
    v.requestFocus();
    v.setOnKeyListener(new BackKeyListener(PlaylistDetailFragment.this, 19));
    return v;
  }

  /**
   * Also drops the reference to an unfinished task after flagging it. A retained fragment that
   * reaches onCreateView again therefore starts from a null task.
   */
  @Override
  public void onDestroyView() {
    if (adapter != null) {
      ThumbnailLoader.getInstance().cancelAll();
    }
    if (loadTask != null && loadTask.status != 3) {
      loadTask.cancelled = true;
      loadTask = null;
    }
    super.onDestroyView();
  }

  /**
   * Same cancellation as in onDestroyView, for when the fragment itself goes away.
   */
  @Override
  public void onDestroy() {
    if (adapter != null) {
      ThumbnailLoader.getInstance().cancelAll();
    }
    if (loadTask != null && loadTask.status != 3) {
      loadTask.cancelled = true;
      loadTask = null;
    }
    super.onDestroy();
  }

  /**
   * Returns early on null, or when MediaUtils.isPriorityItem rejects the current task. Only
   * "filedel" and "vidplayslschnged" cause a reload.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(String message) {
    if (message == null) return;

    if (!MediaUtils.isPriorityItem(loadTask)) return;

    if (message.equals("filedel") || message.equals("vidplayslschnged")) {
      getMedias();
    } else {
      message.equals("thmclr");
    }
  }

  /**
   * Only whether action mode was open is saved, not which rows were selected.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putBoolean("actnmd", actionMode != null);
    super.onSaveInstanceState(outState);
  }

  /**
   * Loads on every view creation while loaded is false. If action mode was open before recreation,
   * it is started again with the same callback.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (!loaded) {
      getMedias();
    }

    if (savedInstanceState != null && savedInstanceState.getBoolean("actnmd", false)) {
      actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionCallback);
      MediaUtils.tintActionModeBar(getActivity());
    }
  }
}
