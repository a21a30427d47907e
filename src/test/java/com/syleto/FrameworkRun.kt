/*
 * Drives the module through the lifecycle a hooking framework gives it. loadModule reads the entry
 * class name from a resource and builds that class around a Framework made from the app context.
 * The other methods feed the module it returns the system-server load with its boot phases, or the
 * input-method package load. keyboard gives the panels a bottom bar to open over. loadModule must
 * come first; tests call loadInputMethod with or without bootSystemServer.
 */
package com.syleto

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.miui.inputmethod.InputMethodBottomBarView
import com.miui.phrase.ClipboardProvider
import io.github.libxposed.api.XposedInterface
import io.github.libxposed.api.XposedModuleInterface
import org.robolectric.Robolectric
import standin.xposed.Framework

/**
 * What the hooking framework and the device do around the module, for the example and the tests:
 * load the module as the framework does, boot the system server, load the input method and put
 * up its keyboard.
 */
object FrameworkRun {

    /** Creates the entry class that META-INF/xposed/java_init.list names. */
    fun loadModule(app: Context): XposedModuleInterface {
        // Only the first line of the list is read and trimmed, so the entry class name must sit on
        // line one. A missing resource or an empty file throws here.
        val entry = javaClass.classLoader!!.getResourceAsStream("META-INF/xposed/java_init.list")!!
            .bufferedReader().readLine().trim()
        // Reflection needs a public constructor that takes exactly the framework interface and the
        // load parameter. The parameter object overrides nothing.
        return Class.forName(entry)
            .getConstructor(XposedInterface::class.java, XposedModuleInterface.ModuleLoadedParam::class.java)
            .newInstance(Framework(app), object : XposedModuleInterface.ModuleLoadedParam {}) as XposedModuleInterface
    }

    /** The module in the system server, which then goes through its boot phases. */
    fun bootSystemServer(module: XposedModuleInterface, app: Context) {
        // The module is handed this test's own class loader, so the classes it hooks resolve from
        // the test classpath.
        module.onSystemServerLoaded { javaClass.classLoader }
        // The service manager is built by class name, after the module has been told the system
        // server loaded.
        val services = Class.forName("com.android.server.SystemServiceManager")
            .getConstructor(Context::class.java).newInstance(app)
        val timings = Class.forName("com.android.server.utils.TimingsTraceAndSlog").getConstructor().newInstance()
        val phase = services.javaClass.getMethod("startBootPhase", timings.javaClass, Int::class.java)
        // The phases go in ascending order, one call each, all sharing the same timings object.
        for (p in intArrayOf(500, 550, 600, 1000)) Framework.call(phase, services, timings, p)
    }

    /** The module in the input method, whose clipboard provider is up. */
    fun loadInputMethod(module: XposedModuleInterface) {
        // The provider is registered before the package load, so it already exists while
        // onPackageLoaded runs.
        Robolectric.setupContentProvider(ClipboardProvider::class.java, ClipboardProvider.AUTHORITY)
        module.onPackageLoaded(object : XposedModuleInterface.PackageLoadedParam {
            // The package name reported is the input method's, as XposedInit defines it.
            override fun getPackageName() = XposedInit.IME_PACKAGE
            override fun getDefaultClassLoader() = javaClass.classLoader
        })
    }

    /** The keyboard's window with its bottom bar, which the clipboard panel opens above. */
    fun keyboard(): InputMethodBottomBarView {
        // setup() creates, starts and resumes a plain activity, which gives the bar a real window
        // and context.
        val window = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = InputMethodBottomBarView(window)
        window.setContentView(FrameLayout(window).apply {
            // The bar spans the full width, is 120 pixels high and is pinned to the bottom of the
            // frame.
            addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120, Gravity.BOTTOM))
        })
        return bar
    }
}
