/*
 * Wraps one untyped target whose meaning depends on how the instance is used: a MediaFormat for
 * string lookups and toString, or a UCropView for applying a crop rectangle. The kind field
 * affects only toString. Both lookup and applyCropRect cast target without checking kind, so each
 * must be called only on an instance built with the matching target type.
 */
package android.video.player.video.widget;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaFormat;

import player.api.StringLookup;

import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

import app.model.ScrollPosition;

import java.io.File;

public final class MultiCallback implements PathListener, StringLookup {
    public final int kind;
    public final Object target;

    public MultiCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Returns null when no format is held, instead of failing; otherwise it reads the key directly
     * from the format.
     */
    @Override // player.api.StringLookup
    public final String lookup(String str) {
        MediaFormat mediaFormat = (MediaFormat) this.target;
        if (mediaFormat == null) {
            return null;
        }
        return mediaFormat.getString(str);
    }

    public final void applyCropRect(RectF rectF) {
        UCropView uCropView = (UCropView) this.target;
        GestureCropImageView gestureCropImageView = uCropView.m;
        gestureCropImageView.getClass();
        // The crop aspect ratio is taken from the rectangle; for example, 400 by 300 gives about
        // 1.333.
        gestureCropImageView.D = rectF.width() / rectF.height();
        // Shifts the rectangle into the image view's padded coordinates: left and top lose their
        // padding, and right and bottom lose theirs.
        gestureCropImageView.B.set(rectF.left - gestureCropImageView.getPaddingLeft(), rectF.top - gestureCropImageView.getPaddingTop(), rectF.right - gestureCropImageView.getPaddingRight(), rectF.bottom - gestureCropImageView.getPaddingBottom());
        Drawable drawable = gestureCropImageView.getDrawable();
        // Recalculation from the image's intrinsic size happens only when an image is loaded.
        if (drawable != null) {
            gestureCropImageView.i(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        gestureCropImageView.l(true);
    }

    /**
     * Does nothing for any file or scroll position.
     */
    @Override // android.video.player.video.widget.PathListener
    public final void handleFile(File file, ScrollPosition scrollPosition) {
    }

    @Override
    public final String toString() {
        // Only kind 1 prints the wrapped format inside braces, or null when none is held; every
        // other kind uses the default Object form.
        switch (this.kind) {
            case 1:
                StringBuilder sb = new StringBuilder(128);
                sb.append(MultiCallback.class.getName());
                sb.append('{');
                MediaFormat mediaFormat = (MediaFormat) this.target;
                if (mediaFormat != null) {
                    sb.append(mediaFormat.toString());
                } else {
                    sb.append("null");
                }
                sb.append('}');
                return sb.toString();
            default:
                return super.toString();
        }
    }
}
