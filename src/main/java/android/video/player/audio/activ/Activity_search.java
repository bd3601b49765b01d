/*
 * Song search screen: a SearchView in the toolbar passes queries to a SearchQueryListener, and
 * results are shown through SongListAdapter in a RecyclerView. The activity binds the playback
 * service and, through EventBus, redraws the list when a "com.android.music.metachanged_aby" event
 * arrives. showBucket opens or reloads a DetailsFragment in container_body for a chosen bucket.
 * onDestroy flags any unfinished searchTask as cancelled and releases the service binding.
 */
package android.video.player.audio.activ;

import app.async.SimpleAsyncTask;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.video.player.MyApplication;
import android.video.player.activity.Act_event_compat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.equalizer.ui.SearchQueryListener;
import app.fragments.DetailsFragment;
import app.media.actions.ContextHolder;
import app.media.actions.MusicUtils;
import app.task.TouchHandler;
import app.media2.PlaybackServiceStub;
import app.ui.SongListAdapter;

import org.greenrobot.eventbus.Subscribe;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.ThreadMode;

import uplayer.video.player.R;

public class Activity_search extends Act_event_compat implements ServiceConnection {

    public ContextHolder serviceBinding;
    public RecyclerView recyclerView;
    public SongListAdapter adapter;
    /**
     * Single-thread executor, so work submitted to it runs one task at a time in order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The search in progress, if any; onDestroy checks its status and cancelled flag.
     */
    public SimpleAsyncTask searchTask = null;
    public String lastQuery;
    public final List results = Collections.emptyList();

    /**
     * Set the first time hideKeyboard runs and never cleared, so the keyboard is hidden at most
     * once per activity.
     */
    public boolean keyboardHidden = false;

    /**
     * The view only supplies the window token for the input method manager.
     */
    public void hideKeyboard(View view) {
        if (keyboardHidden) {
            return;
        }
        keyboardHidden = true;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the bucket named key with tab type tab_no. A DetailsFragment already in container_body
     * is reloaded in place; otherwise a new one is added under the tag "frSub" and put on the back
     * stack, so Back returns to the search list. A null key does nothing.
     */
    public final void showBucket(String key, int tab_no) {
        try {
            if (key != null) {
                FragmentManager manager = getSupportFragmentManager();
                final Fragment f = manager.findFragmentById(R.id.container_body);
                if (f != null && f instanceof DetailsFragment) {
                    ((DetailsFragment) f).loadCursor(tab_no, key);
                } else {
                    FragmentTransaction transaction = manager.beginTransaction();
                    Bundle args = new Bundle();
                    args.putString("bucketname", key);
                    args.putInt("type", tab_no);
                    DetailsFragment detailsFragment = new DetailsFragment();
                    detailsFragment.setArguments(args);
                    transaction.replace(R.id.container_body, detailsFragment, "frSub");
                    transaction.addToBackStack("detailfrag");
                    transaction.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        themeHelper.apply();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The black theme is set before super.onCreate so the activity is created with it.
        if (prefs.getBoolean("key_blk_thme", false)) {
            setTheme(R.style.AppThemeBlack);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("");
        int color = MyApplication.primaryColor;
        ColorDrawable color_drawable3 = new ColorDrawable(color);
        getSupportActionBar().setBackgroundDrawable(color_drawable3);
        getWindow().setStatusBarColor(color);
        this.recyclerView = this.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new SongListAdapter(this);
        // The adapter's accent follows the app-wide secondary colour, which other activities may
        // have written.
        int secoundcolor = MyApplication.secondaryColor;
        if (adapter.accentColor != secoundcolor)
            adapter.accentColor = secoundcolor;
        this.recyclerView.setAdapter(adapter);
        // Touch handling for the list is given to TouchHandler with mode 2.
        recyclerView.setOnTouchListener(new TouchHandler(this, 2));
        int color3 = MyApplication.primaryColor;
        ColorDrawable color_drawable = new ColorDrawable(color3);
        getSupportActionBar().setBackgroundDrawable(color_drawable);
        getWindow().setStatusBarColor(color3);
        // Playback service binding starts last; the handle is kept for onDestroy.
        serviceBinding = MusicUtils.bindPlaybackService(this, this);
        themeHelper.apply();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ac_v_search, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Query text changes go to SearchQueryListener, which receives this activity.
        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        // Opens the search field immediately instead of showing only the search icon.
        searchView.setIconified(false);
        return true;
    }

    @Override
    public final void onDestroy() {
        // Stop a search that has not finished yet
        if (searchTask != null && searchTask.status != 3) {
            // Only sets the flag; the task must notice it itself to stop.
            searchTask.cancelled = true;
        }
        if (serviceBinding != null) MusicUtils.unbindPlaybackService(serviceBinding);
        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread, so the adapter can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String Event) {
        // Other event strings are ignored; on a metadata change the whole list is redrawn.
        if (Event != null && Event.equals("com.android.music.metachanged_aby")) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish() is followed by the superclass handler, which still receives the item.
            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        PlaybackServiceStub.asInterface(service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }
}
