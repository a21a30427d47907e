// Stand-in for the hooking framework's API (io.github.libxposed.api, API 102 shape), which is not served:
// only the members this project calls. The framework side that runs it is standin.xposed.Framework.
package io.github.libxposed.api;

import android.content.SharedPreferences;

import java.lang.reflect.Method;
import java.util.List;

public interface XposedInterface {

    /** Runs in place of the hooked method; chain.proceed() goes on to the next hooker and at last the method. */
    interface Hooker {
        Object intercept(Chain chain) throws Throwable;
    }

    /** One call of a hooked method as a hooker sees it. */
    interface Chain {
        Object getThisObject();

        List<Object> getArgs();

        Object getArg(int index);

        Object proceed();

        Object proceed(Object[] args);
    }

    void hook(Method origin, Hooker hooker);

    void log(String message);

    /** The module app's preferences of that name. */
    SharedPreferences getRemotePreferences(String name);
}
