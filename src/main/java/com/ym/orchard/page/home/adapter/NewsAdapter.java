/*
 * Maps a list of NewsEntity items onto RecyclerView rows of several kinds: news with one or three
 * images, videos, several ad layouts, a red packet, task and "last refresh" rows, plus one
 * trailing footer row. getItemViewType picks a view type code from each entity's type, sid, image
 * render type or feed ad image mode. onCreateViewHolder inflates the matching layout and holder
 * for that code, and onBindViewHolder dispatches on the holder's class to fill it. getItemCount
 * always adds one row past the list. That row is a load-more footer, whose height follows
 * isLoadMore, or an empty view when the list has no items.
 */
package com.ym.orchard.page.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.garviria.bull.page.news.adapter.AdViewHolder;
import com.garviria.bull.page.news.adapter.LastRefreshHolder;
import com.garviria.bull.page.news.adapter.LoadMoreHolder;
import com.garviria.bull.page.news.adapter.NewsOneHolder;
import com.garviria.bull.page.news.adapter.NewsThreeHolder;
import com.garviria.bull.page.news.adapter.SdkViewHolder;
import com.ym.orchard.R;
import com.renlabex.cms.ad.upload.model.NewsEntity;
import com.renlabex.cms.common.BaseRecyclerAdapter;
import com.renlabex.cms.common.EmptyHolder;
import com.renlabex.cms.common.OnRecycleItemClickListener;
import com.renlabex.cms.utils.Utils;

/**
 * 资讯的数据拆分
 */
public class NewsAdapter extends BaseRecyclerAdapter<NewsEntity> {
    public static final int NEWS_ONE = 1001;//单图新闻
    public static final int NEWS_THREE = 1002;//获取三张图的新闻
    public static final int TYPE_NATIVE_AD = 1003;//原生广告
    public static final int TYPE_VIDEO = 1004;//视频
    public static final int TYPE_BIG_AD = 1005;//大图广告
    public static final int TYPE_AD = 1006;//大图广告
    public static final int LOAD_MORE = 1007;//获取还有更多新闻
    public static final int LAST_REFRESH = 1008;//上次看到这里了
    public static final int TYPE_SDK_VIEW_AD = 1009;//自定义广告
    public static final int DEFAULT = 1010;//空视图
    public static final int TYPE_VIDEO_TWO = 1011;//视频
    public static final int TYPE_REDPACKET = 1012;//红包
    /**
     * The values of LAST_REFRESH, RELEVANT and TASK equal the entity type codes that
     * getItemViewType passes straight through for them.
     */
    public static final int RELEVANT = 10000;//关联点赞
    public static final int TASK = 10001;//阅读任务
    /**
     * Handed to most holders so their clicks reach the screen that owns the adapter.
     */
    private OnRecycleItemClickListener<NewsEntity> listener;

    /**
     * Decides whether the footer row is shown at 50dp or squeezed to zero height. A change only
     * shows once the footer row is bound again.
     */
    private boolean isLoadMore = true;

    public void setLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    private Context context;

    /**
     * The context is used for every inflate in onCreateViewHolder.
     */
    public NewsAdapter(Context context, OnRecycleItemClickListener<NewsEntity> listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // Returns null, because this adapter builds its holders in its own onCreateViewHolder
        // override below.
        return null;
    }

    /**
     * 加载根据不同的viewType值，创建不同的ViewHolder
     *
     * @param parent   parent
     * @param viewType viewType
     * @return ViewHolder
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Each code comes from getItemViewType, and LOAD_MORE, like any code not listed, falls to
        // the default footer holder.
        switch (viewType) {
            case NEWS_ONE:
                holder = new NewsOneHolder(LayoutInflater.from(context).inflate(R.layout.item_news_one, parent, false), listener);
                break;
            case NEWS_THREE:
                holder = new NewsThreeHolder(LayoutInflater.from(context).inflate(R.layout.item_news_three, parent, false), listener);
                break;
            case TYPE_VIDEO:
                holder = new VideoHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false), listener);
                break;
            case TYPE_NATIVE_AD:
                // Inflated with a null root, so layout_* attributes on the XML root are not
                // applied at inflate time. The holder gets the adapter itself so it can look up
                // its entity by position.
                holder = new ZhikeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_new_zhike, null, false), this);
                break;
            case TYPE_VIDEO_TWO:
                holder = new VideoHolder(LayoutInflater.from(context).inflate(R.layout.item_video_two, parent, false), listener);
                break;
            case TYPE_BIG_AD:
                holder = new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_big_ad, null, false), listener);
                break;
            // TYPE_AD reuses the big-ad layout and holder, so it looks the same as TYPE_BIG_AD.
            case TYPE_AD:
                holder = new AdViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news_big_ad, null, false), listener);
                break;
            case LAST_REFRESH:
                holder = new LastRefreshHolder(LayoutInflater.from(context).inflate(R.layout.item_last_refresh, parent, false), listener);
                break;
            case TYPE_SDK_VIEW_AD:
                // The SDK holder takes no click listener.
                holder = new SdkViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sdk_ad_view, null, false));
                break;
            case TYPE_REDPACKET:
                holder = new RedPacketHolder(LayoutInflater.from(context).inflate(R.layout.item_redpacket, parent, false), listener);
                break;
            // A RELEVANT row gets a plain EmptyHolder, which the in-list branch of
            // onBindViewHolder does not match.
            case RELEVANT:
                holder = new EmptyHolder(LayoutInflater.from(context).inflate(R.layout.item_relevant_view, parent, false));
                break;
            case TASK:
                holder = new TaskReadHolder(LayoutInflater.from(context).inflate(R.layout.item_task_layout, parent, false), listener);
                break;
            case DEFAULT:
                holder = new EmptyHolder(LayoutInflater.from(context).inflate(R.layout.item_empty, parent, false));
                break;
            default:
                holder = new LoadMoreHolder(LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false));
                break;
        }
        return holder;
    }


    @Override
    public int getItemCount() {
        // Both branches add one row. With 10 entities there are 11 rows and position 10 is the
        // footer. With an empty list there is 1 row, which getItemViewType maps to DEFAULT.
        if (mList.size() > 0) {
            return mList.size() + 1;
        } else {
            return mList.size() + 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        // Only positions inside the list have an entity to bind. The one extra row is handled in
        // the else branch.
        if (position < mList.size()) {
            NewsEntity entity = mList.get(position);
            if (h instanceof NewsThreeHolder) {
                NewsThreeHolder holder = (NewsThreeHolder) h;
                holder.bindData(entity);
            } else if (h instanceof ZhikeViewHolder) {
                ZhikeViewHolder holder = (ZhikeViewHolder) h;
                holder.bindData(entity);
            } else if (h instanceof AdViewHolder) {
                AdViewHolder holder = (AdViewHolder) h;
                holder.setBigAd(entity);
            } else if (h instanceof NewsOneHolder) {
                NewsOneHolder holder = (NewsOneHolder) h;
                holder.bindData(entity);
            } else if (h instanceof SdkViewHolder) {
                SdkViewHolder holder = (SdkViewHolder) h;
                holder.setGdt(entity);
            } else if (h instanceof LastRefreshHolder) {

            } else if (h instanceof VideoHolder) {
                VideoHolder holder = (VideoHolder) h;
                holder.setVideoView(entity);
            } else if (h instanceof TaskReadHolder) {

            } else if (h instanceof RedPacketHolder) {
                RedPacketHolder holder = (RedPacketHolder) h;
                holder.setData(entity);
            } else {
                // Any holder class not matched above, such as the EmptyHolder built for a RELEVANT
                // entity, is hidden instead of bound.
                h.itemView.setVisibility(View.GONE);
            }
        } else {
            // This is the extra row: the footer after a non-empty list, or the empty view at
            // position 0 when the list is empty.
            if (h instanceof LoadMoreHolder) {
                ViewGroup.LayoutParams params = h.itemView.getLayoutParams();
                // The height is reset on every bind, so a recycled footer row follows the current
                // isLoadMore flag.
                if (isLoadMore) {
                    params.height = Utils.dip2px(50);
                } else {
                    params.height = 0;
                }
                h.itemView.setLayoutParams(params);
            } else if (h instanceof EmptyHolder) {
                EmptyHolder holder = (EmptyHolder) h;
                holder.setImage();
            } else if (h instanceof TaskReadHolder) {
                TaskReadHolder holder = (TaskReadHolder) h;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list has only the single extra row, so it gets the empty view whatever its
        // position.
        if (mList.size() == 0) {
            return DEFAULT;
        }
        if (position == mList.size()) {
            return LOAD_MORE;
        } else {
            NewsEntity entity = mList.get(position);
            // Types 0 and 1 are plain news, and getImages must not be null here. For example, 3 or
            // more images give NEWS_THREE, and 1 image gives NEWS_ONE.
            if (entity.getType() == 0 || entity.getType() == 1) {
                if (entity.getImages().size() >= 3) {
                    return NEWS_THREE;
                } else {
                    return NEWS_ONE;
                }
            } else if (entity.getType() == 5) {
                return TYPE_NATIVE_AD;
            } else if (entity.getType() == 3) {
                // For sid 118 the layout follows the TTFeedAd image mode, and the entity must
                // carry a non-null feed ad. Modes 3, 5, 2 and 4 map to big ad, video, one image
                // and three images. Any other mode falls back to one image.
                if (entity.getSid() == 118) {
                    TTFeedAd ttFeedAd = entity.getFeedAd();
                    if (ttFeedAd.getImageMode() == 3) {
                        return TYPE_BIG_AD;
                    } else if (ttFeedAd.getImageMode() == 5) {
                        return TYPE_VIDEO;
                    } else if (ttFeedAd.getImageMode() == 2) {
                        return NEWS_ONE;
                    } else if (ttFeedAd.getImageMode() == 4) {
                        return NEWS_THREE;
                    }
                    return NEWS_ONE;
                } else if (entity.getSid() == 141) {
                    return TYPE_SDK_VIEW_AD;
                } else if (entity.getSid() == 1934) {
                    return TYPE_REDPACKET;
                } else {
                    // Other ad sids follow the server's image render type.
                    switch (entity.getImage_render_type()) {
                        case 0:
                        case 1:
                            if (entity.getImages() != null && entity.getImages().size() > 0) {
                                // Render types 0 and 1 copy the first image into image_url before
                                // they are shown as a native ad. This changes the entity as a side
                                // effect of asking for its view type.
                                entity.setImage_url(entity.getImages().get(0));
                            }
                            return TYPE_NATIVE_AD;
                        case 2:
                            return NEWS_ONE;
                        case 3:
                            return NEWS_THREE;
                        case 4:
                            return TYPE_BIG_AD;
                        default:
                            return NEWS_ONE;
                    }
                }


            } else if (entity.getType() == 2) {
                // Type 2 is video content: render type 4 gives the first video layout, 5 gives the
                // second, and any other value gives a one-image row.
                if (entity.getImage_render_type() == 2) {
                    return NEWS_ONE;
                } else if (entity.getImage_render_type() == 4) {
                    return TYPE_VIDEO;
                } else if (entity.getImage_render_type() == 5) {
                    return TYPE_VIDEO_TWO;
                } else {
                    return NEWS_ONE;
                }

            } else if (entity.getType() == LAST_REFRESH) {
                return LAST_REFRESH;
            } else if (entity.getType() == 10000) {
                return RELEVANT;
            } else if (entity.getType() == 10001) {
                return TASK;
            } else {
                // Any unrecognised entity type is shown as a one-image news row.
                return NEWS_ONE;
            }
        }
    }
}
