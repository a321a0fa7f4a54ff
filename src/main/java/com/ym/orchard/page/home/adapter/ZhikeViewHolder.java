/*
 * Shows one direct-advertiser ad row. It fills the image, title, label, red-packet banner, pinned
 * marker and an ad-mark badge from a NewsEntity, and it reports impressions, clicks and touch
 * points through AdUpload. The touch and click listeners fetch the entity from the adapter by the
 * current position at event time. The attach listener and the badge loader use the last entity
 * passed to bindData.
 */
package com.ym.orchard.page.home.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ym.orchard.R;
import com.ym.orchard.page.home.view.RecycleImageView;
import com.ym.orchard.utils.JumpUtils;
import com.renlabex.cms.ad.upload.Utils.AdUpload;
import com.renlabex.cms.ad.upload.model.NewsEntity;
import com.renlabex.cms.common.AppliContext;
import com.renlabex.cms.utils.PhoneUtils;
import com.renlabex.cms.utils.Utils;

/**
 * 直客广告条目
 */
public class ZhikeViewHolder extends RecyclerView.ViewHolder {

    RecycleImageView mAdImg;
    TextView mAdName;
    TextView mAdText;
    RelativeLayout mReadpacketRl;
    TextView mRedpacketText;
    TextView mSettopView;
    TextView mAdMark;
    ImageView mAdMarkLogo;

    /**
     * The entity from the last bindData call. It is read by the impression callback and checked by
     * the badge loader to spot a holder that was rebound.
     */
    private NewsEntity data;

    public ZhikeViewHolder(View itemView, NewsAdapter mAdapter) {
        super(itemView);
        findViewId();
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NewsEntity newsEntity = (NewsEntity) mAdapter.getItem(getAdapterPosition());
                if (newsEntity == null) {
                    return false;
                }
                // Only sid 126 entities record coordinates. The touch listener runs before the
                // view handles the click, so the up point is stored before onClick reports it.
                // Returning false lets the normal click still happen.
                if (newsEntity.getSid() == 126) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        newsEntity.setClickDownX(String.valueOf(event.getX()));
                        newsEntity.setClickDownY(String.valueOf(event.getY()));
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        newsEntity.setClickUpX(String.valueOf(event.getX()));
                        newsEntity.setClickUpY(String.valueOf(event.getY()));
                    }
                }
                return false;
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The red-packet banner is hidden on any tap, even when no entity is found.
                mReadpacketRl.setVisibility(View.GONE);
                NewsEntity newsEntity = (NewsEntity) mAdapter.getItem(getAdapterPosition());
                if (newsEntity == null) {
                    return;
                }
                // The click is reported before the jump, using the entity with any touch points
                // recorded above.
                AdUpload.INSTANCE.onAdClick(newsEntity);
                JumpUtils.INSTANCE.adJump(newsEntity);
            }
        });
        // The impression is sent on every attach to the window, so a row scrolled out and back can
        // report again.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                //这里是作曝光的上传
                AdUpload.INSTANCE.onAdImpression(data);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    private void findViewId() {
        mAdImg = itemView.findViewById(R.id.id_fragment_new_zhike_img);
        mAdName = itemView.findViewById(R.id.id_fragment_new_zhike_title);
        mReadpacketRl = itemView.findViewById(R.id.id_fragment_new_redpacket_layout);
        mRedpacketText = itemView.findViewById(R.id.id_fragment_new_redpacket_text);
        mSettopView = itemView.findViewById(R.id.id_layout_news_ad_settop);
        mAdMarkLogo = itemView.findViewById(R.id.id_item_news_zhike_ad_mark_image);
        mAdMark = itemView.findViewById(R.id.id_item_news_zhike_ad_mark);
        mAdText = itemView.findViewById(R.id.id_fragment_new_ad_text);
    }


    public void bindData(NewsEntity entity) {
        data = entity;
        //红包样式设置
        if (entity.getRedPacketFlag() == 0) {
            mReadpacketRl.setVisibility(View.GONE);
        } else if (entity.getRedPacketFlag() == 1) {
            mReadpacketRl.setVisibility(View.VISIBLE);
            mRedpacketText.setText(entity.getRedPackageText());
        }
        //置顶样式设置
        if (entity.isStick() == 1) {
            mSettopView.setVisibility(View.VISIBLE);
        } else {
            mSettopView.setVisibility(View.GONE);
        }
        // With no images, the grey colour resource itself is loaded as the picture, so a recycled
        // row does not keep the previous ad's image.
        if (entity.getImages() != null && entity.getImages().size() > 0) {
            mAdImg.setLoadImageUrl(entity.getImages().get(0), R.color.color_eeeeee, Utils.dip2px(2));
        } else {
            mAdImg.setLoadImageUrl(Integer.valueOf(R.color.color_eeeeee), R.color.color_eeeeee, Utils.dip2px(2));
        }
        if (TextUtils.isEmpty(entity.getTitle())) {
            mAdName.setVisibility(View.GONE);
        } else {
            mAdName.setVisibility(View.VISIBLE);
            mAdName.setText(entity.getTitle());
        }
        if (TextUtils.isEmpty(data.getLabel())) {
            mAdText.setVisibility(View.GONE);
        } else {
            mAdText.setText(data.getLabel());
            mAdText.setVisibility(View.VISIBLE);
        }

        // Stores the screen width and a 148dp height on the entity as strings, in pixels.
        data.setAd_width(String.valueOf(PhoneUtils.INSTANCE.getScreenWidth(AppliContext.get())));
        data.setAd_height(String.valueOf(Utils.dip2px(148)));

        //广告标示图片
        if (!TextUtils.isEmpty(data.getAdMarkImage())) {
            // Captures which entity started this load, because the Glide result comes back later
            // and the holder may have been rebound meanwhile.
            final NewsEntity boundEntity = data;
            // Memory and disk caching are both skipped, so each bind fetches the badge image
            // again.
            Glide.with(AppliContext.get())
                    .asBitmap()
                    .load(data.getAdMarkImage())
                    .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // A rebound holder ignores a late result, so another ad's badge is
                            // never shown here.
                            if (resource == null || data != boundEntity) {
                                return;
                            }
                            // Scales the badge to at most 14dp tall by an integer ratio. If 14dp
                            // is 42px, a 120x90 image gives 90/42 = 2, so it becomes 60x42. An
                            // 80px-tall one gives 80/42 = 1 and keeps a width of 120 at height 42.
                            // An image no taller than 42px keeps its own size.
                            int height = Utils.dip2px(14);
                            int width = resource.getWidth();
                            if (resource.getHeight() > height) {
                                width = width / (resource.getHeight() / height);
                            } else {
                                height = resource.getHeight();
                            }
                            // The cast requires the badge's parent to be a LinearLayout.
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mAdMarkLogo.getLayoutParams();
                            params.width = width;
                            params.height = height;
                            mAdMarkLogo.setLayoutParams(params);
                            mAdMarkLogo.setVisibility(View.VISIBLE);
                            mAdMarkLogo.setImageBitmap(resource);
                        }
                    });
        } else {
            // With no badge URL the logo is hidden. Otherwise it stays as before until the load
            // succeeds.
            mAdMarkLogo.setVisibility(View.GONE);
        }
        //广告标示
        if (!TextUtils.isEmpty(data.getAdMark())) {
            mAdMark.setVisibility(View.VISIBLE);
            mAdMark.setText(data.getAdMark());
        } else {
            mAdMark.setVisibility(View.GONE);
        }
    }
}
