// Stand-in for the hooking framework's API (io.github.libxposed.api, API 102 shape), which is not served:
// the module callbacks and their parameters, only the members this project calls.
package io.github.libxposed.api;

public interface XposedModuleInterface {

    interface ModuleLoadedParam {
    }

    interface PackageLoadedParam {
        String getPackageName();

        ClassLoader getDefaultClassLoader();
    }

    interface SystemServerLoadedParam {
        ClassLoader getClassLoader();
    }

    default void onPackageLoaded(PackageLoadedParam param) {
    }

    default void onSystemServerLoaded(SystemServerLoadedParam param) {
    }
}
