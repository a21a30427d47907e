package com.syleto

import android.os.SystemProperties

/** System property reads through android.os.SystemProperties. */
object SysProps {

    /** The value of [key], or [def] when it is unset, empty or cannot be read. */
    @JvmStatic
    fun get(key: String, def: String): String =
        try { SystemProperties.get(key, def) } catch (t: Throwable) { def }
}
