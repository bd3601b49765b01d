package android.video.player.extras;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.video.player.video.widget.SurfaceRenderView;
import android.view.SurfaceHolder;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.preference.PreferenceManager;

import analytics.EventReceiver;
import backends.BackendConfig;
import backends.BackendFactory;
import app.media.actions.CompletionCallback;
import core.Controller;
import core.LockHelper;
import core.PendingAction;
import di.InstanceProvider;
import events.ActionCallback;
import files.FileSource;
import media.PlayerEventListener;
import media.PlayerStateListener;
import player.api.SeekValidator;
import player.api.TrackListener;
import player.api.VideoPlayer;
import mediaimpl.PlayerAdapter;
import app.media.files.MenuActionListener;
import provide.ValueProvider;
import render.RatioSelector;
import render.RenderHolder;
import app.file.RenderSurface;
import app.file.TransferTask;

import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzbx;
import com.google.android.gms.internal.play_billing.zzfb;
import com.google.android.gms.internal.play_billing.zzff;
import com.google.android.gms.internal.play_billing.zzfm;
import com.google.android.gms.internal.play_billing.zzfv;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import uplayer.video.player.R;

@SuppressWarnings("FieldCanBeLocal")
public final class ServiceCallbacks
        implements
        CompletionCallback,
        MenuActionListener,
        RenderHolder,
        PlayerEventListener,
        PlayerStateListener,
        SeekValidator,
        TrackListener,
        ValueProvider,
        Continuation, SuccessContinuation {

    public Object primary;
    public Object secondary;
    public final int kind;

    public ServiceCallbacks(int cookieKind) {
        kind = cookieKind;
        if (kind != 23) {
            if (kind != 27) return;
            primary = new AtomicInteger();
            secondary = new AtomicInteger();
            return;
        }
        secondary = new HashMap<>();
    }

    public static ServiceCallbacks instance;
    public static ServiceCallbacks getInstance(Context context) {
        if (instance == null) {
            synchronized (ServiceCallbacks.class) {
                if (instance == null) {
                    instance = new ServiceCallbacks(context);
                }
            }
        }
        return instance;
    }

    public ServiceCallbacks(int kind, Object listener, Object holder) {
        this.kind = kind;
        this.primary = holder;
        this.secondary = listener;
    }

    public ServiceCallbacks(Object holder, Object listener, int kind) {
        this.kind = kind;
        this.primary = holder;
        this.secondary = listener;
    }

    public ServiceCallbacks(Context context, zzfm logContext) {
        kind = 14;
        secondary = new com.android.billingclient.api.n_2(context);
        primary = logContext;
    }

    public ServiceCallbacks(Context context, ServiceCallbacks first, ServiceCallbacks second) {
        kind = 15;
        this.primary = context;
        this.secondary = new com.android.billingclient.api.p_2(this, first, second);
    }

    public ServiceCallbacks(Context context) {
        kind = 0;
        primary = PreferenceManager.getDefaultSharedPreferences(context);
        secondary = context.getSharedPreferences("localpref", 0);
    }

    @Override
    public final void bindToPlayer(VideoPlayer player) {
        if (player != null) {
            if (player instanceof PlayerAdapter) {
                PlayerAdapter adapter = (PlayerAdapter) player;
                if (adapter.surface != null) {
                    adapter.releaseSurface();
                    adapter.surface = null;
                    adapter.mediaPlayer.setSurface(null);
                }
            }
            player.setDisplay((SurfaceHolder) secondary);
        }
    }

    @Override
    public final RatioSelector getRenderView() {
        return (SurfaceRenderView) primary;
    }


    @Override
    public final void onPlayerEvent() {
        ((PlayerEventListener) primary).onPlayerEvent();
    }
    @Override
    public final void onActionFinished() {
        switch (kind) {
            case 8:
                if (primary != null) ((ActionMode)primary).finish();
                break;
            case 9:
                if (primary != null) ((ActionMode)primary).finish();
                break;
            case 10:
                if (primary != null) ((ActionMode)primary).finish();
                break;
            default:
                if (primary != null) ((ActionMode)primary).finish();
                break;
        }
    }

    @Override
    public final void onComplete() {
        switch (kind) {
            case 2:
                if (primary != null)  ((ActionMode)primary).finish();
                break;
            case 3:
                if (primary != null) ((ActionMode)primary).finish();
                break;
            case 4:
                if (primary != null) ((ActionMode)primary).finish();
                break;
            case 5:
                if (
                        primary != null) ((ActionMode)primary).finish();
                break;
            default:
                if (primary != null) ((ActionMode)primary).finish();
                break;
        }
    }

    @Override
    public final boolean isValid(int current, int position) {
        return ((SeekValidator) primary).isValid(current, position);
    }

    @Override
    public final void onTrackSelected(ActionCallback track) {
        ((TrackListener) primary).onTrackSelected(track);
    }

    @Override
    public final void onStateChanged() {
        ((PlayerStateListener) primary).onStateChanged();
    }

    @Override
    public final Object get() {
        return new BackendFactory((Context) ((InstanceProvider) primary).get(), (BackendConfig) ((InstanceProvider) secondary).get());
    }

    public final void onPurchasesUpdated(com.android.billingclient.api.f_2 billingResult, List purchases) {
        if (billingResult == null) return;
        try {
            switch (billingResult.b) {
                case 0:
                    if (purchases != null) BillingHelper.handlePurchases((BillingHelper) secondary, purchases, true);
                    break;
                case -1:
                    Toast.makeText((Activity)primary, R.string.please_tryagain, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public final void onAnalyticsEvent(int origin, Bundle bundle) {
        String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", new Object[]{Integer.valueOf(origin), bundle});
        Log.isLoggable("FirebaseCrashlytics", 2);
        String string = bundle.getString("name");
        if (string != null) {
            Bundle bundle2 = bundle.getBundle("params");
            if (bundle2 == null) {
                bundle2 = new Bundle();
            }
            EventReceiver listener;
            if ("clx".equals(bundle2.getString("_o"))) {
                listener = (EventReceiver) this.primary;
            } else {
                listener = (EventReceiver) this.secondary;
            }
            if (listener != null) {
                listener.onEvent(string, bundle2);
            }
        }
    }

    @Override
    public final Task k(Object obj) {
        Boolean bool = (Boolean)obj;
        return ((Controller) this.secondary).backgroundWorker.submitTask(new PendingAction(0, this, bool));
    }
    @Override
    public final Object then(Task task) {
        try {
            return ((Callable) primary).call();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final void logPurchaseEvent(zzfb event) {
        try {
            zzbx builder = zzfv.m();
            zzfm info = (zzfm) primary;
            if (info != null) {
                builder.d();
                zzfv.p((zzfv) builder.n, info);
            }
            builder.d();
            zzfv.q((zzfv) builder.n, event);
            ((com.android.billingclient.api.n_2) secondary).b((zzfv) builder.b());
        } catch (Throwable th) {
            int i = zzb.a;
            Log.isLoggable("BillingLogger", 5);
        }
    }

    public final void logOtherEvent(zzff event) {
        try {
            zzbx builder = zzfv.m();
            zzfm info = (zzfm) primary;
            if (info != null) {
                builder.d();
                zzfv.p((zzfv) builder.n, info);
            }
            builder.d();
            zzfv.l((zzfv) builder.n, event);
            ((com.android.billingclient.api.n_2) secondary).b((zzfv) builder.b());
        } catch (Throwable th) {
            int i = zzb.a;
            Log.isLoggable("BillingLogger", 5);
        }
    }

    public final void processEntry(LockHelper lockHelper, TransferTask jobEntry) {
        lockHelper.prepare(jobEntry  );
        boolean  isReadyToStartADBTransfer = lockHelper.tryComplete(jobEntry);
        boolean checkForMore = false;
        if (!isReadyToStartADBTransfer) {
            lockHelper.onMiss();
            checkForMore = true;
        }
        if (!checkForMore) {
            lockHelper.finish(isReadyToStartADBTransfer, jobEntry);
            return;
        }
        if (((FileSource)primary).hasFile((File) jobEntry.request)) {
            if(((FileSource)primary).isReady()) {
                lockHelper.finish(lockHelper.recheck(jobEntry), jobEntry);
            }else {
                lockHelper.finish(isReadyToStartADBTransfer, jobEntry);
            }
            return;
        }
        lockHelper.onLoading();
        ((FileSource)primary).requestFile((File) jobEntry.request, new RenderSurface(this, lockHelper, jobEntry));
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

}
