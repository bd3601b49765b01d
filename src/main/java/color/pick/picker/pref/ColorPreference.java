/*
 * Shows a color swatch in a settings row and stores the chosen color as a persisted int under the
 * preference key. The constructors read XML attributes into public fields and pick the swatch
 * layout. onSetInitialValue loads the saved color, onBindViewHolder paints it, and onClick opens a
 * ColorPickerDialog whose arguments mirror those fields. The dialog is shown under the tag
 * "color_" plus the key, which onAttached uses to find an existing dialog and point it back at
 * this instance. setColor writes a new color, redraws the row and informs the change listener.
 */
package color.pick.picker.pref;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import color.pick.picker.ColorPickerDialog;


import uplayer.video.player.R;

/**
 * A preference type that allows a user to choose a color
 */
public class ColorPreference extends Preference {
    public boolean useDialog;
    public int dialogType;
    public int colorShape;
    public boolean allowPresets;
    public boolean allowCustom;
    public boolean showAlpha;
    public boolean showColorShades;
    public int widgetSize;
    public int[] presets;
    public int dialogTitle;
    /**
     * Black until onSetInitialValue replaces it with the persisted or default value.
     */
    public int color = Color.BLACK;

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public ColorPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    /**
     * Each attribute missing from XML falls back to the second argument of its getter; for
     * example, a missing preset array resource reads as 0 and selects the dialog's default
     * presets.
     */
    public final void loadAttributes(AttributeSet attrs) {
        setPersistent(true);
        // Indices refer to the attributes of the color preference styleable
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ColorPreference);
        useDialog = typedArray.getBoolean(12, true);
        dialogType = typedArray.getInt(8, 1);
        colorShape = typedArray.getInt(6, 1);
        allowPresets = typedArray.getBoolean(4, true);
        allowCustom = typedArray.getBoolean(3, true);
        showAlpha = typedArray.getBoolean(10, false);
        showColorShades = typedArray.getBoolean(11, true);
        widgetSize = typedArray.getInt(9, 0);
        int presetsResId = typedArray.getResourceId(5, 0);
        dialogTitle = typedArray.getResourceId(7, R.string.color_picker_default_title);
        if (presetsResId != 0) {
            presets = getContext().getResources().getIntArray(presetsResId);
        } else {
            presets = ColorPickerDialog.DEFAULT_PRESETS;
        }

        // Shape value 1 selects a circular swatch and any other value a square one, and widget
        // size 1 selects the large variant of either, so four layouts are possible.
        if (colorShape == 1) {
            setWidgetLayoutResource(widgetSize == 1 ?
                    R.layout.cpv_preference_circle_large : R.layout.cpv_preference_circle);
        } else {
            setWidgetLayoutResource(widgetSize == 1 ?
                    R.layout.cpv_preference_square_large : R.layout.cpv_preference_square);
        }

        // Recycled only after the last read, because a recycled TypedArray must not be used again.
        typedArray.recycle();
    }

    /**
     * The color is persisted before the listener is called; notifyChanged makes the row rebind so
     * onBindViewHolder repaints the preview.
     */
    public final void setColor(int color) {
        this.color = color;
        persistInt(color);
        notifyChanged();
        callChangeListener(color);
    }

    @Override
    public final void onAttached() {
        super.onAttached();
        if (useDialog) {
            // Requires the preference's context to be an Activity; any other context fails this
            // cast.
            Activity attachedActivity = (Activity) getContext();
            FragmentManager manager = attachedActivity.getFragmentManager();
            // The tag matches the one onClick shows the dialog under, so a dialog already held by
            // the fragment manager for this key is found and relinked.
            ColorPickerDialog dialogFrag =
                    (ColorPickerDialog) manager.findFragmentByTag("color_" + getKey());
            if (dialogFrag != null) {
                dialogFrag.colorPreference = this;
            }
        }
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The preview comes from the widget layout chosen in loadAttributes; the null check skips
        // painting when the bound layout has no such view.
        ColorPanelView preview = (ColorPanelView)
                holder.itemView.findViewById(R.id.cpv_preference_preview_color_panel);
        if (preview != null) {
            preview.setColor(color);
        }
    }

    @Override
    public final void onClick() {
        super.onClick();
        if (useDialog) {
            ColorPickerDialog fragment = new ColorPickerDialog();
            Bundle args = new Bundle();
            // The id argument is always 0 for dialogs opened from a preference.
            args.putInt("id", 0);
            args.putInt("dialogType", dialogType);
            args.putInt("color", color);
            args.putIntArray("presets", presets);
            args.putBoolean("alpha", showAlpha);
            args.putBoolean("allowCustom", allowCustom);
            args.putBoolean("allowPresets", allowPresets);
            args.putInt("dialogTitle", dialogTitle);
            args.putBoolean("showColorShades", showColorShades);
            args.putInt("colorShape", colorShape);
            fragment.setArguments(args);
            // Set directly on the fragment, outside the bundle; onAttached restores this link when
            // the dialog is found again by its tag.
            fragment.colorPreference = this;

            Activity activity = (Activity) getContext();
            FragmentManager fragmentManager = activity.getFragmentManager();
            fragment.show(fragmentManager, "color_" + getKey());
        }
    }

    @Override
    public final Object onGetDefaultValue(TypedArray a, int index) {
        // Reads the XML default as an integer, with black when the attribute holds no value.
        return a.getInteger(index, Color.BLACK);
    }

    @Override
    public final void onSetInitialValue(Object defaultValue) {
        super.onSetInitialValue(defaultValue);

        if (defaultValue != null) {
            // A saved value wins over the default, which arrives as the boxed Integer from
            // onGetDefaultValue; with nothing saved and no default the color is black.
            color = getPersistedInt((int) defaultValue);
        } else {
            color = getPersistedInt(Color.BLACK);
        }
    }
}
