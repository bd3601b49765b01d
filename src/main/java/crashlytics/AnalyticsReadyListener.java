/*
 * Connects a deferred analytics provider to a DeferredAnalytics holder. Until the provider
 * arrives, breadcrumb events reach the holder's no-op sink and are buffered in its pendingEvents
 * list. When onAnalyticsReady runs, it registers a listener under "clx" and falls back to "crash"
 * if that fails. On success it replays the buffered events into a new breadcrumb handler and
 * installs that handler and a timed event source in the holder. The buffering and both swaps share
 * the holder's monitor, while onBundle reads the holder's current event listener without locking.
 */
package crashlytics;

import android.os.Bundle;
import android.util.Log;
import android.video.player.extras.ServiceCallbacks;
import android.video.player.video.widget.MultiCallback;

import app.library.MultiTypeCallback;

import analytics.AnalyticsBridge;
import analytics.AnalyticsRegistry;

import registration.ActionCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import events.AnalyticsEventSink;
import events.TimedEventSource;

import breadcrumbs.BreadcrumbSink;
import breadcrumbs.NoopBreadcrumbSink;

import deferred.AnalyticsDeferredListener;
import deferred.AnalyticsProvider;

import reports.LogEvent;

public final class AnalyticsReadyListener
      implements BreadcrumbSink, AnalyticsEventSink, AnalyticsDeferredListener {
    public final DeferredAnalytics holder;

    public AnalyticsReadyListener(DeferredAnalytics holder) {
        this.holder = holder;
    }

    @Override // deferred.AnalyticsDeferredListener
    public final void onAnalyticsReady(AnalyticsProvider analyticsProvider) {
        DeferredAnalytics holder = this.holder;
        // Throws NullPointerException here if the holder is null, before any registration is
        // attempted.
        holder.getClass();
        Log.isLoggable("FirebaseCrashlytics", 3);
        AnalyticsBridge analyticsBridge = (AnalyticsBridge) analyticsProvider.get();
        MultiCallback multiCallback = new MultiCallback(4, analyticsBridge);
        ServiceCallbacks serviceCallbacks = new ServiceCallbacks(24);
        // The same provider object is used as both AnalyticsBridge and AnalyticsRegistry, so it
        // must implement both interfaces.
        AnalyticsRegistry analyticsRegistry = (AnalyticsRegistry) analyticsBridge;
        ActionCallback actionCallback =
              analyticsRegistry.registerListener("clx", serviceCallbacks);
        if (actionCallback == null) {
            Log.isLoggable("FirebaseCrashlytics", 3);
            actionCallback = analyticsRegistry.registerListener("crash", serviceCallbacks);
        }
        // If both registrations return null, the holder keeps its no-op handler and events go on
        // being buffered.
        if (actionCallback != null) {
            Log.isLoggable("FirebaseCrashlytics", 3);
            MultiTypeCallback multiTypeCallback = new MultiTypeCallback(7, 0);
            TimedEventSource timedEventSource =
                  new TimedEventSource(multiCallback, TimeUnit.MILLISECONDS);
            // Locks the same monitor as onEventReceived, so no event can land between the replay
            // and the handler swap.
            synchronized (holder) {
                Iterator it = ((ArrayList) holder.pendingEvents).iterator();
                while (it.hasNext()) {
                    multiTypeCallback.onEventReceived((LogEvent) it.next());
                }
                serviceCallbacks.secondary = multiTypeCallback;
                serviceCallbacks.primary = timedEventSource;
                holder.analyticsHandler = multiTypeCallback;
                holder.eventListener = timedEventSource;
            }
        }
    }

    @Override // events.AnalyticsEventSink
    public final void onBundle(Bundle bundle) {
        // Before the provider is ready, this is the placeholder set by the DeferredAnalytics
        // constructor.
        this.holder.eventListener.onBundle(bundle);
    }

    @Override // breadcrumbs.BreadcrumbSink
    public final void onEventReceived(LogEvent logEvent) {
        DeferredAnalytics holder = this.holder;
        synchronized (holder) {
            // Buffers only while the holder is still in the no-op state; the event is passed to
            // the current handler either way.
            if (holder.analyticsHandler instanceof NoopBreadcrumbSink) {
                ((ArrayList) holder.pendingEvents).add(logEvent);
            }
            holder.analyticsHandler.onEventReceived(logEvent);
        }
    }
}
