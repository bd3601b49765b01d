/*
 * Holds the analytics sinks, which start as placeholders and are later replaced by
 * AnalyticsReadyListener, plus the buffer of breadcrumb events logged before that swap.
 */
package crashlytics;

import filenames.FileNameHelper;

import deferred.AnalyticsDeferredRegistry;

import subscribers.AnalyticsSubscriber;

import events.AnalyticsEventSink;

import breadcrumbs.BreadcrumbSink;
import breadcrumbs.NoopBreadcrumbSink;

import java.util.ArrayList;

public final class DeferredAnalytics {
    /**
     * Volatile so that threads reading it without the lock see the replacement.
     */
    public volatile BreadcrumbSink analyticsHandler;
    public final ArrayList pendingEvents;
    public volatile AnalyticsEventSink eventListener;

    public DeferredAnalytics(AnalyticsDeferredRegistry analyticsDeferredRegistry) {
        NoopBreadcrumbSink noopBreadcrumbSink = new NoopBreadcrumbSink();
        FileNameHelper x = new FileNameHelper(20);
        this.analyticsHandler = noopBreadcrumbSink;
        this.pendingEvents = new ArrayList();
        this.eventListener = x;
        // Created only after every field is set, since the listener reads and swaps them.
        AnalyticsReadyListener analyticsReadyListener = new AnalyticsReadyListener(this);
        ((AnalyticsSubscriber) analyticsDeferredRegistry).subscribe(analyticsReadyListener);
    }
}
