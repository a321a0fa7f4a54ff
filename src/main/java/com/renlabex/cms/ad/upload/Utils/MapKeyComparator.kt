package com.renlabex.cms.ad.upload.Utils

/**
 * Orders map keys alphabetically.
 */
class MapKeyComparator : Comparator<String> {
    /**
     * Compares by UTF-16 code units, so uppercase sorts before lowercase ("B" before "a").
     */
    override fun compare(o1: String, o2: String): Int = o1.compareTo(o2)
}
