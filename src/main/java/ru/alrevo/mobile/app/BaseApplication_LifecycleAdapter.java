/*
 * Routes four lifecycle events from a LifecycleOwner to methods on one BaseApplication: ON_START,
 * ON_STOP, ON_RESUME and ON_PAUSE each map to a single receiver method. Any other event, or any
 * call made with onAny set, does nothing.
 */
package ru.alrevo.mobile.app;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BaseApplication_LifecycleAdapter implements GeneratedAdapter {
    final BaseApplication mReceiver;

    BaseApplication_LifecycleAdapter(BaseApplication receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // An onAny dispatch returns at once, so the receiver is reached only through the per-event
        // branches below.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            // With a null logger every matching call runs; otherwise approveCall, given the method
            // name and call type 1, decides whether the call goes through.
            if (!hasLogger || logger.approveCall("onAppBackgrounded$App_4_35_2_fxtmReleaseChina", 1)) {
                this.mReceiver.onAppBackgrounded$App_4_35_2_fxtmReleaseChina();
            }
        } else if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onAppForegrounded$App_4_35_2_fxtmReleaseChina", 1)) {
                this.mReceiver.onAppForegrounded$App_4_35_2_fxtmReleaseChina();
            }
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResumed$App_4_35_2_fxtmReleaseChina", 1)) {
                this.mReceiver.onResumed$App_4_35_2_fxtmReleaseChina();
            }
        } else if (event == Lifecycle.Event.ON_PAUSE && (!hasLogger || logger.approveCall("onPaused$App_4_35_2_fxtmReleaseChina", 1))) {
            this.mReceiver.onPaused$App_4_35_2_fxtmReleaseChina();
        }
    }
}
