/*
 * BaseViewHolder subclass whose setImage method has an empty body.
 */
package com.renlabex.cms.common

import android.view.View

class EmptyHolder(itemView: View) : BaseViewHolder(itemView) {

    fun setImage() {
    }
}
