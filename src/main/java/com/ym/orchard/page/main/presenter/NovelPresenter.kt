package com.ym.orchard.page.main.presenter

import com.ym.orchard.page.main.contract.NovelContract

class NovelPresenter(private val mView: NovelContract.View) : NovelContract.Presenter {
    override fun initNovel() {
    }
}
