/*
 * Defines both sides of a category-list request: the presenter's request is answered through the
 * view's success or failure callback.
 */
package com.ym.orchard.page.home.contract

import com.renlabex.cms.net.model.data.CategoryEntity

class CateContract {

    interface View {

        fun getCategoryDataSuc(result: List<CategoryEntity>)
        fun getCategoryDataFail()
    }

    interface Presenter {

        fun requestCategoryData()
    }
}
