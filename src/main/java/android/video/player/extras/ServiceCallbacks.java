/*
 * Multipurpose callback object whose role depends on the constructor used and on kind. It can
 * serve as the billing purchase listener, a render holder for a surface, a completion or menu
 * callback that ends an ActionMode, or a runner for a file task that may need storage access.
 * primary and secondary are untyped slots cast in each method, so every creator must store the
 * types that the methods it triggers expect. getInstance keeps one process-wide instance holding
 * two SharedPreferences.
 */
package android.video.player.extras;

import android.app.Activity;
import android.content.Context;
import android.video.player.video.widget.SurfaceRenderView;
import android.view.SurfaceHolder;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.preference.PreferenceManager;

import app.media.actions.CompletionCallback;
import async.LockHelper;
import fileops.PendingFileAction;
import player.api.VideoPlayer;
import app.media.files.MenuActionListener;
import render.RatioSelector;
import render.RenderHolder;
import saf.StorageAccess;
import app.file.TransferTask;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.io.File;
import java.util.List;

import uplayer.video.player.R;

@SuppressWarnings("FieldCanBeLocal")
public final class ServiceCallbacks
        implements
        CompletionCallback,
        MenuActionListener,
        RenderHolder,
        PurchasesUpdatedListener {

    public Object primary;
    public Object secondary;
    public final int kind;

    public static ServiceCallbacks instance;
    /**
     * Created lazily; the class lock is taken only while instance is still null, and the second
     * check inside it stops two threads from both creating an instance.
     */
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

    /**
     * Stores holder in primary and listener in secondary; BillingHelper passes kind 7, itself as
     * listener and the activity as holder, which matches the casts in onPurchasesUpdated.
     */
    public ServiceCallbacks(int kind, Object listener, Object holder) {
        this.kind = kind;
        this.primary = holder;
        this.secondary = listener;
    }

    /**
     * Fills the same slots as the other two-object constructor, with the arguments in a different
     * order.
     */
    public ServiceCallbacks(Object holder, Object listener, int kind) {
        this.kind = kind;
        this.primary = holder;
        this.secondary = listener;
    }

    /**
     * primary holds the default preferences and secondary the localpref file, opened with mode 0
     * (private).
     */
    public ServiceCallbacks(Context context) {
        kind = 0;
        primary = PreferenceManager.getDefaultSharedPreferences(context);
        secondary = context.getSharedPreferences("localpref", 0);
    }

    @Override
    public final void bindToMediaPlayer(VideoPlayer player) {
        if (player != null) {
            // Requires secondary to be a SurfaceHolder; a null player is ignored.
            player.setDisplay((SurfaceHolder) secondary);
        }
    }

    @Override
    public final RatioSelector getRenderView() {
        // Requires primary to be a SurfaceRenderView.
        return (SurfaceRenderView) primary;
    }

    @Override
    public final void onActionFinished() {
        // Every branch finishes the ActionMode held in primary when it is non-null, so kind does
        // not change the result.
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
        // As in onActionFinished, kinds 2 to 5 and all others act alike.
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
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) return;
        try {
            // 0 and -1 are BillingResponseCode OK and SERVICE_DISCONNECTED; any other code,
            // including a user cancel, is ignored.
            switch (billingResult.getResponseCode()) {
                case 0:
                    // acknowledge is true so that a premium purchase reported here is also
                    // confirmed with the billing client.
                    if (purchases != null) BillingHelper.handlePurchases((BillingHelper) secondary, purchases, true);
                    break;
                case -1:
                    // Requires primary to be the Activity, as the kind 7 instance built by
                    // BillingHelper provides.
                    Toast.makeText((Activity)primary, R.string.please_tryagain, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Tries the task on the plain file first. If that succeeds it reports success. If it fails and
     * primary reports write access, it retries through the document-file route when enabled, or
     * else reports the failure. Without access it calls onFinish and asks for SAF access, passing
     * a PendingFileAction that holds this object, the helper and the task.
     */
    public final void processEntry(LockHelper lockHelper, TransferTask jobEntry) {
        lockHelper.onPreExecute(jobEntry  );
        // true when the direct file operation succeeded; onPostExecute then runs at once with
        // true.
        boolean  isReadyToStartADBTransfer = lockHelper.executeWithFile(jobEntry);
        boolean checkForMore = false;
        if (!isReadyToStartADBTransfer) {
            lockHelper.onStart();
            checkForMore = true;
        }
        if (!checkForMore) {
            lockHelper.onPostExecute(isReadyToStartADBTransfer, jobEntry);
            return;
        }
        // Requires primary to be a StorageAccess and jobEntry.request to be a File.
        if (((StorageAccess)primary).hasWriteAccess((File) jobEntry.request)) {
            if(((StorageAccess)primary).isEnabled()) {
                lockHelper.onPostExecute(lockHelper.executeWithDocumentFile(jobEntry), jobEntry);
            }else {
                lockHelper.onPostExecute(isReadyToStartADBTransfer, jobEntry);
            }
            return;
        }
        // onFinish runs before the access request, and the task is handed to PendingFileAction
        // with it.
        lockHelper.onFinish();
        ((StorageAccess)primary).requestSafAccess((File) jobEntry.request, new PendingFileAction(this, lockHelper, jobEntry));
    }

}
