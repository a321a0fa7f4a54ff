/*
 * Lists novel search results and can splice in a title row followed by recommended novels.
 * setRdList inserts the recommendations into the inherited mList and records their start and end
 * positions. getItemViewType uses those positions to choose a title, recommendation or content
 * type, and getViewHolder turns each type into a holder. In a GridLayoutManager,
 * onAttachedToRecyclerView gives recommendations one span and every other row three. Call
 * setKeyWord before rows bind so the keyword is highlighted, and call refreshItem after a collect
 * click to flip the row's collected state.
 */
package com.ym.orchard.page.home.adapter

import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ym.orchard.R
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseRecyclerAdapter
import com.renlabex.cms.common.EmptyHolder
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.data.NovelEntity
import com.renlabex.cms.utils.Utils

import java.util.LinkedList

public class SearchResultAdapter(val listener: OnRecycleItemClickListener<NovelEntity>, var title: String?) : BaseRecyclerAdapter<NovelEntity>() {
    /**
     * These view-type ids come from getItemViewType and are matched again in getViewHolder and the
     * span lookup.
     */
    var TYPE_RECOMMEND = 0x3fa
    var TYPE_RECOMMEND_TILTE = 0x3fb
    /**
     * This is the position of the first recommendation. It stays 0 until setRdList runs, and the
     * range check in getItemViewType depends on that.
     */
    private var recommend_start_index = 0
    /**
     * This is the position of the last recommendation, and it is included in the range.
     */
    private var recommend_end_index = 0
    /**
     * This is the text highlighted inside result titles. It is set only through setKeyWord.
     */
    private var keyWord = ""
    var recommendList = LinkedList<NovelEntity>()
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, adapterPosition: Int) {
        if (holder is SearchRecommendTitleHolder) {
            var res = AppliContext.get().resources.getString(R.string.search_remmenber_title_text)
            if (!TextUtils.isEmpty(title)) {
                // The header is filled only when title is non-empty, by putting title into the
                // string resource.
                holder?.searchRecommendTitle?.text = String.format(res, title!!) + "90%的人都在看"
            }
        } else if (holder is HomeNovelVerItemHolder) {
            // Results, the title placeholder and recommendations share mList, so the adapter
            // position indexes it directly.
            var item = mList.get(adapterPosition)
            var h = holder!!
            holder?.mScore?.visibility = View.GONE
            h.mAuthor?.text = item.author
            var desc = if (item.description == null) null else item.description!!.trim()
            h.mDesc?.text = desc
            var city = if (item.description == null) null else item.description!!.trim()
            // Descriptions longer than 34 characters are cut to 33 plus "...". A 40-character
            // description shows 33 characters, and one of exactly 34 is shown whole.
            if (city?.length ?: 0 > 34) {
                holder?.mDesc?.text = city?.substring(0, 33) + "..."
            } else {
                holder?.mDesc?.text = city
            }
            holder?.mTitleLayout?.visibility = View.GONE
            // isCollected == 1 shows the added label in grey. Any other value shows the green
            // add-to-shelf label.
            if (item.isCollected == 1) {
                holder?.mContentStatus?.text = "已加入"
                holder?.mContentStatus?.setTextColor(Color.parseColor("#999999"))
            } else {
                holder?.mContentStatus?.text = "加入书架"
                holder?.mContentStatus?.setTextColor(Color.parseColor("#00c98d"))
            }
            // The click passes this row's current position and item; refreshItem can then flip the
            // item's isCollected flag.
            holder?.mContentStatus?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val pos = h.adapterPosition
                    // NO_POSITION means the row is being removed or has not been laid out, so the
                    // click is dropped.
                    if (pos != RecyclerView.NO_POSITION) {
                        listener.onItemClick(h.mContentStatus!!, pos, item)
                    }
                }

            })
            // An image loads only when the item has at least one; otherwise the icon is cleared.
            if (h.mContentIcon!=null&&item!=null&&item.images != null && !item.images!!.isEmpty()) {
                Glide.with(AppliContext.get()).load(item.images?.get(0)).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(Utils.dip2px(2))).placeholder(R.drawable.load_defalt).fallback(R.drawable.load_defalt)).into(h.mContentIcon!!)
            } else {
                h.mContentIcon?.let {
                    // Clearing cancels any pending load, so a recycled view cannot show an earlier
                    // item's cover.
                    Glide.with(AppliContext.get()).clear(it)
                    it.setImageDrawable(null)
                }
            }
            // Each occurrence of keyWord in the title is wrapped in a green font tag and rendered
            // with Html.fromHtml.
            h.mName?.setText(Html.fromHtml(item.title?.replace(keyWord, "<font color=\"#00C98D\">$keyWord</font>")))
        } else if (holder is SearchRecommendHolder) {
            var item = mList.get(adapterPosition)
            // Titles longer than 7 characters show their first 5 plus "...". A 9-character title
            // shows 5 characters, and a 7-character title is shown whole.
            if (item.title?.length ?: 0 > 7) {
                holder?.text?.text = item.title?.substring(0, 5) + "..."
            } else {
                holder?.text?.text = item.title
            }
            holder?.image?.let { target ->
                Glide.with(AppliContext.get()).load(item.images?.firstOrNull()).apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(Utils.dip2px(2))).placeholder(R.drawable.load_defalt).fallback(R.drawable.load_defalt)).into(target)
            }
        }
    }

    override fun getViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (TYPE_RECOMMEND_TILTE == viewType) {
            var view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_search_recommend_title, viewGroup, false)

            return SearchRecommendTitleHolder(view, listener)
        } else if (TYPE_CONTENT == viewType) {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_search_result_content, viewGroup, false)
            return HomeNovelVerItemHolder(view, listener)
        } else if (TYPE_RECOMMEND == viewType) {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_search_remmend_view, viewGroup, false)
            return SearchRecommendHolder(view, listener)
        } else {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_empty, viewGroup, false)
            return EmptyHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With start 5 and end 10, position 4 is the title, positions 5 to 10 are recommendations,
        // and everything else is content.
        return if (position == recommend_start_index - 1) {
            TYPE_RECOMMEND_TILTE
        } else if (recommend_start_index > 0 && recommend_start_index <= position && recommend_end_index >= position) {
            TYPE_RECOMMEND
        } else {
            TYPE_CONTENT
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    // Inserts the recommendations after the fourth result, or appends them when there are fewer results.
    fun setRdList(recommendList: List<NovelEntity>?) {
        if (recommendList == null) {
            return
        }
        if (mList.size > 4) {
            // Recommendations go in at 4 first. The placeholder added at 4 then pushes them to 5
            // onward, so these two lines must stay in this order.
            mList.addAll(4, recommendList)
            mList.add(4, NovelEntity())
            recommend_start_index = 5
            // With 10 results and 6 recommendations, the title row sits at 4, the recommendations
            // at 5..10 and the end index is 6 + 4 = 10.
            recommend_end_index = recommendList.size + 4
            // This covers the placeholder plus every recommendation, all starting at position 4.
            notifyItemRangeInserted(4, recommendList.size + 1)
        } else {
            // With 3 results and 6 recommendations, the start is 4 and the end is 9. The
            // placeholder lands at 3 and the recommendations at 4 to 9.
            recommend_start_index = mList.size + 1
            recommend_end_index = mList.size + recommendList.size
            mList.add(NovelEntity())
            mList.addAll(recommendList)
            notifyDataSetChanged()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        var manager = recyclerView.layoutManager
        // With a span count of 3, recommendations sit three to a row while titles and results fill
        // the width. Other layout managers are left untouched.
        if (manager is GridLayoutManager) {
            (recyclerView.layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val type = getItemViewType(position)
                    if (type == TYPE_CONTENT) {
                        return 3
                    } else if (type == TYPE_RECOMMEND) {
                        return 1
                    } else if (type == TYPE_RECOMMEND_TILTE) {
                        return 3
                    }
                    return 3
                }
            }
        }
    }

    /**
     * Only rows bound after this call show the new highlight.
     */
    fun setKeyWord(str: String) {
        this.keyWord = str
    }

    /**
     * This flips isCollected between 1 and 0, and any value other than 1 becomes 1. Only that row
     * is rebound, which updates the button's label and colour. The position must be a valid index
     * into mList.
     */
    fun refreshItem(position: Int) {
        val item = mList.get(position)
        if (item.isCollected == 1) {
            mList.get(position).isCollected = 0
        } else {
            mList.get(position).isCollected = 1
        }
        notifyItemRangeChanged(position, 1)
    }
}
