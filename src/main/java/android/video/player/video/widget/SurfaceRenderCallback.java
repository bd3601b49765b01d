/*
 * Tracks a SurfaceView surface for a SurfaceRenderView and forwards each create, change and
 * destroy event to every registered listener. Before notifying anyone, each callback records the
 * holder, whether a size has been reported, and the width and height, so these fields reflect the
 * latest event. Each event builds a fresh ServiceCallbacks wrapping the view and the current
 * holder, and listeners receive that wrapper instead of the raw holder.
 */
package android.video.player.video.widget;

import android.video.player.extras.ServiceCallbacks;
import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import render.RenderCallback;

public final class SurfaceRenderCallback implements SurfaceHolder.Callback {
    /**
     * Listeners are stored as the map's keys. Iterating the concurrent map does not throw if
     * listeners are added or removed during a notification.
     */
    public final ConcurrentHashMap listeners;
    /**
     * The reference is weak so it does not keep the view alive. Once the view is collected, get()
     * returns null, and that null is passed into the wrapper.
     */
    public final WeakReference renderViewRef;
    public boolean sizeChanged;
    public int width;
    public SurfaceHolder surfaceHolder = null;
    public int height = 0;

    public SurfaceRenderCallback(SurfaceRenderView surfaceRenderView) {
        this.listeners = new ConcurrentHashMap();
        this.renderViewRef = new WeakReference(surfaceRenderView);
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        this.surfaceHolder = surfaceHolder;
        this.sizeChanged = true;
        this.width = width;
        this.height = height;
        ServiceCallbacks serviceCallbacks = new ServiceCallbacks((SurfaceRenderView) this.renderViewRef.get(), this.surfaceHolder, 12);
        for (Object listener : this.listeners.keySet()) {
            ((RenderStateListener) (RenderCallback) listener).onSurfaceChanged(serviceCallbacks, width, height);
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
        // A new surface has no reported size yet, so the size stays zero until surfaceChanged
        // arrives.
        this.sizeChanged = false;
        this.width = 0;
        this.height = 0;
        ServiceCallbacks serviceCallbacks = new ServiceCallbacks((SurfaceRenderView) this.renderViewRef.get(), this.surfaceHolder, 12);
        for (Object listener : this.listeners.keySet()) {
            ((RenderStateListener) (RenderCallback) listener).onSurfaceCreated(serviceCallbacks);
        }
    }

    @Override // android.view.SurfaceHolder.Callback
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The holder is cleared first, so listeners are given a wrapper whose holder is null.
        this.surfaceHolder = null;
        this.sizeChanged = false;
        this.width = 0;
        this.height = 0;
        ServiceCallbacks serviceCallbacks = new ServiceCallbacks((SurfaceRenderView) this.renderViewRef.get(), this.surfaceHolder, 12);
        for (Object listener : this.listeners.keySet()) {
            ((RenderStateListener) (RenderCallback) listener).onSurfaceDestroyed(serviceCallbacks);
        }
    }
}
