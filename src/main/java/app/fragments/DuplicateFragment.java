/*
 * Screen that runs a MediaTask scan and shows the DuplicateAdapter's song cursor in a
 * RecyclerView, with an arc progress bar and text labels above it. The scan starts from
 * onViewCreated only when active is false, flags any unfinished earlier scan as cancelled first,
 * and is cancelled again in onDestroyView and onDestroy. Selection state lives in
 * selectedPositions, created once and shared with the adapter, the click and long-click listeners
 * and DuplicateActionModeCallback, and action mode is restored after recreation from a saved flag.
 * md5Of is a static helper that hashes a file's contents.
 */
package app.fragments;

import android.os.Bundle;
import android.video.player.MyApplication;
import android.video.player.widgets.ColorArcProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import android.video.player.extras.ItemClickSupport;
import adapters.DuplicateAdapter;
import adapters.DuplicateListener;
import org.greenrobot.eventbus.Subscribe;
import app.ui.playlist.BackKeyListener;
import app.media.task.MediaTask;
import app.media.actions.MediaUtils;
import app.media.actions.MusicUtils;

import uplayer.video.player.R;

public class DuplicateFragment extends BaseEventFragment implements DuplicateListener {

  /**
   * Ids used to requery the list after a "filedel" event; a null or empty array skips the requery.
   */
  public Long[] selectedIds;

  public RecyclerView recyclerView;
  public ActionMode actionMode;
  public final DuplicateActionModeCallback actionModeCallback = new DuplicateActionModeCallback(this);
  public DuplicateAdapter itemAdapter;
  /**
   * Integer row positions currently selected; the same list object is handed to the adapter in
   * onCreate.
   */
  public ArrayList selectedPositions;
  public ColorArcProgressBar progressBar;
  public TextView titleText;
  public TextView progressText;
  public TextView scanningText;
  public MediaTask scanTask;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    // Retaining keeps scanTask, the adapter and the selection across configuration changes.
    setRetainInstance(true);
    selectedPositions = new ArrayList();
    itemAdapter = new DuplicateAdapter(getActivity(), selectedPositions);
    itemAdapter.listener = this;
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {

    View root = inflater.inflate(R.layout.fragment_same, container, false);

    progressBar = (ColorArcProgressBar) root.findViewById(R.id.bar1);

    titleText = (TextView) root.findViewById(R.id.txt_titles);
    // The title strip uses a darker shade of the app's primary color.
    titleText.setBackgroundColor(app.util.MediaUtils.darkenColor(MyApplication.primaryColor));
    progressText = (TextView) root.findViewById(R.id.txt_prog);
    scanningText = (TextView) root.findViewById(R.id.txt_scanning);
    recyclerView = (RecyclerView) root.findViewById(R.id.rv);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setAdapter(itemAdapter);

    ItemClickSupport.from(recyclerView).clickCallback = new DuplicateItemClickListener(this);
    ItemClickSupport.from(recyclerView).longClickCallback = new DuplicateItemLongClickListener(this);

    // The root must be focusable and focused to receive the key events handled by BackKeyListener.
    root.setFocusableInTouchMode(true);
    root.requestFocus();

    root.setOnKeyListener(new BackKeyListener(this, 7));

    return root;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (!active) {
      // cancel a previous scan that is still pending
      if (scanTask != null && scanTask.status != 3)
        scanTask.cancelled = true;

      scanTask = new MediaTask(this);
      scanTask.execute(null);
    }

    if (savedInstanceState != null) {
      if (savedInstanceState.getBoolean("actnmd", false)) {
        actionMode = ((AppCompatActivity)
                getActivity()).startSupportActionMode(actionModeCallback);
        MediaUtils.tintActionModeBar(getActivity());
      }
    }
  }

  /**
   * A null progressText means the views are not bound yet, and nothing changes; hiding uses
   * INVISIBLE, so the views keep their layout space.
   */
  public static void setProgressVisible(DuplicateFragment dup, boolean visible) {

    if (dup.progressText != null) {
      dup.progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
      dup.progressText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
      dup.scanningText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

    // The action bar title is set again on every resume.
    actionBar.setTitle(getResources().getString(R.string.duplicate));
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {

    // Only whether action mode was open is saved; onViewCreated restarts action mode when it is
    // true.
    outState.putBoolean("actnmd", actionMode != null);

    super.onSaveInstanceState(outState);
  }

  @Override
  public void onDestroyView() {
    // Flags an unfinished scan as cancelled and drops it when the view goes, since the retained
    // fragment can outlive its view.
    if (scanTask != null && scanTask.status != 3) {
      scanTask.cancelled = true;
      scanTask = null;
    }
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    // Repeats the cancellation for a full destroy in case scanTask is still set at this point.
    if (scanTask != null && scanTask.status != 3) {
      scanTask.cancelled = true;
      scanTask = null;
    }
    super.onDestroy();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(String s) {

    // Reacts only to "filedel", and only once the adapter exists.
    if (s != null && s.equals("filedel") && itemAdapter != null) {
      if (selectedIds != null && selectedIds.length > 0) {
        // changeCursor swaps the adapter's cursor for a new query over selectedIds.
        itemAdapter.changeCursor(MusicUtils.querySongsByIds(getContext(), selectedIds));
      }
    }
  }

  /**
   * Returns the upper-case MD5 hex digest of the file, or an empty string if it does not exist.
   */
  public static String md5Of(DuplicateFragment dup, String filePath) {
    String fileNameStr = filePath;
    String result = "";
    try {
      File fileNameWithPath = new File(fileNameStr);
      if (!fileNameWithPath.exists()) {
        // A missing file returns here before any stream is opened.
        return result.toUpperCase();
      }
      InputStream inputStream = new FileInputStream(fileNameStr);
      // The file is read in 1024-byte chunks, so memory use stays fixed whatever the file size.
      byte[] context = new byte[1024];
      MessageDigest messageDigest;
      try {
        messageDigest = MessageDigest.getInstance("MD5");
        int len = 0;
        // read returns -1 at end of file, which ends the loop; reads of zero bytes are skipped by
        // the len > 0 check.
        while (len != -1) {
          len = inputStream.read(context);
          if (len > 0) {
            messageDigest.update(context, 0, len);
          }
        }
      } finally {
        // close runs in finally, so the stream is released even if reading or
        // MessageDigest.getInstance throws.
        inputStream.close();
      }
      byte[] byteArray = messageDigest.digest();
      for (byte b1 : byteArray) {
        // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, leaving two
        // digits with a leading zero: byte 0x0A gives 266, "10a", "0a"; byte -1 masks to 255,
        // giving 511, "1ff", "ff".
        String temp = Integer.toString((b1 & 0xFF) + 0x100, 16).substring(1);
        result += temp;
      }
    } catch (Throwable e1) {
      // Any error, such as an I/O failure, is printed, and whatever digits were built so far are
      // returned upper-cased.
      e1.printStackTrace();
    }
    return result.toUpperCase();
  }

  /**
   * Toggles pos in selectedPositions; the (Integer) cast makes remove match by value instead of
   * treating pos as an index.
   */
  public static void toggleSelection(DuplicateFragment dup, int pos) {
    if (dup.selectedPositions.contains(pos)) {
      dup.selectedPositions.remove(((Integer) pos));
    } else {
      dup.selectedPositions.add(pos);
    }
  }
}
