/*
 * Declares an empty class with no properties or behavior.
 */
package com.renlabex.cms.net.model.data

class TabNovelEntity {
}
