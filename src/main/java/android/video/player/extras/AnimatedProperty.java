/*
 * Animatable property that reads and writes one animated field on either of two view types, chosen
 * by a mode code, and requests a redraw on every write so each animation frame becomes visible.
 */
package android.video.player.extras;

import android.util.Property;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class AnimatedProperty extends Property {

    // 0 targets MenuArrowDrawable.progress as a Float; any other value targets
    // PlayPauseView.animatedValue as an Integer, so the value type passed to set must match the
    // mode.
    public final int mode;
    public AnimatedProperty(Class type, String name, int mode) {
        super(type, name);
        this.mode = mode;
    }

    @Override
    public final Object get(Object object) {
        switch (this.mode) {
            case 0:
                return ((MenuArrowDrawable) object).progress;
            default:
                return ((PlayPauseView) object).animatedValue;
        }
    }

    @Override
    public final void set(Object object, Object value) {
        switch (this.mode) {
            case 0:
                MenuArrowDrawable menuArrowDrawable = (MenuArrowDrawable) object;
                menuArrowDrawable.progress = (Float) value;
                // A drawable redraws through invalidateSelf, while the view branch below uses
                // invalidate.
                menuArrowDrawable.invalidateSelf();
                return;
            default:
                PlayPauseView playPauseView = (PlayPauseView) object;
                playPauseView.animatedValue = (Integer) value;
                playPauseView.invalidate();
                return;
        }
    }
}
