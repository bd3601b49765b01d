/*
 * Tracks a TextureView's SurfaceTexture for a TextureRenderView and forwards availability, size
 * changes and destruction to every registered listener. Each callback records the texture, the
 * size flag and the dimensions before notifying. It then wraps the view, the texture and this
 * callback itself in a new RenderSurface, so listeners can reach this object's state. Per-frame
 * updates are ignored.
 */
package android.video.player.video.widget;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import app.file.RenderSurface;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

import render.RenderCallback;

public final class TextureRenderCallback implements TextureView.SurfaceTextureListener {
    /**
     * Listeners are stored as the map's keys. Iterating the concurrent map does not throw if
     * listeners are added or removed during a notification.
     */
    public final ConcurrentHashMap listeners;
    /**
     * The reference is weak so the view is not kept alive; get() may return null after the view is
     * collected.
     */
    public final WeakReference renderViewRef;
    public boolean sizeChanged;
    public int width;
    public SurfaceTexture surfaceTexture = null;
    public int height = 0;
    /**
     * Returned from onSurfaceTextureDestroyed. A value of true lets the TextureView release the
     * SurfaceTexture itself, while false leaves the release to whoever keeps it.
     */
    public boolean keepOnDestroy = true;
    public boolean dirty = false;
    public boolean ready = false;

    public TextureRenderCallback(TextureRenderView textureRenderView) {
        this.listeners = new ConcurrentHashMap();
        this.renderViewRef = new WeakReference(textureRenderView);
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        this.surfaceTexture = surfaceTexture;
        // Stores a zero size whatever width and height are reported, so sizeChanged stays false
        // until onSurfaceTextureSizeChanged runs.
        this.sizeChanged = false;
        this.width = 0;
        this.height = 0;
        RenderSurface renderSurface = new RenderSurface((TextureRenderView) this.renderViewRef.get(), this.surfaceTexture, this, 0);
        for (Object listener : this.listeners.keySet()) {
            ((RenderStateListener) (RenderCallback) listener).onSurfaceCreated(renderSurface);
        }
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The destroyed texture stays referenced here and is handed to listeners; it is not
        // cleared.
        this.surfaceTexture = surfaceTexture;
        this.sizeChanged = false;
        this.width = 0;
        this.height = 0;
        RenderSurface renderSurface = new RenderSurface((TextureRenderView) this.renderViewRef.get(), this.surfaceTexture, this, 0);
        for (Object listener : this.listeners.keySet()) {
            ((RenderStateListener) (RenderCallback) listener).onSurfaceDestroyed(renderSurface);
        }
        // The value is read after the listeners run, so a listener that changes keepOnDestroy
        // affects this destruction.
        return this.keepOnDestroy;
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        this.surfaceTexture = surfaceTexture;
        this.sizeChanged = true;
        this.width = width;
        this.height = height;
        RenderSurface renderSurface = new RenderSurface((TextureRenderView) this.renderViewRef.get(), this.surfaceTexture, this, 0);
        for (Object listener : this.listeners.keySet()) {
            ((RenderStateListener) (RenderCallback) listener).onSurfaceChanged(renderSurface, width, height);
        }
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
