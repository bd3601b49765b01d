/*
 * Runs the app's main screen: a navigation drawer and toolbar around one content area,
 * R.id.container_body, whose fragment is swapped as the user moves between audio, video, folder,
 * playlist, locked and cutter screens. The integer currentMode records which screen is showing;
 * every show method sets it, and onKeyDown and onCreateOptionsMenu read it to choose back
 * navigation and the search click handler. Playback services are bound only once storage
 * permission is confirmed, through SDpermissionReq or onResume, both ending in
 * startAfterPermission. EventBus string events, delivered on the main thread, rebind services,
 * refresh the now-playing bar, open the locked folders and reapply the theme colour. A back press
 * on a top-level screen goes to showRateDialogOrExit, which may show a rating dialog before a
 * second press finishes the activity.
 */
package android.video.player.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.video.player.MyApplication;
import android.video.player.extras.AdInitListener;
import android.video.player.extras.InterstitialAdManager;
import android.video.player.sakalam.FragmentDrawer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import config.AdFlags;

import app.actions.FileUtils2;

import app.dialog.listeners.MultiActionClickListener;

import app.fragments.AlbumFragment;
import app.fragments.AudioTabsFragment;
import app.fragments.BaseEventFragment;
import app.fragments.DetailsFragment;

import app.ui.playlist.PlaylistDetailFragment;

import app.library.LockedFoldersFragment;
import app.library.FolderVideosFragment;

import app.player.ui.NumLockDialog;

import app.rating.AppRater;
import app.rating.RateDialogClickListener;
import app.rating.RatingFeedbackListener;

import app.task.ClickListener;
import tasks.ColorPickListener;
import tasks.DelayedAction;
import tasks.DialogClickListener;
import app.task.DispatchTask;
import tasks.FragmentSwitchTask;
import app.task.PlaylistCallback;

import permissions.PermissionChecker;
import pub.devrel.easypermissions.AfterPermissionGranted;

import color.pick.picker.ColorPickerDialog;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.Tasks;
import com.leeapk.msg.ads;

import drawer.DrawerToggle;
import drawer.ExitListener;
import drawer.SdPermissionFragment;

import app.media.actions.ContextHolder;
import app.media.actions.MusicUtils;

import events.ActionCallback;
import org.greenrobot.eventbus.Subscribe;

import app.lock.LockHelper;

import app.util.MediaUtils;

import app.media.files.MediaFiles;

import org.greenrobot.eventbus.ThreadMode;

import uplayer.video.player.R;

import app.media2.MediaPlaybackControl;

import cast.CastSessionController;
import cast.ServiceListener;

import java.util.Date;

/**
 * Hosts the drawer and content fragments, and receives drawer exit callbacks (ExitListener) and
 * cast or playback connection callbacks (ServiceListener).
 */
public class MainActivity extends PermissionActivityWithEventBus implements ExitListener, ServiceListener {
    /**
     * Static flag, set true in onCreate and false in onDestroy, so other code can tell whether
     * this activity is alive.
     */
    public static boolean isActive;
    /**
     * Static playback client, never assigned in this class; onConnected and onResume act on it
     * only when it is non-null.
     */
    public static MediaPlaybackControl serviceClient;
    public View nowPlayingView;
    /**
     * Tokens returned by the bind calls; onDestroy passes each to its unbind call and then nulls
     * it, so a token is never unbound twice.
     */
    public ContextHolder serviceConnection, videoConnection;
    /**
     * Screen modes held in currentMode. The audio tabs screen uses the bare value 0, which has no
     * named constant, and the unused values 1, 2 and 6 fall through to the generic branch in
     * onKeyDown.
     */
    public final int modeHome=3;
    public final int modeVideo=4;
    public final int modeMp3Cutter=5;
    public final int modeAudioRestore =7;
    public final int modeFolder=8;
    public final int modeLocked=9;
    public final int modeLockedDetail=10;
    public final int modePlaylistDetail=11;
    public final int modePlaylistSongs=12;

    /**
     * Starts at -1, which matches no mode, so the first handleMenuAction call for audio or video
     * always builds a fragment.
     */
    public int currentMode=-1;
    public Fragment currentFragment;
    /**
     * Listener variant 1 opens settings; handleMenuAction calls it directly with a null view.
     */
    public final ClickListener settingsClickListener =new ClickListener(this,1);
    public FragmentDrawer drawerFragment;
    /**
     * Read only in onResume, where it must be true together with a non-null serviceClient before
     * the now-playing bar is refreshed there.
     */
    public boolean pendingRefresh;
    public SharedPreferences prefs;
    /**
     * Variant 0 goes to the video service bind, and variant 1 to the music service bind and the
     * "reconnect_ser" rebind.
     */
    public final PlaylistCallback videoListener=new PlaylistCallback(this,0), serviceListener =new PlaylistCallback(this,1);
    public View castMiniView;
    public CastSessionController castManager;

    public MainActivity() {}

    @AfterPermissionGranted(123)
    private void SDpermissionReq(){
        if (PermissionChecker.check(this)){
            startAfterPermission();
        }else {
            handleMenuAction(R.id.ask_sd_permission);
            hasPermission=false;
        }
    }
    /**
     * ratingShown limits the rating checks to one run per activity instance, ratingChecked makes
     * the next top-level back press finish, and restoredState marks a restart from saved state.
     */
    public boolean ratingShown, ratingChecked, restoredState;

    @Override
    public final void onExit() {
        try {
            MyApplication.instance.onTerminate();
        }catch (Exception nex){
            nex.printStackTrace();
        }
    }

    @Override
    public final void onPermissionsDenied() {
        startAfterPermission();
    }

    /**
     * Items that only open a dialog, start an activity or change settings leave fragment null, and
     * showFragment ignores null, so the content area is not touched. Choosing the screen that is
     * already showing also leaves it null, so no duplicate fragment is built.
     */
    public final void handleMenuAction(int itemId) {
        BaseEventFragment fragment = null;
        switch (itemId){
            // Video mode shows app.library.AudioTabsFragment, which is a different type from the
            // app.fragments one used for audio, and restoreCurrentFragment tells them apart by
            // package.
            case R.id.action_video:
                if (currentMode !=modeVideo) {
                    fragment= new app.library.AudioTabsFragment();
                    currentMode =modeVideo;
                    // "svdfrag2" stores only the audio or video choice, and restoreCurrentFragment
                    // reads it to reopen the same top-level screen after a restart.
                    prefs.edit().putInt("svdfrag2", itemId).apply();
                }
                break;
            case R.id.action_audio:
                if (currentMode !=0){
                    fragment= new AudioTabsFragment();
                    currentMode =0;
                    prefs.edit().putInt("svdfrag2", itemId).apply();
                }
                break;

            // Reached from SDpermissionReq. currentMode is left as it is, so after a grant the
            // audio or video screen can still be built.
            case R.id.ask_sd_permission:
                fragment=new SdPermissionFragment();
                break;

            case R.id.action_duplicate:
                AlertDialog.Builder letsee = new AlertDialog.Builder(this);
                letsee.setTitle(R.string.chose);
                letsee.setItems(new String[]{getString(R.string.audio), getString(R.string.video)}, new DialogClickListener(this,0));
                letsee.setNegativeButton(android.R.string.cancel, null);
                letsee.create().show();
                break;

            // The cutter mode is not saved to "svdfrag2", so a restart returns to audio or video.
            case R.id.action_mp3cutter:
                if (currentMode !=modeMp3Cutter){
                    fragment=new AlbumFragment();
                    currentMode =modeMp3Cutter;
                }
                break;

            case R.id.action_locked:
                // Without storage permission it asks for permission and returns before
                // showFragment, leaving the screen unchanged.
                if (!PermissionChecker.check(this)) {
                    FileUtils2.requestStoragePermission(this);
                    return;
                }
                if (currentMode!=modeLocked) {
                    // This local prefs hides the field and reads the separate "locks" file. A
                    // missing "pass" reads as "nopass", so mode 1 of the dialog is used when no
                    // code is stored and mode 3 when one exists. The locked screen itself is
                    // opened later by the "passsucces" event.
                    SharedPreferences prefs = getSharedPreferences("locks", Context.MODE_PRIVATE);
                    String str=prefs.getString("pass", "nopass");
                    if (str.equals("nopass")){
                        try {
                            FragmentManager fm = getSupportFragmentManager();
                            NumLockDialog editNameDialogFragment = NumLockDialog.newInstance(null,1);
                            editNameDialogFragment.show(fm, "fragment_edit_name");
                        } catch (Exception nex) {
                            nex.printStackTrace();
                        }
                    }else {
                        FragmentManager fm = getSupportFragmentManager();
                        NumLockDialog editNameDialogFragment = NumLockDialog.newInstance(null,3);
                        editNameDialogFragment.show(fm, "fragment_edit_name");
                    }
                }
                break;

            case R.id.action_remove_ad:
                startActivity(new Intent(this,acti_rmv_ads.class));
                break;

            case R.id.action_network:
                System.out.println();
                // Counts the device as online only if the active network has Wi-Fi, cellular or
                // Ethernet transport; any other transport, or no active network, shows the toast
                // and returns.
                ConnectivityManager connMgr = (ConnectivityManager)
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean isConnected = false;
                Network network = connMgr.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities nc = connMgr.getNetworkCapabilities(network);
                    isConnected = nc != null && (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
                }
                if (!isConnected){
                    Toast.makeText(MainActivity.this,R.string.no_connetn,Toast.LENGTH_LONG).show();
                    return;
                }
                // Fills the field with the last address saved under "ntwkrlnk", or "" when none is
                // stored; a null prefs leaves the field empty through a null text.
                String defaultUrl=prefs!=null ? prefs.getString("ntwkrlnk",""): null;
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(R.string.enteraddrs);
                final EditText input = new EditText(this);
                input.setText(defaultUrl);
                alert.setIcon(R.drawable.icon_link);
                alert.setView(input);
                // The OK listener is given the EditText so it can read the typed address when
                // pressed.
                alert.setPositiveButton(android.R.string.ok, new MultiActionClickListener(2,this,input));
                alert.setNegativeButton(android.R.string.cancel, new DialogClickListener(this,1));
                alert.show();
                break;

            case R.id.action_theme:
                showColorPicker();
                break;

            case R.id.action_settings:
                settingsClickListener.onClick(null);
                break;
        }
        // Every case that does not return early ends here, and a null fragment is ignored.
        showFragment(fragment,false);
    }

    /**
     * The first call runs the rating checks and posts DelayedAction 1 to run after 2000 ms. Any
     * later call finishes at once, because ratingChecked is set at the end whether or not a dialog
     * appeared.
     */
    public final void showRateDialogOrExit() {
        if (ratingChecked){
            finish();
            return;
        }
        System.out.println();
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        Network network = connMgr.getActiveNetwork();
        if (network != null) {
            NetworkCapabilities nc = connMgr.getNetworkCapabilities(network);
            isConnected = nc != null && (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
        }
        // Offline, or when checked before, the dialog is skipped, but ratingChecked is still set
        // below.
        if (isConnected && !ratingShown) {
            LayoutInflater layoutInflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View titleView = layoutInflater.inflate(R.layout.layout_rating_title, null);
            titleView.setBackgroundColor(MyApplication.primaryColor);
            // Double-checked creation under the class lock, the same pattern onCreate uses, so
            // only one AppRater is created even if both paths race.
            if (AppRater.instance == null) {
                synchronized (AppRater.class) {
                    if (AppRater.instance == null) {
                        AppRater.instance = new AppRater(this);
                    }
                }
            }
            AppRater rater = AppRater.instance;
                rater.view=titleView;
                rater.recordLaunch();

            boolean shouldShow=false;
            // If AppRater already has debugMode set, the dialog is shown without the checks
            // below.
            if (!AppRater.instance.debugMode){
                int launchCount = AppRater.instance.context.getSharedPreferences("android_rate_pref_file", 0).getInt("android_rate_launch_times", 0);
                boolean isTimeToPromt = AppRater.instance.isTimeToPrompt();
                AppRater.instance.isTimeToPrompt();
                int launchCountf = AppRater.instance.context.getSharedPreferences("android_rate_pref_file", 0).getInt("android_rate_launch_times", 0);
                boolean isAgree = AppRater.instance.context.getSharedPreferences("android_rate_pref_file", 0).getBoolean("android_rate_is_agree_show_dialog", true);
                boolean isTimeToPromt2 =  AppRater.instance.context.getSharedPreferences("android_rate_pref_file", 0).getInt("android_rate_launch_times", 0) >= AppRater.instance.launchTimesUntilPrompt;
                // Showing needs three things: the stored agree flag (true by default), a stored
                // launch count of at least launchTimesUntilPrompt (3, as set in onCreate) and
                // isTimeToPrompt. Only then are the time gates below checked.
                if (isAgree && isTimeToPromt2 && AppRater.instance.isTimeToPrompt()) {
                    long lastRemindTime = AppRater.instance.context.getSharedPreferences("android_rate_pref_file", 0).getLong("android_rate_remind_interval", 0);
                    // With remindIntervalDays at 2, the gate is 2 × 24 × 60 × 60 × 1000 =
                    // 172,800,000 ms since the stored remind time. A missing time reads as 0, so
                    // that gate passes.
                    boolean isRemindTime = new Date().getTime() - lastRemindTime >= AppRater.instance.remindIntervalDays * 24L * 60 * 60 * 1000;
                    // lastPromptTime is set to 90000 in onCreate, so more than 90 seconds must
                    // have passed since the rater's startTime.
                    boolean isTimerPassed = System.currentTimeMillis() - AppRater.instance.startTime > AppRater.instance.lastPromptTime;
                    shouldShow= isRemindTime && isTimerPassed;
                }
            }else {
                shouldShow=true;
            }
            if (shouldShow) {
                AppRater showRater = AppRater.instance;
                // Stops the dialog from being built against a window that is already closing.
                if (!isFinishing()) {
                    // onCreate sets promptEnabled to false, so as configured the neutral "later"
                    // button is left out.
                    boolean showNeutral = showRater.promptEnabled;
                    View customTitle = showRater.view;
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                    builder.setMessage(R.string.rate_dialog_msg1);
                    if (customTitle != null) {
                        builder.setCustomTitle(customTitle);
                        // The rating bar is kept in the static LockHelper.ratingBar so code
                        // elsewhere can read it. Its change listener updates the title, icon and
                        // subtitle views of the same custom title.
                        LockHelper.ratingBar = (RatingBar) customTitle.findViewById(R.id.ratingBar1);
                        ImageView iconView = (ImageView) customTitle.findViewById(R.id.img_icon);
                        TextView titleText = (TextView) customTitle.findViewById(androidx.media.R.id.title);
                        TextView subTitleText = (TextView) customTitle.findViewById(R.id.sub_title);
                        LockHelper.ratingBar.setOnRatingBarChangeListener(new RatingFeedbackListener(titleText, iconView, subTitleText));
                    }
                    // All three buttons use RateDialogClickListener; the second argument (0
                    // positive, 1 neutral, 2 negative) tells it which button was pressed.
                    builder.setPositiveButton(R.string.rate_dialog_ok, new RateDialogClickListener(this, 0));
                    if (showNeutral) {
                        builder.setNeutralButton(R.string.rate_dialog_cancel, new RateDialogClickListener(this, 1));
                    }
                    builder.setNegativeButton(R.string.rate_dialog_no, new RateDialogClickListener(this, 2));
                    builder.create().show();
                }
            }
            // Set even when shouldShow was false, so the launch and time checks run at most once
            // per activity.
            ratingShown=true;
        }
        ratingChecked=true;
        new Handler().postDelayed(new DelayedAction(this,1),2000);
    }
    /**
     * A null path does nothing. If a FolderVideosFragment is already in the container it is
     * reused: the field, its "folpath" argument and the loaded list are all switched to the new
     * folder, so no second back stack entry is added. Otherwise a new one is put in under tag
     * "frSub" on back stack entry "detailfrag". commitAllowingStateLoss lets this run after the
     * state has been saved without throwing. The mode becomes modeFolder, which onKeyDown maps
     * back to modeVideo.
     */
    public final void showFolderFragment(String folPath,String name) {
        if (folPath!=null) {
            try {
                FragmentManager ftm = getSupportFragmentManager();
                Fragment lastFrag = ftm.findFragmentById(R.id.container_body);
                if (lastFrag != null && (lastFrag instanceof FolderVideosFragment)) {
                    FolderVideosFragment detailsFragment = (FolderVideosFragment) lastFrag;
                    detailsFragment.folderPath = folPath;
                    detailsFragment.getArguments().putString("folpath", folPath);
                    detailsFragment.loadFolder(folPath);
                } else {
                    FragmentTransaction ft = ftm.beginTransaction();
                    Bundle args = new Bundle();
                    args.putString("folpath", folPath);
                    Fragment detailsFragment = new FolderVideosFragment();
                    detailsFragment.setArguments(args);
                    ft.replace(R.id.container_body, detailsFragment, "frSub");
                    ft.addToBackStack("detailfrag");
                    ft.commitAllowingStateLoss();
                }
                currentMode = modeFolder;
                getSupportActionBar().setTitle(name);
                // Each folder opening is a chance to show an interstitial, subject to the delay
                // and playback checks in showInterstitialAd.
                showInterstitialAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adManager.readAdPreference();
    }

    @Override
    public final void onConnected() {
        if (serviceClient!=null) {
            try {
                serviceClient.skipToPrevious();
            }catch (Exception nex){
                nex.printStackTrace();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        if (prefs.getBoolean("key_blk_thme",false)){
            setTheme(R.style.AppThemeBlack);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A static flag limits MobileAds initialisation to once per process, even when this
        // activity is recreated.
        if (!InterstitialAdManager.adShown) {
            MobileAds.initialize(MainActivity.this, new AdInitListener());
            InterstitialAdManager.adShown=true;
        }
        isActive=true;
        // "firsttime" is only read here, so DelayedAction 2 runs 500 ms after each creation until
        // other code stores false.
        if (prefs.getBoolean("firsttime",true)){
            new Handler().postDelayed(new DelayedAction(MainActivity.this,2),500);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0.0f);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The drawer fragment is wired by hand: its view, its layout, its toggle, added as a
        // drawer listener, and a DispatchTask posted to run once the layout has been attached.
        drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerFragment.drawerView = drawerFragment.getActivity().findViewById(R.id.fragment_navigation_drawer);
        drawerFragment.drawerLayout = drawerLayout;
        DrawerToggle drawerToggle = drawerFragment.drawerToggle = new DrawerToggle(drawerFragment, drawerFragment.getActivity(), drawerLayout, toolbar);
        drawerFragment.drawerLayout.addDrawerListener(drawerToggle);
        drawerFragment.drawerLayout.post(new DispatchTask(10,drawerFragment));
        drawerFragment.drawerListener=this;
        applyThemeColor();
        // Marks a recreation, so restoreCurrentFragment picks the nested modes and
        // startAfterPermission skips autoshuffle.
        if (savedInstanceState!=null) {
            restoredState=true;
        }

        if (AppRater.instance == null) {
            synchronized (AppRater.class) {
                if (AppRater.instance == null) {
                    AppRater.instance = new AppRater(MainActivity.this);
                }
            }
        }
            AppRater appRater=AppRater.instance;
            // These settings feed the checks in showRateDialogOrExit: "min_rate_day" defaults to 3
            // days, 3 launches, a 2-day remind interval, no neutral button and a 90000 ms time
            // gate.
            appRater.daysUntilPrompt = (int) prefs.getLong("min_rate_day",3);
            appRater.launchTimesUntilPrompt=3;
            appRater.remindIntervalDays=2;
            appRater.promptEnabled=false;
            appRater.lastPromptTime=90000;
            appRater.debugMode=false;
            appRater.recordLaunch();

        nowPlayingView =findViewById(R.id.nowplaying);
        nowPlayingView.setOnClickListener(new ClickListener(this,2));
        String[] projection = MusicUtils.songProjection;
        // only continue when running under the expected package name
        if (getPackageName().hashCode()==-1311032564){
            // Either starts the services and content, or shows the permission fragment.
            SDpermissionReq();
        }
        else {
            finish();
        }
        castMiniView = findViewById(R.id.cast_mini_holder);
        // Taken as the starting point for the interstitial delay in showInterstitialAd.
        MyApplication.instance.sleepDeadline = System.currentTimeMillis();

        // The whole block is in a try, so any failure here is printed and onCreate still goes on
        // to the cast setup below. The ActionCallback given at the end, with variant 1, is passed
        // the config object and this activity.
        try {
            b2.g_2 firebaseApp = b2.g_2.b();
            firebaseApp.a();
            h3.c_2 remoteConfig = ((h3.j_2) firebaseApp.d.a(h3.j_2.class)).c();
            p1.g_2 settingsBuilder = new p1.g_2();
            p1.g_2 configSettings = new p1.g_2(settingsBuilder);
            h3.a_2 applySettings = new h3.a_2(0, remoteConfig, configSettings);
            Tasks.c(remoteConfig.c, applySettings);
            remoteConfig.d();
            remoteConfig.a().c(this, new ActionCallback(this, remoteConfig, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getInstance may return null, and every later use of castManager checks for that.
        castManager = CastSessionController.getInstance(this);
        if (castManager!=null) {
            castManager.addListener(this);
        }
        
        // Adds one to "app_open_count" each time the activity is created, including recreations.
        int count = prefs.getInt("app_open_count",0);
        prefs.edit().putInt("app_open_count",count+1).apply();
    }

    /**
     * Set in startAfterPermission and cleared in SDpermissionReq; onKeyDown uses its own back
     * logic only while it is true.
     */
    public boolean hasPermission;

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        if (castManager!=null) {
            castManager.setupMenu(MainActivity.this,menu);
        }
        getMenuInflater().inflate(R.menu.ac_main, menu);
        SearchView searchView=null;
        try {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            MenuItem action = menu.findItem(R.id.action_search);
             searchView=((SearchView)action.getActionView());
            if (currentMode !=modeVideo && currentMode !=modeFolder) {
                app.media.actions.MediaUtils.setClickListenerRecursive(new ClickListener(this,0),searchView);
            }else {
                app.media.actions.MediaUtils.setClickListenerRecursive(new ClickListener(this,3),searchView);
            }
        }catch (Exception nex){
            nex.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onDestroy() {
        if (serviceConnection!=null){
        MusicUtils.unbindPlaybackService(serviceConnection);
        serviceConnection=null;}
        if (videoConnection!=null){
            MediaFiles.unbindPlaybackService(videoConnection);
            videoConnection=null;
        }
        isActive=false;
        if (castManager!=null){
            castManager.listeners.remove(this);
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && hasPermission) {
            try {
                boolean handled=false;//false mean back pressed not consumed
                if (drawerFragment != null) {
                    // An open drawer takes the back press first. It is closed and the press is
                    // consumed, so the mode stays the same.
                    if (drawerFragment != null && drawerFragment.drawerOpen) {
                        if (drawerFragment.drawerLayout != null) {
                            drawerFragment.drawerLayout.closeDrawer(drawerFragment.drawerView);
                        }
                        drawerFragment.drawerOpen = false;
                        handled = true;
                    }
                }
                if (handled) {
                    return true;
                } else if (currentMode ==modeAudioRestore|| currentMode ==modePlaylistDetail) {
                    currentMode =0;
                    return super.onKeyDown(keyCode, event);
                } else if (currentMode == modeFolder || currentMode ==modePlaylistSongs) {
                    currentMode = modeVideo;
                    return super.onKeyDown(keyCode, event);
                } else if (currentMode ==modeLockedDetail) {
                    currentMode = modeLocked;
                    return super.onKeyDown(keyCode, event);
                } else if (currentMode != 0 && currentMode != modeVideo) {
                    showFragment(new app.library.AudioTabsFragment(),false);
                    currentMode = modeVideo;
                    return true;
                }else {
                    showRateDialogOrExit();
                    return true;
                }
            }catch (Exception nex){
                nex.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event!=null) {
            switch (event) {
                case "vidobgconcted":
                    videoConnection = MediaFiles.bindPlaybackService(MainActivity.this, videoListener);
                    break;
                case "com.android.vid.playstate":
                    MusicUtils.updateNowPlayingView(prefs, MainActivity.this, castManager != null && castManager.isConnected(), nowPlayingView, castMiniView);
                    break;
                case "com.android.music.playstatechanged_aby":
                case "com.android.music.metachanged_aby":
                    // The battery permission sheet is offered only on a play-state change while
                    // music is playing; a metadata change only refreshes the now-playing bar.
                    if (event.equals("com.android.music.playstatechanged_aby") && MusicUtils.isPlaying()){
                            MediaUtils.showBatteryPermissionSheet(MainActivity.this,false);
                    }
                    MusicUtils.updateNowPlayingView(prefs, MainActivity.this, castManager != null && castManager.isConnected(), nowPlayingView, castMiniView);
                    break;
                case "reconnect_ser":
                    // Rebinding needs storage permission, the same rule startAfterPermission
                    // follows.
                    if (PermissionChecker.check(MainActivity.this)) {
                        serviceConnection = MusicUtils.bindPlaybackService(MainActivity.this, serviceListener);
                    }
                    break;
                case "passsucces":
                    // Switches to the locked folders unless they are already showing, so a
                    // repeated event builds no duplicate.
                    if (currentMode !=modeLocked) {
                        LockedFoldersFragment lockedFragment=new LockedFoldersFragment();
                        currentMode = modeLocked;
                        showFragment(lockedFragment,false);
                    }
                    break;
                case "thmclr":
                    applyThemeColor();
                    break;
                case "premium_purchased":
                    try {
                        // The ad container is cleared only when the ad manager reports true. If
                        // the container is missing, the case ends early.
                        if (adManager.shouldShowAd()) {
                            ViewGroup adLayout = (LinearLayout) adManager.activity.findViewById(R.id.linearlayout_ad);
                            if (adLayout == null) {
                                break;
                            }
                            adLayout.removeAllViews();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        MusicUtils.handleSearchIntent(MainActivity.this, intent);
        if ("true".equals(intent.getStringExtra("autoshuffle"))){
            new Handler().post(new DelayedAction(MainActivity.this,0));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (!PermissionChecker.check(MainActivity.this)) {
            requestStoragePermission(true);
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case R.id.action_shuffle:
                Handler handler =new Handler();
                handler.post(new DelayedAction(MainActivity.this,0));
                return true;
            case R.id.action_search:
                    // Returns true with no other action; the action view set up in
                    // onCreateOptionsMenu handles the search.
                    return true;
            case R.id.action_send_app:
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    // The shared text is a store link built from this app's package name.
                    String shareMessage = ("https://play.google.com/store/apps/details?id=" + getPackageName());
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(sendIntent,getString(R.string.shareapp)));
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        if (isFinishing() && currentFragment!=null){
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        ads.ShowMyMsg(this);
        super.onResume();
        try {
            // After a trip to the system settings screen, startup is run again only if permission
            // was granted there. The flag is cleared first so it runs only once per return.
            if (returnedFromSettings) {
            returnedFromSettings=false;
            if (PermissionChecker.check(MainActivity.this)) {
                startAfterPermission();
            }
        }
        if (serviceClient !=null && pendingRefresh){
            MusicUtils.updateNowPlayingView(prefs, MainActivity.this,castManager!=null && castManager.isConnected(), nowPlayingView, castMiniView);
        }
        // Run on every resume with true as the second argument, unlike the false passed from the
        // play-state event.
        MediaUtils.showBatteryPermissionSheet(MainActivity.this,true);
        }catch (Exception nex){
            nex.printStackTrace();
        }
    }

    /**
     * Works like showFolderFragment but with DetailsFragment: an existing one just loads the new
     * type and bucket, otherwise a new one is put on the back stack. The mode becomes
     * modeAudioRestore, which onKeyDown maps back to audio (0). A null bucket name does nothing.
     */
    public final void showBucketFragment(int type, String bucketName) {
        if (bucketName!=null) {
            try {
                FragmentManager ftm = getSupportFragmentManager();
                Fragment lastFrag = ftm.findFragmentById(R.id.container_body);
                if (lastFrag != null && (lastFrag instanceof DetailsFragment)) {
                    DetailsFragment detailsFragment=(DetailsFragment)lastFrag;
                    detailsFragment.loadCursor(type,bucketName);
                } else {
                    FragmentTransaction ft = ftm.beginTransaction();
                    Bundle args = new Bundle();
                    args.putString("bucketname", bucketName);
                    args.putInt("type", type);
                    Fragment detailsFragment = new DetailsFragment();
                    detailsFragment.setArguments(args);
                    ft.replace(R.id.container_body, detailsFragment, "frSub");
                    ft.addToBackStack("detailfrag");
                    ft.commitAllowingStateLoss();
                }
                currentMode =modeAudioRestore;
                showInterstitialAd();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * hasPermission is set first, so back handling stays active even if a later bind throws. The
     * video service is bound only when fadeEnabled is set. A "gotosetings" extra triggers
     * DelayedAction 3 after 700 ms; an "autoshuffle" extra (headset hold) DelayedAction 0, once
     * the service had time to connect, unless the activity was restored.
     */
    public final void startAfterPermission() {
        try {
            hasPermission=true;
            serviceConnection = MusicUtils.bindPlaybackService(MainActivity.this, serviceListener);
            if (MyApplication.instance.fadeEnabled) {
                videoConnection = MediaFiles.bindPlaybackService(MainActivity.this, videoListener);
            }
            // Runs after the service binds are started, so the first screen is built with the
            // services already being connected.
            restoreCurrentFragment();
            Intent intent=getIntent();
            if (intent!=null && intent.getStringExtra("gotosetings")!=null){
                new Handler().postDelayed(new DelayedAction(MainActivity.this,3),700);
            }
            if (intent!=null && !restoredState && "true".equals(intent.getStringExtra("autoshuffle"))){
                new Handler().postDelayed(new DelayedAction(MainActivity.this,0),700);
            }
            adManager.readAdPreference();
        }
        catch (Exception nex) {
            nex.printStackTrace();
        }
    }

    /**
     * With no fragment under "myfragmenttag", the saved choice is reopened; any saved id other
     * than action_audio, including the default, opens video. On a restored start the mode is set
     * to the nested value (modeAudioRestore or modeFolder), so the next back press pops the back
     * stack instead of ending the activity. An unrecognised fragment is replaced by the video
     * screen.
     */
    public final void restoreCurrentFragment() {
        currentFragment=getSupportFragmentManager().findFragmentByTag("myfragmenttag");
        if (currentFragment==null){
            handleMenuAction(prefs.getInt("svdfrag2",R.id.action_video)==R.id.action_audio ? R.id.action_audio : R.id.action_video);
        }else {
            if (currentFragment instanceof AudioTabsFragment){
                currentMode=0;
                if (restoredState) {currentMode = modeAudioRestore;}
            }else if (currentFragment instanceof app.library.AudioTabsFragment){
                currentMode =modeVideo;
                if (restoredState) {currentMode = modeFolder;}
            }else
            if (currentFragment instanceof AlbumFragment){
                currentMode=modeMp3Cutter;
            }else{
                handleMenuAction(R.id.action_video);
            }
        }
    }

    /**
     * Reads the primary colour (default R.color.colortheme) into MyApplication.primaryColor, which
     * the rating title and other views use later. The secondary colour is fixed to white. The
     * drawer header is coloured only if it exists yet, and any failure is printed.
     */
    public final void applyThemeColor() {
        try {
            int primary =prefs.getInt(getString(R.string.key_primarycolor),getResources().getColor(R.color.colortheme));
            int second =prefs.getInt(getString(R.string.key_secondarycolor),getResources().getColor(R.color.colortheme));
            MyApplication.primaryColor=primary;
            MyApplication.secondaryColor=Color.WHITE;
            ColorDrawable c=new ColorDrawable(primary);
            getSupportActionBar().setBackgroundDrawable(c);
            if (drawerFragment.headerView!=null) {
                drawerFragment.headerView.setBackgroundColor(primary);
            }
            getWindow().setStatusBarColor(primary);
        }catch (Exception nex){
            nex.printStackTrace();
        }
    }

    /**
     * If a PlaylistDetailFragment is already showing, it is refreshed in place with the new id.
     * Otherwise a new one is added on back stack entry "playlistfrag", and
     * executePendingTransactions runs the commit at once, so the fragment is in the container when
     * this method returns. The mode becomes modePlaylistDetail, which onKeyDown maps back to
     * audio.
     */
    public final void showPlaylistDetail(long playlistId) {
        try {
            FragmentManager ftm = getSupportFragmentManager();
            Fragment lastFrag = ftm.findFragmentById(R.id.container_body);
            if (lastFrag != null && (lastFrag instanceof PlaylistDetailFragment)) {
                PlaylistDetailFragment detailsFragment = (PlaylistDetailFragment) lastFrag;
                detailsFragment.playlistId = playlistId;
                detailsFragment.refresh();
            } else {
                FragmentTransaction ft = ftm.beginTransaction();
                Bundle args = new Bundle();
                args.putLong("playlistId", playlistId);
                Fragment detailsFragment = new PlaylistDetailFragment();
                detailsFragment.setArguments(args);
                ft.replace(R.id.container_body, detailsFragment, "frSub");
                ft.addToBackStack("playlistfrag");
                ft.commitAllowingStateLoss();
                ftm.executePendingTransactions();
            }
            currentMode = modePlaylistDetail;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as showPlaylistDetail but with app.library.PlaylistDetailFragment, a different
     * type. A fragment of the other type in the container is replaced instead of reused, and back
     * from modePlaylistSongs returns to video.
     */
    public final void showPlaylistSongs(long playlistId) {
        try {
            FragmentManager ftm = getSupportFragmentManager();
            Fragment lastFrag = ftm.findFragmentById(R.id.container_body);
            if (lastFrag != null && (lastFrag instanceof app.library.PlaylistDetailFragment)) {
                app.library.PlaylistDetailFragment detailsFragment = (app.library.PlaylistDetailFragment) lastFrag;
                detailsFragment.playlistId = playlistId;
                detailsFragment.getMedias();
            } else {
                FragmentTransaction ft = ftm.beginTransaction();
                Bundle args = new Bundle();
                args.putLong("playlistId", playlistId);
                Fragment detailsFragment = new app.library.PlaylistDetailFragment();
                detailsFragment.setArguments(args);
                ft.replace(R.id.container_body, detailsFragment, "frSub");
                ft.addToBackStack("playlistfrag");
                ft.commitAllowingStateLoss();
                ftm.executePendingTransactions();
            }
            currentMode = modePlaylistSongs;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog gets its title, a 5-column layout and size 2 through arguments. The colours and
     * the current selection are set on its fields before it is shown. The chosen colour goes to
     * ColorPickListener. It uses the platform getFragmentManager, not the support manager.
     */
    public final void showColorPicker() {
        if (!isFinishing()) {
            try {
                int selected = prefs.getInt(getString(R.string.key_primarycolor),getResources().getColor(R.color.colorPrimary));
                int[] colors = getResources().getIntArray(R.array.colorsarray);
                ColorPickerDialog colorPickerDialog=new ColorPickerDialog();
                Bundle args = new Bundle();
                args.putInt("title_id",R.string.color_scheme);
                args.putInt("columns", 5);
                args.putInt("size", 2);
                colorPickerDialog.setArguments(args);
                if (colorPickerDialog.colors!= colors || colorPickerDialog.selectedColor!=selected){
                    colorPickerDialog.colors= colors;colorPickerDialog.selectedColor=selected;
                }
                colorPickerDialog.listener=new ColorPickListener(this);
                colorPickerDialog.show(getFragmentManager(),"some_tag");
            }catch (Exception nex){
                nex.printStackTrace();
            }
        }
    }

    public final void showInterstitialAd() {
        try {
            // The delay is stored in seconds and turned into milliseconds; for example
            // "inter_delay_sec" = 30 gives 30000 ms. The default Long.MAX_VALUE / 1000 times 1000
            // stays just under Long.MAX_VALUE, so without a stored value the delay is never
            // reached unless AdFlags.enabled is set.
            long delay = prefs.getLong("inter_delay_sec", Long.MAX_VALUE / 1000) * 1000;
            boolean delayPassed = AdFlags.enabled || System.currentTimeMillis() - MyApplication.instance.sleepDeadline > delay;
            // An ad is never shown while music is playing.
            if (delayPassed && !MusicUtils.isPlaying()) {
                adManager.showInterstitial();
            }
        } catch (Exception nex) {
            nex.printStackTrace();
        }
    }

    /**
     * Null fragments are ignored. The switch is posted to the main looper, so the fragment
     * transaction runs after the current callback returns, not in the middle of it.
     */
    public final void showFragment(BaseEventFragment fragment, boolean flag) {
        if (fragment != null) {
            new Handler().post(new FragmentSwitchTask(this, fragment, flag));
        }
    }
}
