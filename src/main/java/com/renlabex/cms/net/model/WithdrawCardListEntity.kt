/*
 * Groups WithdrawCardEntity items into newList and commonList, each null until assigned.
 */
package com.renlabex.cms.net.model

class WithdrawCardListEntity {

    var newList: List<WithdrawCardEntity>? = null
    var commonList: List<WithdrawCardEntity>? = null
}
