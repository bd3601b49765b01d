// Stand-in for the app's Google Cast controller (the Cast SDK is not served; there is never a cast
// device): never connected, adds no cast button to menus.
package cast;

import android.app.Activity;
import android.view.Menu;

import com.google.android.gms.cast.framework.CastSession;

import java.util.ArrayList;

public final class CastSessionController {

    public final ArrayList<ServiceListener> listeners = new ArrayList<>();
    public final Activity activity;
    public CastSession session;

    public CastSessionController(Activity activity) {
        this.activity = activity;
    }

    public static CastSessionController getInstance(Activity activity) {
        return new CastSessionController(activity);
    }

    public void addListener(ServiceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void setSession(CastSession session) {
        this.session = session;
        for (ServiceListener listener : new ArrayList<>(listeners)) listener.onConnected();
    }

    public boolean isConnected() {
        return session != null;
    }

    public void setupMenu(Activity activity, Menu menu) {
    }
}
