/*
 * Pairs a presenter that starts novel initialisation with a view that receives either its result
 * entity or a failure.
 */
package com.ym.orchard.page.main.contract

import com.renlabex.cms.net.model.data.NovelInitEntity

class NovelContract {
    interface Presenter {
        fun initNovel()
    }

    interface View {
        fun callbackSuc(isInitSuc: NovelInitEntity)
        fun callbackFail()
    }

}
