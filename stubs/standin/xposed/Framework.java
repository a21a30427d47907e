// Stand-in for the hooking framework itself (not served): it keeps the hookers a module records and runs
// them for every call made through it, around the real method, which it invokes by reflection at the
// chain's end. Its log lines are printed and kept; remote preferences are the app's own SharedPreferences.
package standin.xposed;

import android.content.Context;
import android.content.SharedPreferences;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Framework implements XposedInterface {
    /** Returned by {@link #through} when the caller's own body is to run. */
    public static final Object PASS = new Object();
    public static final List<String> LOG = Collections.synchronizedList(new ArrayList<>());

    // keyed by the method's name and types, so that the same method reached through another class loader matches
    private static final Map<String, List<Hooker>> HOOKS = new ConcurrentHashMap<>();
    // the method the chain's end is invoking right now, so that its own through() lets the body run
    private static final ThreadLocal<Method> ORIGIN = new ThreadLocal<>();

    private final Context app;

    public Framework(Context app) {
        this.app = app;
    }

    @Override
    public void hook(Method origin, Hooker hooker) {
        HOOKS.computeIfAbsent(key(origin), k -> new CopyOnWriteArrayList<>()).add(hooker);
        log("hooked " + origin.getDeclaringClass().getName() + "." + origin.getName());
    }

    @Override
    public void log(String message) {
        LOG.add(message);
        System.out.println(message);
    }

    @Override
    public SharedPreferences getRemotePreferences(String name) {
        // The hooking framework instead serves the module app's preferences read-only, so edit()
        // there throws UnsupportedOperationException, while here writes go through and later reads
        // see them.
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean isHooked(Method m) {
        return HOOKS.containsKey(key(m));
    }

    private static String key(Method m) {
        StringBuilder sb = new StringBuilder(m.getDeclaringClass().getName()).append('#').append(m.getName());
        for (Class<?> t : m.getParameterTypes()) sb.append(',').append(t.getName());
        return sb.toString();
    }

    public static Method method(Class<?> owner, String name, Class<?>... types) {
        try {
            Method m = owner.getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * First line of a hookable method of a host stand-in: {@code Object r = through(M, this, args);
     * if (r != PASS) return r;} runs the hookers when there are any; the chain's end calls the method
     * again, and that time (or with no hookers) it gets PASS and runs its body.
     */
    public static Object through(Method m, Object self, Object... args) {
        if (ORIGIN.get() == m) {
            ORIGIN.remove();
            return PASS;
        }
        if (!isHooked(m)) return PASS;
        return call(m, self, args);
    }

    /** Calls m on self (null for a static method) with the recorded hookers around it. */
    public static Object call(Method m, Object self, Object... args) {
        List<Hooker> hookers = HOOKS.getOrDefault(key(m), Collections.emptyList());
        return new Link(m, self, hookers, 0, args).run();
    }

    private static final class Link implements Chain {
        private final Method m;
        private final Object self;
        private final List<Hooker> hookers;
        private final int index;
        private final Object[] args;

        Link(Method m, Object self, List<Hooker> hookers, int index, Object[] args) {
            this.m = m;
            this.self = self;
            this.hookers = hookers;
            this.index = index;
            this.args = args;
        }

        Object run() {
            if (index < hookers.size()) {
                try {
                    return hookers.get(index).intercept(this);
                } catch (Throwable t) {
                    throw sneaky(t);
                }
            }
            ORIGIN.set(m);
            try {
                return m.invoke(self, args);
            } catch (InvocationTargetException e) {
                throw sneaky(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } finally {
                ORIGIN.remove();
            }
        }

        @Override
        public Object getThisObject() {
            return self;
        }

        @Override
        public List<Object> getArgs() {
            return Collections.unmodifiableList(Arrays.asList(args));
        }

        @Override
        public Object getArg(int index) {
            return args[index];
        }

        @Override
        public Object proceed() {
            return proceed(args);
        }

        @Override
        public Object proceed(Object[] args) {
            return new Link(m, self, hookers, index + 1, args).run();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
        throw (T) t;
    }
}
