package com.syleto

import android.os.Build

/**
 * Marketing name lookup keyed by the device codename ([Build.DEVICE]) or
 * product ([Build.PRODUCT]).
 *
 * A codename that is not in the table falls back to
 * `BRAND + " " + MODEL`, so the caller always gets a non-empty string.
 */
object DeviceNames {

    /** codename → marketing name (lowercased keys). */
    private val NAMES: Map<String, String> = buildMap {
        // --- 10 / 11 line ---
        put("umi",       "小米10 / 小米10 Pro")
        put("cas",       "小米10 至尊纪念版")
        put("thyme",     "小米10S")
        put("monet",     "小米10 青春版")
        put("venus",     "小米11")
        put("mars",      "小米11 Pro")
        put("star",      "小米11 Ultra")
        put("lisa",      "小米11 青春版")
        // --- 12 line ---
        put("cupid",     "小米12")
        put("zeus",      "小米12 Pro")
        put("psyche",    "小米12X")
        put("mayfly",    "小米12S")
        put("unicorn",   "小米12S Pro")
        put("thor",      "小米12S Ultra")
        // --- 13 line ---
        put("fuxi",      "小米13")
        put("nuwa",      "小米13 Pro")
        put("ishtar",    "小米13 Ultra")
        // --- 14 line ---
        put("houji",     "小米14")
        put("shennong",  "小米14 Pro")
        put("shennong_t","小米14 Pro 卫星版")
        put("aurora",    "小米14 Ultra")
        // --- 15 line ---
        put("dada",      "小米15")
        put("haotian",   "小米15 Pro")
        put("dijun",     "小米15S Pro")
        put("xuanyuan",  "小米15 Ultra")
        // --- 17 line ---
        put("pudding",   "小米17")
        put("pandora",   "小米17 Pro")
        put("popsicle",  "小米17 Pro Max")
        // --- T line ---
        put("plato",     "小米12T")
        put("diting",    "小米12T Pro / Redmi K50 Ultra")
        put("aristotle", "小米13T")
        put("corot",     "小米13T Pro / Redmi K60 至尊版")
        put("degas",     "小米14T")
        // --- K70 line ---
        put("rothko",    "Redmi K70 至尊版")
        put("vermeer",   "Redmi K70")
        put("manet",     "Redmi K70 Pro")
        put("duchamp",   "Redmi K70E")
        // --- K60 line ---
        put("mondrian",  "Redmi K60")
        put("socrates",  "Redmi K60 Pro")
        put("rembrandt", "Redmi K60E")
        // --- K80 line ---
        put("zorn",      "Redmi K80")
        put("miro",      "Redmi K80 Pro")
        // --- Civi series ---
        put("mona",      "小米Civi")
        put("zijin",     "小米Civi 1S")
        put("ziyi",      "小米Civi 2")
        put("yuechu",    "小米Civi 3")
        put("chenfeng",  "小米Civi 4 Pro")
        put("luming",    "小米Civi 5 Pro")
        // --- MIX series ---
        put("chiron",    "小米MIX 2")
        put("polaris",   "小米MIX 2S")
        put("cetus",     "小米MIX Fold")
        put("zizhan",    "小米MIX Fold 2")
        put("babylon",   "小米MIX Fold 3")
        put("goku",      "小米MIX Fold 4")
        put("ruyi",      "小米MIX Flip")
        put("bixi",      "小米MIX Flip 2")
        // --- Pad series ---
        put("nabu",      "小米平板5")
        put("elish",     "小米平板5 Pro")
        put("enuma",     "小米平板5 Pro 5G")
        put("pipa",      "小米平板6")
        put("liuqin",    "小米平板6 Pro")
        put("yudi",      "小米平板6 Max 14")
        put("sheng",     "小米平板6S Pro 12.4")
        put("uke",       "小米平板7")
        put("muyu",      "小米平板7 Pro")
        put("violin",    "小米平板7S Pro 12.5")
        put("jinghu",    "小米平板7 Ultra")
        put("yupei",     "小米平板8")
        // --- Older flagships ---
        put("sagit",     "小米6")
        put("dipper",    "小米8")
        put("cepheus",   "小米9")
    }

    /**
     * Null or empty keys return null at once, and keys are lowercased before the lookup, so "UMI"
     * still finds "umi". Kotlin's lowercase() does not depend on the device locale.
     */
    private fun lookup(key: String?): String? {
        if (key.isNullOrEmpty()) return null
        return NAMES[key.lowercase()]
    }

    /**
     * Return the device's marketing name.
     *
     * Tries [Build.DEVICE] and [Build.PRODUCT] as they are, then both with
     * everything from the first `_` on stripped. The fallback is
     * `BRAND + " " + MODEL`.
     */
    @JvmStatic
    fun marketName(): String {
        // Exact names are tried before stripped ones, so "shennong_t" finds its own entry before
        // it could be cut down to "shennong". Stripping is only a fallback for suffixes that have
        // no entry.
        return lookup(Build.DEVICE) ?: lookup(Build.PRODUCT)
            ?: lookup(stripRegion(Build.DEVICE))
            ?: lookup(stripRegion(Build.PRODUCT))
            ?: "${Build.BRAND} ${Build.MODEL}"
    }

    /**
     * Cuts at the first underscore only when it is not the first character. For example,
     * "umi_global" becomes "umi", while "_x" and names without '_' come back unchanged. An
     * unchanged name just repeats the earlier miss.
     */
    private fun stripRegion(s: String?): String? {
        if (s == null) return null
        val idx = s.indexOf('_')
        return if (idx > 0) s.substring(0, idx) else s
    }
}
