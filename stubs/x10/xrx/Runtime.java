// Stand-in for the X10 runtime (not the real one): one JVM plays every place. See README.md.
package x10.xrx;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import x10.core.fun.Fun_0_0;
import x10.core.fun.VoidFun_0_0;
import x10.lang.Place;
import x10.rtt.Type;
import x10.serialization.X10JavaDeserializer;
import x10.serialization.X10JavaSerializer;

/**
 * Activities, places and finish. Every activity is a thread of its own (activities block, so no
 * bounded pool); it knows its place and the finish that counts it. A thread that is no activity
 * counts as one at place 0.
 */
public final class Runtime {
    private static final class Activity {
        Place place;
        FinishState finish;

        Activity(Place place, FinishState finish) {
            this.place = place;
            this.finish = finish;
        }
    }

    private static final ThreadLocal<Activity> CURRENT = new ThreadLocal<>();
    private static final ExecutorService THREADS = Executors.newCachedThreadPool(body -> {
        Thread thread = new Thread(body);
        thread.setDaemon(true);
        return thread;
    });

    private static Activity activity() {
        Activity activity = CURRENT.get();
        if (activity == null) {
            activity = new Activity(new Place(null).x10$lang$Place$$init$S(0), new FinishState(null));
            CURRENT.set(activity);
        }
        return activity;
    }

    public static Place here() {
        return activity().place;
    }

    /** There are no atomic sections in this program, so there is nothing to check. */
    public static void ensureNotInAtomic() {
    }

    public static FinishState startFinish() {
        Activity activity = activity();
        activity.finish = new FinishState(activity.finish);
        return activity.finish;
    }

    /** Waits for every activity counted by finish, then rethrows what they threw. */
    public static void stopFinish(FinishState finish) {
        activity().finish = finish.parent;
        finish.await();
    }

    public static void pushException(Throwable t) {
        activity().finish.record(t);
    }

    /** Starts body as a new activity here. */
    public static void runAsync(VoidFun_0_0 body) {
        spawn(here(), body);
    }

    /** Starts a copy of body as a new activity at place. */
    public static void runAsync(Place place, VoidFun_0_0 body, Object profile) {
        spawn(place, copy(body));
    }

    /** Runs a copy of body at place and waits for it. */
    public static void runAt(Place place, VoidFun_0_0 body, Object profile) {
        VoidFun_0_0 copy = copy(body);
        at(place, () -> {
            copy.$apply();
            return null;
        });
    }

    /** Evaluates a copy of fun at place and returns a copy of its result. */
    public static Object evalAt__1$1x10$xrx$Runtime$$T$2$G(Type<?> type, Place place, Fun_0_0<?> fun, Object profile) {
        Fun_0_0<?> copy = copy(fun);
        return copy(at(place, copy::$apply$G));
    }

    public static Object wrapAtChecked$G(Type<?> type, Throwable t) {
        throw unchecked(t);
    }

    private static void spawn(Place place, VoidFun_0_0 body) {
        FinishState finish = activity().finish;
        finish.fork();
        THREADS.execute(() -> {
            CURRENT.set(new Activity(place, finish));
            Throwable thrown = null;
            try {
                body.$apply();
            } catch (Throwable t) {
                thrown = t;
            } finally {
                CURRENT.remove();
                finish.join(thrown);
            }
        });
    }

    /** Runs s in this activity as if it were at place. */
    public static <T> T at(Place place, Supplier<T> s) {
        Activity activity = activity();
        Place home = activity.place;
        activity.place = place;
        try {
            return s.get();
        } finally {
            activity.place = home;
        }
    }

    /** A deep copy, made as X10 copies what crosses to another place. */
    @SuppressWarnings("unchecked")
    public static <T> T copy(T o) {
        try {
            X10JavaSerializer serializer = new X10JavaSerializer();
            serializer.write(o);
            return (T) new X10JavaDeserializer(serializer).readObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException unchecked(Throwable t) throws T {
        throw (T) t;
    }
}
