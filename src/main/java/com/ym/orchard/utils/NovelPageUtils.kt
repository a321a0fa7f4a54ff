/*
 * Splits novel chapter text into screen-sized pages for a reader and keeps the pages of every
 * loaded chapter in one ordered list. A caller gets an instance from create(), sets the page
 * height and ad flag, then feeds chapters through setData. updateData resets the per-chapter
 * counters and calls paging, which walks the paragraphs. addLineText measures each character with
 * a Paint, wraps lines at pWidth and closes a page when the line count reaches mPageLineNum.
 * Finished pages gather in data and are then copied into mTotalData, which the index and lookup
 * methods read, while changeTextSize rebuilds mTotalData from the entities kept in mCacheData.
 */
package com.ym.orchard.utils

import android.graphics.Paint
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView

import com.ym.orchard.R
import com.ym.orchard.page.bookshelf.widget.bookview.ReadBookControl
import com.renlabex.cms.ad.upload.Utils.AdCallback
import com.renlabex.cms.ad.upload.Utils.AdDataSupport
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.net.model.PageText
import com.renlabex.cms.net.model.data.NovelContentEntity
import com.renlabex.cms.utils.PhoneUtils
import com.renlabex.cms.utils.Utils

class NovelPageUtils private constructor() {
    /**
     * Number of ad pages inserted into the current chapter; it is subtracted from pageIndex so
     * that the ad rule counts text pages only.
     */
    private var adIndex: Int = 0
    private var bookImage: String
    private var author: String
    private var isShowAd: Boolean = false
    private var chapterNum: Int = 0
    /**
     * Running index within the current chapter, advanced by every text, ad and cover page; after
     * paging it equals the chapter's page count.
     */
    private var pageIndex: Int = 0
    private var total_page: Int = 0
    private var current_page: Int = 0
    /**
     * Lines allowed on the page being filled: the first page of a chapter uses the height minus
     * 60dp, and later pages use the full pHeight.
     */
    private var mPageLineNum: Int = 0
    /**
     * Lines already placed on the current page; textWidth is the pixel width of the line being
     * built.
     */
    private var lineNum: Int = 0
    private var mTextSize: Int = 0
    private var mTextLine: Int = 0
    private var textWidth: Float = 0.toFloat()
    /**
     * Usable line width in pixels: the screen width less 36dp.
     */
    private var pWidth: Int = PhoneUtils.getScreenWidth(AppliContext.get()) - Utils.dip2px(36)
    /**
     * Stays 0 until setHeight is called, so setHeight must come before setData; a zero height
     * gives a non-positive line count, and a page is then closed at every wrap or paragraph end.
     */
    private var pHeight: Int = 0
    private var chapterIndex: Int = 0
    private var chapterName: String = ""
    private var bookName: String = ""
    /**
     * Pages of the chapter being paged, cleared by updateData; mTotalData holds the pages of all
     * chapters in load order.
     */
    private var data: MutableList<PageText>
    private val mTotalData: MutableList<PageText>

    //用于数据改变后更新总数据
    private var mCacheData: MutableList<NovelContentEntity>

    /**
     * Never shown; only its paint metrics and line spacing are read, to compute lines per page.
     */
    private var mTextView: TextView? = null

    init {
        data = ArrayList()
        mTotalData = ArrayList()
        mCacheData = ArrayList()
        bookImage = ""
        author = ""
        setTextMode()
        createView()
    }

    /**
     * 读取字体大小和行间距设置
     */
    private fun setTextMode() {
        this.mTextSize = Utils.dip2px(ReadBookControl.getInstance().textSize)
        this.mTextLine = ReadBookControl.getInstance().textExtra
    }

    /**
     * Each non-blank input line becomes a paragraph prefixed with a marker string, which is
     * swapped for R.string.four_font only in the finished page text, so the marker's own
     * characters are what get measured for the indent. The leftover buffer then becomes the last
     * page, an ad page is appended when isShowAd is false and the list does not already end with
     * one (also when it is empty), and chapter 1 gets a cover page.
     */
    private fun paging(result: String?) {
        val lines = result?.split("\n")

        val stringBuffer = StringBuffer()
        val paint = Paint()
        lineNum = 0
        textWidth = 0f
        mPageLineNum = getLineCount(pHeight - Utils.dip2px(60))
        lines?.forEach {
            if (!TextUtils.isEmpty(it.trim())) {
                addLineText(
                    "缩进${
                        it
                    }", paint, stringBuffer
                )
                paint.reset()
            }
        }
        val str = stringBuffer.toString().replace("缩进", AppliContext.get().getString(R.string.four_font))
        if (!TextUtils.isEmpty(str.trim())) {
            if (TextUtils.equals("\n", str.trim())) {
            } else {
                data.add(newNovelData(str))
                if (!isShowAd) {
                    // Each ad raises both pageIndex and adIndex, so their difference counts text
                    // pages. After text page 4 it is 4, and after text page 8 it is 9 - 1 = 8, so
                    // an ad follows every fourth text page.
                    if ((pageIndex - adIndex) % 4 == 0) {
                        data.add(newAdNovelData())
                        //请求字节广告
                        AdDataSupport.requestByteDanceContentAd()
                        adIndex++
                    }
                }

                // Pages after the first use the full height.
                mPageLineNum = getLineCount(pHeight)
                stringBuffer.delete(0, stringBuffer.toString().length)
            }
        }
        if (!isShowAd) {
            if (data.lastOrNull()?.type != 1) {
                data.add(newAdNovelData())
                //请求字节广告
                AdDataSupport.requestByteDanceContentAd()
                adIndex++
            }
        }

        // The cover takes the next pageIndex value even though it is placed at position 0 of the
        // list.
        if (chapterIndex == 1) {
            //封面类型
            data.add(
                0,
                PageText(
                    "封面类型",
                    bookName,
                    chapterName,
                    chapterIndex,
                    pageIndex++,
                    pageIndex,
                    2,
                    chapterNum,
                    bookImage,
                    author
                )
            )
        }

        // Every page of this chapter, cover and ads included, gets the chapter total as pageCount.
        // For example, 10 text pages with isShowAd false gain ads after pages 4 and 8 plus a
        // trailing ad, giving 13.
        for (pageText in data) {
            pageText.pageCount = pageIndex
            mTotalData.add(pageText)
        }
        // Counts pages across all loaded chapters, not just this one.
        total_page = mTotalData.size
    }

    /**
     * Widths are taken per character because glyph widths differ. When the next character would
     * pass pWidth, the line wraps and that character starts the new line. A page is closed at such
     * a wrap, or at the paragraph end, once lineNum reaches mPageLineNum; closing turns the buffer
     * into a PageText, may add an ad page, and switches mPageLineNum to the full-height count.
     */
    private fun addLineText(
        text: String,
        paint: Paint,
        stringBuffer: StringBuffer
    ) {
        val len = text.length
        val measuredWidth = FloatArray(len)
        paint.textSize = mTextSize.toFloat()//先设置textSize
        //获取实际文字尺寸，不同字符的显示宽度可能不一致
        paint.getTextWidths(
            text,
            measuredWidth
        )
        var str: String?
        for (i in 0 until len) {
            if (textWidth + measuredWidth[i] > pWidth) {//超出宽度了，要换行了
                lineNum++
                stringBuffer.append("\n")
                textWidth = 0f
                textWidth = measuredWidth[i]
                if (lineNum >= mPageLineNum) {
                    lineNum = 0

                    str =
                        stringBuffer.toString().replace("缩进", AppliContext.get().getString(R.string.four_font))
                    if (!TextUtils.isEmpty(str.trim())) {
                        if (TextUtils.equals("\n", str.trim())) {
                        } else {
                            data.add(newNovelData(str))
                            if (!isShowAd) {
                                if ((pageIndex - adIndex) % 4 == 0) {
                                    data.add(newAdNovelData())
                                    //请求字节广告
                                    AdDataSupport.requestByteDanceContentAd()
                                    adIndex++
                                }
                            }

                            mPageLineNum = getLineCount(pHeight)
                            stringBuffer.delete(0, stringBuffer.toString().length)
                            // The character that caused the wrap opens the next page.
                            stringBuffer.append(text[i])
                        }
                    }
                } else {
                    stringBuffer.append(text[i])
                }

            } else {
                textWidth += measuredWidth[i]
                stringBuffer.append(text[i])
            }
        }
        // A paragraph end counts as a line, and the next paragraph starts at width zero.
        stringBuffer.append("\n")
        textWidth = 0f
        lineNum++
        if (lineNum >= mPageLineNum) {
            lineNum = 0

            str =
                stringBuffer.toString().replace("缩进", AppliContext.get().getString(R.string.four_font))
            if (!TextUtils.isEmpty(str.trim())) {
                if (TextUtils.equals("\n", str.trim())) {
                } else {
                    data.add(newNovelData(str))
                    if (!isShowAd) {
                        if ((pageIndex - adIndex) % 4 == 0) {
                            data.add(newAdNovelData())
                            //请求字节广告
                            AdDataSupport.requestByteDanceContentAd()
                            adIndex++
                        }
                    }
                    mPageLineNum = getLineCount(pHeight)
                    stringBuffer.delete(0, stringBuffer.toString().length)
                }
            }
        }
    }

    /**
     * 更改字体大小 更新所有数据
     * @param callBack 更新完成的回调
     */
    fun changeTextSize(callBack: AdCallback<Int>) {
        setTextMode()
        // Chapters are re-paged in the order setData cached them, so mTotalData keeps that order;
        // updateData applies the new size to the measuring TextView before each chapter.
        mTotalData.clear()
        for (novelContentEntity in mCacheData) {
            updateData(novelContentEntity)
        }
        callBack.onResult(0, 0)
    }

    fun setHeight(height: Int): NovelPageUtils {
        this.pHeight = height
        return this
    }

    fun setIsShowAd(isShowAd: Boolean): NovelPageUtils {
        this.isShowAd = isShowAd
        return this
    }

    fun setData(result: NovelContentEntity): NovelPageUtils {
        // Compares only with the last loaded chapter. Because chapterIndex starts at 0 and
        // clearData resets it to 0, a chapter numbered 0 is skipped in those states.
        if (result.chapterIndex == chapterIndex)//与当前章节相同则不再加载
            return this
        mCacheData.add(result)
        updateData(result)
        return this
    }

    fun updateData(result: NovelContentEntity) {
        data.clear()
        this.chapterName = result.chapterName
        this.chapterIndex = result.chapterIndex
        this.chapterNum = result.chapterNum
        bookName = result.bookName
        bookImage = result.iconUrl
        author = result.author
        // Counters restart per chapter, so page and ad numbering is local to each chapter.
        pageIndex = 0
        adIndex = 0
        // Size and spacing are applied before paging because getLineCount reads them from this
        // TextView.
        mTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())
        mTextView?.setLineSpacing(mTextLine.toFloat(), 1f)
        paging(result.content)
    }

    fun setPageIndex(index: Int) {
        current_page = index
    }

    fun getTotalData(): List<PageText> {
        return mTotalData
    }

    fun getPageIndex(): Int {
        return current_page
    }

    /**
     * 根据页数，获取缓存的那一页的内容
     *
     * @param index 页数
     * @return
     */
    fun getItemData(index: Int): PageText? {
        // Only an index below the size moves current_page; otherwise null is returned and
        // current_page is unchanged.
        if (index < mTotalData.size) {
            current_page = index
            return mTotalData[index]
        }
        return null
    }

    /**
     * 将当前阅读的内容记录，进行匹配
     *
     * @param content 内容
     * @return
     */
    fun getContentPageIndex(content: String): Int {

        // Every page is checked, so when the text appears on several pages the last match wins;
        // with no match, the previous current_page is returned.
        for (pageText in mTotalData) {
            if (pageText.content.contains(content)) {
                //比较内容，记录坐标
                current_page = mTotalData.indexOf(pageText)
            }
        }

        return current_page
    }

    fun getPageCount(): Int {
        return total_page
    }

    fun clearData() {
        // Text size, height, the ad flag and adIndex are kept; adIndex is reset by updateData
        // anyway.
        total_page = 0
        current_page = 0
        pageIndex = 0
        chapterIndex = 0
        bookName = ""
        chapterName = ""

        data.clear()
        mCacheData.clear()
        mTotalData.clear()
    }

    /**
     * 只需要创建一次
     */
    private fun createView() { //设置TextView的布局尺寸
        mTextView = TextView(AppliContext.get())
        mTextView?.layoutParams = ViewGroup.LayoutParams(pWidth, pHeight)
    }

    /**
     * Lines = height / (descent - ascent + lineSpacingExtra), truncated. For example, height 1000
     * with ascent -40, descent 10 and spacing 10 gives 1000 / 60 = 16.
     */
    fun getLineCount(height: Int): Int {
        val top = mTextView?.paint?.ascent() ?: 0f
        val bottom = mTextView?.paint?.descent() ?: 0f
        val textHeight = bottom - top
        val tempLine = mTextView?.lineSpacingExtra ?: 0f
        val tempLineCount = height / (textHeight + tempLine)
        return (tempLineCount).toInt()
    }

    /**
     * Text pages use the constructor without a type argument; pageIndex is passed both before and
     * after the increment.
     */
    private fun newNovelData(str: String): PageText {
        return PageText(
            str,
            bookName,
            chapterName,
            chapterIndex,
            pageIndex++,
            pageIndex,
            chapterNum,
            bookImage,
            author
        )

    }

    /**
     * Ad pages carry placeholder content and type 1, which paging checks so that it does not
     * append a second trailing ad.
     */
    private fun newAdNovelData(): PageText {
        return PageText(
            "广告类型", bookName,
            chapterName,
            chapterIndex,
            pageIndex++,
            pageIndex,
            1,
            chapterNum,
            bookImage,
            author
        )
    }

    companion object {

        /**
         * The only way to get an instance; each call returns separate paging state.
         */
        fun create(): NovelPageUtils {
            return NovelPageUtils()
        }
    }

}
