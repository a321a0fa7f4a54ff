/*
 * Opens the novel shop the way an ad on the main screen does and checks its frame: a pager with
 * three tabs whose title colours follow the page shown, a search icon and a back button. The test
 * first logs a user in and caches the user info and member cards, as the main screen would before
 * showing the ad. It then hands an ad entity to JumpUtils.adJump and checks the started activity.
 * Tapping each tab layout moves the pager and recolours its title. Finally, search starts
 * HomeHeadSearchActivity and back finishes the shop.
 */
package com.ym.orchard.page.main

import android.app.Application
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.renlabex.cms.common.FragmentAdapter
import com.renlabex.cms.net.model.AdEntity
import com.ym.orchard.R
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.utils.SettingPreference
import com.ym.orchard.page.NovelKit
import com.ym.orchard.page.main.contract.MainContract
import com.ym.orchard.page.main.presenter.MainPresenter
import com.ym.orchard.page.collect.view.CollectFragment
import com.ym.orchard.page.home.fragment.NovelShopFragment
import com.ym.orchard.page.home.view.HomeHeadSearchActivity
import com.ym.orchard.page.user.activity.MemberCenterFragment
import com.ym.orchard.utils.JumpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/** The novel shop's frame, from an ad on the main screen: its tabs 书架, 书城, 会员 (on 书架 first), the search icon, back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NovelActivityTest {
    @Before
    fun setUp() = NovelKit.setUp()

    @Test
    fun anAdOpensTheShopOnItsShelfWithSearchAndBack() {
        NovelKit.login("13800000110")
        // the main screen, which shows the ad, has loaded the user and the member cards
        SettingPreference.saveUserInfo(ApiClient.userApi.getUserInfo().blockingFirst().result!!.data!!)
        // Every call on this proxy view returns null, so the presenter runs updataMember with no
        // screen behind it; only the member data it stores matters here.
        MainPresenter(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MainContract.View::class.java)) { _, _, _ -> null } as MainContract.View).updataMember()
        NovelKit.waitFor { SettingPreference.getMemberData().isNotEmpty() }
        JumpUtils.adJump(AdEntity(7, "", "小说", "", 0, "", 32, "", "", "", "", "", "", "", null), null)
        val shop = NovelKit.openStarted(NovelActivity::class.java)
        val pager = shop.findViewById<ViewPager>(R.id.id_activity_main_fragment_layout)
        val tabs = pager.adapter as FragmentAdapter
        // The adapter's items must be, in this order, the shelf, the shop and the member
        // fragments, which the tab clicks below rely on.
        assertEquals(listOf(CollectFragment::class.java, NovelShopFragment::class.java, MemberCenterFragment::class.java), (0..2).map { tabs.getItem(it).javaClass })
        assertEquals(0, pager.currentItem)
        // Only the selected tab's title uses color_00c98d and the other two use color_999999, so
        // at start the first title is the coloured one.
        assertEquals(listOf(R.color.color_00c98d, R.color.color_999999, R.color.color_999999).map { shop.resources.getColor(it) },
                listOf(R.id.id_fragment_main_collect, R.id.id_fragment_main_home, R.id.id_fragment_main_member).map { shop.findViewById<TextView>(it).currentTextColor })

        val titles = listOf(R.id.id_fragment_main_collect, R.id.id_fragment_main_home, R.id.id_fragment_main_member).map { shop.findViewById<TextView>(it) }
        // Each tab layout is clicked in turn, starting from the second tab, so every click moves
        // to the next page and the last click wraps back to page 0.
        for ((page, tab) in listOf(R.id.id_fragment_main_book_shop_layout, R.id.id_fragment_main_member_layout, R.id.id_fragment_main_collect_layout).withIndex()) {
            shop.findViewById<android.view.View>(tab).performClick()
            NovelKit.waitFor { true }
            // For example, index 0 clicks the shop layout and expects page 1; index 2 clicks the
            // shelf layout and expects (2 + 1) % 3 = 0.
            assertEquals((page + 1) % 3, pager.currentItem)
            assertEquals(shop.resources.getColor(R.color.color_00c98d), titles[(page + 1) % 3].currentTextColor)
        }

        // The search icon starts HomeHeadSearchActivity, and the back button finishes the shop
        // itself.
        shop.findViewById<android.view.View>(R.id.id_fragmen_collect_findbook_icon).performClick()
        assertEquals(HomeHeadSearchActivity::class.java.name, NovelKit.started()!!.component!!.className)
        shop.findViewById<android.view.View>(R.id.id_activity_shop_back).performClick()
        assertTrue(shop.isFinishing)
    }
}
