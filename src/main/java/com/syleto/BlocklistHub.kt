/*
 * Runs inside the system server: start hooks the boot-phase method, and once the activity manager
 * is ready it registers a receiver on the system context. Each broadcast's JSON replaces the
 * stored blocklist as a whole. The status key then records the key count and the time, so the app
 * can tell that the hub is alive.
 */
package com.syleto

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings

import org.json.JSONObject

/**
 * The blocklist hub, in the system server. CrossDeviceClipboardHook sends its whole map of deleted
 * rows as the broadcast ACTION_BLOCKLIST_UPDATE (extra "json"); the hub stores it, replacing the
 * old map, in Settings.Global syleto_blocklist, which the input method reads back.
 * syleto_hub_status tells whether the hub runs and when it last stored a map.
 */
object BlocklistHub {
    internal const val ACTION_BLOCKLIST_UPDATE = "com.syleto.BLOCKLIST_UPDATE"
    internal const val KEY_BLOCKLIST = "syleto_blocklist"
    internal const val KEY_HUB_STATUS = "syleto_hub_status"
    private const val SERVICE_MANAGER = "com.android.server.SystemServiceManager"

    /** SystemService.PHASE_ACTIVITY_MANAGER_READY: from this boot phase on, receivers can be registered. */
    private const val PHASE_ACTIVITY_MANAGER_READY = 550

    /**
     * The hub starts when the system server reaches PHASE_ACTIVITY_MANAGER_READY, on the service
     * manager's (system) context.
     */
    fun start(cl: ClassLoader) {
        runCatching {
            // first throws when no method has that name; runCatching turns that into the failure
            // log, and the hub stays off for this boot.
            val phase = Reflect.findClass(SERVICE_MANAGER, cl).declaredMethods.first { it.name == "startBootPhase" }
            XposedInit.hook(phase) { chain ->
                chain.proceed().also {
                    // The phase is the method's last argument. It is checked after proceed, so the
                    // system's own work for the phase is done before the receiver is registered.
                    if (chain.args.last() == PHASE_ACTIVITY_MANAGER_READY) {
                        register(Reflect.getField(chain.thisObject, "mContext") as Context)
                    }
                }
            }
            XposedInit.log("system hub: waiting for the activity manager")
        }.onFailure {
            XposedInit.log("system hub: start failed - $it")
        }
    }

    private fun register(ctx: Context) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                val json = intent.getStringExtra("json") ?: return
                runCatching {
                    // Parsing comes first, so malformed JSON throws before anything is stored and
                    // the previous map stays. length counts only top-level keys, so {"a":1,"b":2}
                    // logs 2.
                    val keys = JSONObject(json).length()
                    Settings.Global.putString(c.contentResolver, KEY_BLOCKLIST, json)
                    Settings.Global.putString(c.contentResolver, KEY_HUB_STATUS, "stored $keys keys at ${System.currentTimeMillis()}")
                    XposedInit.log("system hub: blocklist stored ($keys keys)")
                }.onFailure {
                    XposedInit.log("system hub: store failed - $it")
                }
            }
        }
        // Exported, so broadcasts sent from the input method's process reach the system server.
        ctx.registerReceiver(receiver, IntentFilter(ACTION_BLOCKLIST_UPDATE), Context.RECEIVER_EXPORTED)
        Settings.Global.putString(ctx.contentResolver, KEY_HUB_STATUS, "ready")
        XposedInit.log("system hub: listening for $ACTION_BLOCKLIST_UPDATE")
    }
}
