/*
 * Lets map entries with Long values be sorted smallest first, for example with sortedWith on an
 * entry list.
 */
package com.syleto

import java.util.Comparator

/**
 * Orders map entries by their Long value, ascending. Any other element type throws
 * ClassCastException.
 */
class EntryValueComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((a as Map.Entry<*, *>).value as Long, (b as Map.Entry<*, *>).value as Long)
    }
}
