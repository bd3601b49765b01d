/*
 * Carries the context and path list handed to MediaDeleteTask.
 */
package app.actions;

import android.content.Context;

import java.util.List;

public final class MediaDeleteParams {
    public Context context;
    public List paths;
}
