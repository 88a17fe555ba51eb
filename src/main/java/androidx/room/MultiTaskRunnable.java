/*
 * Packs an unrelated deferred call into one Runnable type: a target, two arguments and a kind
 * code. run() switches on kind, casts target and the arguments to the types that branch expects,
 * and makes a single call. The arguments must match the branch, or the cast fails with
 * ClassCastException when run() executes, not at construction.
 */
package androidx.room;

import androidx.work.WorkerParameters;
import androidx.work.impl.Processor;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkLauncherImpl;
import androidx.work.impl.WorkerWrapper;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.gms.common.util.BiConsumer;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;
import com.brivono.test.map.MapManager;
import com.example.sharedlogic.models.LocationObject;
import com.brivono.test.ui.MapsMainActivity;

import java.util.List;
import java.util.logging.Logger;

public final class MultiTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;

    /**
     * Kind 0 or 1 expects a QueryInterceptorDatabase and a String. Kind 2 expects a Processor, a
     * ListenableFuture and a WorkerWrapper, and kind 3 a WorkLauncherImpl, a StartStopToken and
     * RuntimeExtras. Kind 4 expects a BiConsumer, a String and a ConfigContainer, and kind 5 a
     * MapsMainActivity, a LocationObject and a MapManager.
     */
    public MultiTaskRunnable(Object target, Object firstArg, Object secondArg, int kind) {
        this.kind = kind;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    /**
     * The ScheduleCallback parameter is not stored. Kind 6 has no case of its own, so it runs the
     * default branch.
     */
    public MultiTaskRunnable(DefaultScheduler target, TransportContext firstArg, androidx.constraintlayout.core.state.ScheduleCallback state, EventInternal secondArg) {
        kind = 6;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public final void run() {
        // Local copies let each branch read the fields once before casting them.
        final Object target = this.target;
        final Object secondArg = this.secondArg;
        final Object firstArg = this.firstArg;
        switch (kind) {
            case 0:
                QueryInterceptorDatabase.C((QueryInterceptorDatabase) target, (String) firstArg, (Object[]) secondArg);
                return;
            case 1:
                QueryInterceptorDatabase.r((QueryInterceptorDatabase) target, (String) firstArg, (List) secondArg);
                return;
            case 2: {
                final WorkerWrapper wrapper = (WorkerWrapper) secondArg;
                Processor.c((Processor) target, (ListenableFuture) firstArg, wrapper);
                return;
            }
            case 3:
                WorkLauncherImpl.a((WorkLauncherImpl) target, (StartStopToken) firstArg, (WorkerParameters.RuntimeExtras) secondArg);
                return;
            case 4: {
                int handlerValue = ConfigGetParameterHandler.e;
                final String key = (String)firstArg;
                final ConfigContainer container = (ConfigContainer)secondArg;
                ((BiConsumer) target).accept(key, container);
                return;
            }
            case 5: {
                LocationObject object = (LocationObject) firstArg;
                MapManager mapManager = (MapManager) secondArg;
                // Hands the location and map manager to the activity's static helper, which shows
                // a marker on the map.
                MapsMainActivity.showMarkerOnMap((MapsMainActivity) target, object, mapManager);
                return;
            }
            // Runs for kind 6 and for any kind not matched by cases 0 to 5.
            default: {
                TransportContext transportContext = (TransportContext)firstArg;
                EventInternal invent = (EventInternal)secondArg;
                Logger logger = DefaultScheduler.f;
                DefaultScheduler defaultScheduler = (DefaultScheduler)target;
                // getClass() does nothing here except throw NullPointerException if target is
                // null. It runs before the try block, so that exception is not caught below.
                defaultScheduler.getClass();
                Logger logger2 = DefaultScheduler.f;
                try {
                    // Looks the backend up in map c by the name from transportContext.b(), which
                    // is also the name in the warning below.
                    TransportBackend backend = defaultScheduler.c.get(transportContext.b());
                    // With no registered backend, the event is only logged and is not scheduled.
                    if (backend == null) {
                        String formatted = "Transport backend '" + transportContext.b() + "' is not registered";
                        logger2.warning(formatted);
                        // The exception is created but never thrown
                        new IllegalArgumentException(formatted);
                    } else {
                        // The backend's b() produces the event that is actually queued. Kind 9
                        // then selects the scheduling step in MultiTaskAction, which e.g()
                        // receives.
                        EventInternal eventInternal = backend.b(invent);
                        defaultScheduler.e.g(new androidx.transition.MultiTaskAction(defaultScheduler, transportContext, eventInternal, 9));
                    }
                } catch (Exception exception) {
                    // Any Exception from lookup or scheduling is logged and run() returns
                    // normally. A null getMessage() appears as "null" in the text.
                    logger2.warning("Error scheduling event " + exception.getMessage());
                }
                return;
            }
        }
    }
}
