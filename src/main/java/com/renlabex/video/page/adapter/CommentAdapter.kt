/*
 * Shows a flat list of comments and replies in a RecyclerView, with one of three row layouts per
 * position. getItemViewType maps each entry's viewType to a reply or comment row. When load-more
 * is on, it also adds one extra "more" row after the last entry of mList. getViewHolder inflates
 * the layout for that type, and onBindViewHolder fills it from mList. Every "more" click goes to
 * the listener passed to the constructor, with the adapter position and a null item, so the
 * receiver must find the entry by position.
 */
package com.renlabex.video.page.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.renlabex.cms.common.AppliContext
import com.renlabex.cms.common.BaseRecyclerAdapter
import com.renlabex.cms.common.OnRecycleItemClickListener
import com.renlabex.cms.net.model.CommentInfo
import com.renlabex.cms.utils.Utils
import com.renlabex.video.R

class CommentAdapter(private val mListener: OnRecycleItemClickListener<CommentInfo?>)
    : BaseRecyclerAdapter<CommentInfo>() {

    /**
     * View type codes returned by getItemViewType and read by getViewHolder; any code other than
     * reply or comment inflates the "more" layout.
     */
    private val comment = 1
    private val reply = 2
    private val more = 3

    /**
     * Read only by getItemCount and getItemViewType, so a change shows up only when the
     * RecyclerView next recounts its items.
     */
    private var isLoadMore = false

    fun setLoadMore(isBoolean: Boolean) {
        isLoadMore = isBoolean
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


        if (holder is CommentHolder) {

            // Holders are recycled, so the top margin is set on every bind: 0 for the first row
            // and 8dp for all others.
            val linearParams = holder.itemView.layoutParams as RecyclerView.LayoutParams?

            if (position == 0) {
                linearParams?.topMargin = Utils.dip2px(0)
            } else {
                linearParams?.topMargin = Utils.dip2px(8)

            }
            holder.itemView.layoutParams = linearParams

            val data = mList[position]
            // Counts the replies carried in replyList, which is not the data.replyCount field used
            // for the label below; only the first carried reply is shown inline.
            val replyCount = data.replyList?.size ?: 0
            if (replyCount > 0) {
                holder.mCommentReplyLayout.visibility = View.VISIBLE
                val replyData = data?.replyList!![0]
                Glide.with(AppliContext.get()).load(replyData?.avatar)
                        .apply(RequestOptions().transform(CircleCrop()))
                        .into(holder.mCommentReplyImg)

                holder.mCommentReplyName?.text = replyData?.uname


                holder.mCommentReplyDesc?.text = replyData?.content

                holder.mCommentReplyTime?.text = replyData?.createTimeText

                // One reply is already shown inline, so the label counts replyCount minus one; for
                // example, replyCount 3 puts 2 in the label.
                if (data.replyCount > 1) {
                    holder.mMoreLayout?.visibility = View.VISIBLE
                    holder.mCommentReplyCount?.text = "展开" + (data.replyCount - 1) + "条评论"
                } else {
                    holder.mMoreLayout.visibility = View.GONE
                }

            } else {
                // Both views are hidden here so that a recycled holder does not keep a preview
                // from an earlier comment.
                holder.mCommentReplyLayout.visibility = View.GONE
                holder.mMoreLayout?.visibility = View.GONE

            }

            Glide.with(AppliContext.get()).load(data?.avatar)
                    .apply(RequestOptions().transform(CircleCrop()))
                    .into(holder.mCommentImg)

            holder.mCommentName?.text = data?.uname


            holder.mCommentDesc?.text = data?.content

            holder.mCommentTime?.text = data?.createTimeText


        } else if (holder is ReplyHolder) {
            val data = mList[position]
            // The more area shows only when this entry's replyCount is over 1 and the next entry
            // has a non-empty replyList; if this is the last entry, the replyCount check alone
            // decides.
            if (position + 1 < mList.size) {
                val replyCount = mList[position + 1].replyList?.size ?: 0
                if (replyCount > 0) {
                    if (data.replyCount > 1) {
                        (holder as ReplyHolder).mMoreLayout?.visibility = View.VISIBLE
                        holder.mReplyCount?.text = "展开" + (data.replyCount - 1) + "条评论"
                    } else {
                        (holder as ReplyHolder).mMoreLayout.visibility = View.GONE

                    }

                } else {
                    (holder as ReplyHolder).mMoreLayout.visibility = View.GONE
                }
            } else {
                if (data.replyCount > 1) {
                    (holder as ReplyHolder).mMoreLayout?.visibility = View.VISIBLE
                    holder.mReplyCount?.text = "展开" + (data.replyCount - 1) + "条评论"

                } else {
                    (holder as ReplyHolder).mMoreLayout.visibility = View.GONE


                }
            }


            // Each bind starts a new Glide load into the recycled ImageView, with the avatar
            // cropped to a circle.
            Glide.with(AppliContext.get()).load(data?.avatar)
                    .apply(RequestOptions().transform(CircleCrop()))
                    .into((holder as ReplyHolder).mReplayImg)

            (holder as ReplyHolder).mReplayName?.text = data?.uname


            holder.mReplayDesc?.text = data?.content
            holder.mReplayTime?.text = data?.createTimeText
        }


    }

    /**
     * Each layout is inflated with attachToRoot false, because the RecyclerView attaches the row
     * itself.
     */
    override fun getViewHolder(viewGroup: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == reply) {
            var inflater = LayoutInflater.from(AppliContext.get()).inflate(R.layout.item_reply, viewGroup, false)
            return ReplyHolder(inflater)
        } else if (viewType == comment) {
            var inflater = LayoutInflater.from(AppliContext.get()).inflate(R.layout.item_comment, viewGroup, false)
            return CommentHolder(inflater)
        } else {
            var inflater = LayoutInflater.from(AppliContext.get()).inflate(R.layout.item_comment_more, viewGroup, false)
            return MoreHolder(inflater)

        }
    }

    /**
     * Adds one row for the "more" footer while load-more is on; for example, 10 entries give 11
     * rows.
     */
    override fun getItemCount(): Int {
        var isLoading = isLoadMore
        if (isLoading) {
            return mList.size + 1
        } else {
            return mList.size
        }

    }

    override fun getItemViewType(position: Int): Int {
        var isLoading = isLoadMore
        if (isLoading) {
            // Position mList.size is reached only through the extra row from getItemCount; without
            // this check, mList[position] would be read past the end.
            if (position == mList.size) {
                return more
            }
        }
        val data = mList[position]
        // viewType 1 marks a reply, and every other value, including unknown ones, is shown as a
        // comment.
        if (data.viewType == 1) {
            return reply
        } else {
            return comment
        }
    }

    /**
     * Holds the top-level comment views, including the optional inline preview of its first reply.
     */
    inner class CommentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mMoreLayout: LinearLayout = itemView.findViewById(R.id.id_item_comment_reply_more_layout)

        init {
            if (mMoreLayout != null) {
                mMoreLayout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // adapterPosition is read when the click happens, not when the holder is
                        // created, so it follows the row after recycling; it can be
                        // RecyclerView.NO_POSITION if the row is being removed.
                        mListener?.onItemClick(view, adapterPosition, null)

                    }
                })
            }
        }

        val mCommentImg: ImageView = itemView.findViewById(R.id.id_item_comment_img)

        val mCommentName: TextView = itemView.findViewById(R.id.id_item_comment_name)
        val mCommentDesc: TextView = itemView.findViewById(R.id.id_item_comment_desc)
        val mCommentTime: TextView = itemView.findViewById(R.id.id_item_comment_time)
        val mCommentReplyLayout: RelativeLayout = itemView.findViewById(R.id.id_item_comment_reply_layout)
        val mCommentReplyImg: ImageView = itemView.findViewById(R.id.id_item_comment_reply_img)
        val mCommentReplyTime: TextView = itemView.findViewById(R.id.id_item_comment_reply_time)
        val mCommentReplyName: TextView = itemView.findViewById(R.id.id_item_comment_reply_name)
        val mCommentReplyDesc: TextView = itemView.findViewById(R.id.id_item_comment_reply_desc)
        val mCommentReplyCount: TextView = itemView.findViewById(R.id.id_item_comment_reply_count)

    }

    /**
     * Holds the views for an entry shown as a reply row, with its own "more" area wired to the
     * same listener.
     */
    inner class ReplyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mMoreLayout: LinearLayout = itemView.findViewById(R.id.id_item_reply_more_layout)

        init {
            if (mMoreLayout != null) {
                mMoreLayout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        mListener?.onItemClick(view, adapterPosition, null)

                    }
                })
            }
        }

        val mReplyCount: TextView = itemView.findViewById(R.id.id_item_reply_count)
        val mReplayName: TextView = itemView.findViewById(R.id.id_item_reply_name)
        val mReplayImg: ImageView = itemView.findViewById(R.id.id_item_reply_img)
        val mReplayTime: TextView = itemView.findViewById(R.id.id_item_reply_time)
        val mReplayDesc: TextView = itemView.findViewById(R.id.id_item_reply_desc)

    }

    /**
     * Footer row shown only while load-more is on; its position equals mList.size.
     */
    inner class MoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mMore: TextView = itemView.findViewById(R.id.id_item_comment_more)

        init {
            // The whole row is clickable, but the mMore TextView is passed as the clicked view.
            itemView.setOnClickListener {
                mListener?.onItemClick(mMore, adapterPosition, null)

            }
        }

    }


}
