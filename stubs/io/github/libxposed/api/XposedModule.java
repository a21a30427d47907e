// Stand-in for the hooking framework's API (io.github.libxposed.api, API 102 shape), which is not served:
// the base class of a module's entry; it hands the framework's calls on to the interface it was created with.
package io.github.libxposed.api;

import android.content.SharedPreferences;

import java.lang.reflect.Method;

public abstract class XposedModule implements XposedInterface, XposedModuleInterface {
    private final XposedInterface base;

    public XposedModule(XposedInterface base, ModuleLoadedParam param) {
        this.base = base;
    }

    @Override
    public void hook(Method origin, Hooker hooker) {
        base.hook(origin, hooker);
    }

    @Override
    public void log(String message) {
        base.log(message);
    }

    @Override
    public SharedPreferences getRemotePreferences(String name) {
        return base.getRemotePreferences(name);
    }
}
