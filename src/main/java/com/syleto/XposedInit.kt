/*
 * The constructor stores the instance in a static slot, so that hook and log work from any hook
 * class without a reference. In the input method package, ModulePrefs.init must run before any
 * switch is read. The copy diagnostics and panel merge start regardless of switches, and the pin
 * and panel colour hooks start only when their switches are on. The system server gets
 * BlocklistHub with its own class loader.
 */
package com.syleto

import io.github.libxposed.api.XposedInterface
import io.github.libxposed.api.XposedModule
import io.github.libxposed.api.XposedModuleInterface

import java.lang.reflect.Method

/**
 * Entry of the hooking module, created by the framework once per process
 * (META-INF/xposed/java_init.list). In the input method it reads the switches and starts the
 * hooks, each behind the switch of its feature where it has one; in the system server it starts
 * the blocklist hub. The hooks reach the framework through hook and log below; every logged line
 * carries the [SyleTo] tag that LogExport filters on.
 */
class XposedInit(
    base: XposedInterface,
    param: XposedModuleInterface.ModuleLoadedParam,
) : XposedModule(base, param) {

    init {
        module = this
    }

    override fun onPackageLoaded(param: XposedModuleInterface.PackageLoadedParam) {
        if (param.packageName != IME_PACKAGE) return
        ModulePrefs.init(getRemotePreferences(ModulePrefs.PREFS_NAME))
        Companion.log("loaded in ${param.packageName}")
        ClipboardCopyDiag.init()
        CrossDeviceClipboardHook.initPanelMerge(param)
        if (ModulePrefs.isClipboardPinEnabled()) ClipboardPinHook.init(param)
        if (ModulePrefs.isPanelColorEnabled()) PanelColorHook.init(param)
    }

    override fun onSystemServerLoaded(param: XposedModuleInterface.SystemServerLoadedParam) {
        BlocklistHub.start(param.classLoader)
    }

    companion object {
        const val IME_PACKAGE = "com.miui.phrase"

        /**
         * Because it is lateinit, calling hook or log before the framework constructs the module
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var module: XposedInit

        fun hook(method: Method, hooker: (XposedInterface.Chain) -> Any?) {
            module.hook(method) { chain -> hooker(chain) }
        }

        fun log(s: String) {
            module.log("[SyleTo] $s")
        }
    }
}
