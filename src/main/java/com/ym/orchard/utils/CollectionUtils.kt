/*
 * Null and empty collections both count as empty.
 */
package com.ym.orchard.utils

object CollectionUtils {

    fun isEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()
}
