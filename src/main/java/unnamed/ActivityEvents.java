/*
 * Immutable value for one lifecycle callback. The private constructor is reached only through one
 * factory per type, so type and fields always agree. Only created and saveInstanceState carry a
 * bundle, and every other type has a null bundle.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * One activity lifecycle callback, as LifecycleCallbacks hands it to ActivityEventListener.
 */
public class ActivityEvents {
    public enum Type {
        /**
         * Lower-case constants matching the factory names; ActivityEventListener compares them by
         * identity.
         */
        created, started, resumed, paused, stopped, destroyed, saveInstanceState
    }

    public final Type type;
    public final Activity activity;
    public final Bundle bundle;

    private ActivityEvents(Type type, Activity activity, Bundle bundle) {
        this.type = type;
        this.activity = activity;
        this.bundle = bundle;
    }

    public static ActivityEvents created(Activity activity, Bundle bundle) {
        return new ActivityEvents(Type.created, activity, bundle);
    }

    public static ActivityEvents started(Activity activity) {
        return new ActivityEvents(Type.started, activity, null);
    }

    public static ActivityEvents resumed(Activity activity) {
        return new ActivityEvents(Type.resumed, activity, null);
    }

    public static ActivityEvents paused(Activity activity) {
        return new ActivityEvents(Type.paused, activity, null);
    }

    public static ActivityEvents stopped(Activity activity) {
        return new ActivityEvents(Type.stopped, activity, null);
    }

    public static ActivityEvents destroyed(Activity activity) {
        return new ActivityEvents(Type.destroyed, activity, null);
    }

    public static ActivityEvents saveInstanceState(Activity activity, Bundle bundle) {
        return new ActivityEvents(Type.saveInstanceState, activity, bundle);
    }
}
