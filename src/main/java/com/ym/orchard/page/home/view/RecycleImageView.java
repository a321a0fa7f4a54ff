/*
 * An image view that loads a URL or another Glide model as a bitmap. It clears its drawable when
 * detached and loads again when attached. The setLoadImageUrl overloads store the model and the
 * display options (crop mode, placeholder, rounding radius) in fields. They call loadImage at once
 * only if the view is attached or the API level is below 19. Otherwise onAttachedToWindow starts
 * the load later. loadImage builds one request from those fields, with memory and disk caching
 * both turned off.
 */
package com.ym.orchard.page.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.ym.orchard.R;
import com.renlabex.cms.common.AppliContext;
import com.renlabex.cms.utils.Utils;

public class RecycleImageView extends AppCompatImageView {

    private RequestBuilder<Bitmap> mBitmapRequestBuilder;
    private RequestOptions mRequestOptions;
    private Context mContext;
    /**
     * A value of -1 means the default color resource. loadImage replaces -1 with that resource
     * before using it.
     */
    private int mHolderResId;
    private Object imageUrl;
    private boolean isRound = false;
    private boolean isCenterCrop = false;
    /**
     * The corner radius in dp. It is converted with Utils.dip2px only inside loadImage.
     */
    private int dp;
    private boolean isResize=false;

    public RecycleImageView(Context context) {
        super(context);
        init(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mRequestOptions = new RequestOptions();
        mContext = context;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the bitmap while the view is off screen. onAttachedToWindow loads it again from
        // the stored fields.
        setImageDrawable(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadImage();
    }

    public void setLoadImageUrl(Object imageUrl, boolean isCenterCrop) {
        this.imageUrl = imageUrl;
        // Resets the placeholder, the rounding and the radius, so a reused view does not keep
        // settings from an earlier call.
        mHolderResId = -1;
        this.isRound = false;
        this.isCenterCrop =isCenterCrop;
        this.dp = 0;
        if (this.imageUrl == null) return;
        // isAttachedToWindow is only available from API 19, so older devices load at once whether
        // or not the view is attached.
        if (Build.VERSION.SDK_INT >= 19) {
            if (isAttachedToWindow()) {
                loadImage();
            }
        } else {
            loadImage();
        }
    }


    /**
     * This overload does not touch isCenterCrop, so the crop mode from any earlier call stays in
     * effect.
     */
    public void setLoadImageUrl(Object imageUrl, int mHolderResId,boolean isRound) {
        this.imageUrl = imageUrl;
        this.mHolderResId = mHolderResId;
        this.isRound = isRound;
        this.dp = 0;
        if (this.imageUrl == null) return;
        if (Build.VERSION.SDK_INT >= 19) {
            if (isAttachedToWindow()) {
                loadImage();
            }
        } else {
            loadImage();
        }
    }

    /**
     * This overload always rounds the corners. For example, a dp of 8 gives a radius of
     * Utils.dip2px(8) pixels in loadImage. isCenterCrop keeps its earlier value.
     */
    public void setLoadImageUrl(Object imageUrl, int mHolderResId, int dp) {
        this.imageUrl = imageUrl;
        this.mHolderResId = mHolderResId;
        isRound = true;
        this.dp = dp;
        this.isResize = isResize;
        if (this.imageUrl == null) return;
        if (Build.VERSION.SDK_INT >= 19) {
            if (isAttachedToWindow()) {
                loadImage();
            }
        } else {
            loadImage();
        }
    }

    private void loadImage() {
        if (mContext == null) return;
        mBitmapRequestBuilder = Glide.with(AppliContext.get())
                .asBitmap()
                .load(imageUrl);
        // The same RequestOptions object is reused for every load, so the crop mode is set again
        // on each call.
        if (isCenterCrop){
            mRequestOptions.centerCrop();
        }else{
            mRequestOptions.fitCenter();
        }
        mRequestOptions.skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        if (mBitmapRequestBuilder == null) return;

        if (mRequestOptions != null) {
            // After the first load, mHolderResId holds the color resource. It only reads -1 again
            // after the first overload resets it.
            if (mHolderResId == -1) {
                mHolderResId = R.color.color_eeeeee;
            }
            mRequestOptions.error(mHolderResId)
                    .placeholder(mHolderResId);
        }
        // Rounded images get the corner transform on all four corners and no cross-fade. Other
        // images fade in over 1000 ms.
        if (isRound) {
            RoundedCornersTransform roundedCornersTransform = new RoundedCornersTransform(mContext, Utils.dip2px(dp));
            roundedCornersTransform.setNeedCorner(true, true, true, true);
            mRequestOptions.transform(roundedCornersTransform);
            mBitmapRequestBuilder.apply(mRequestOptions)
                    .into(this);
        } else {
            mBitmapRequestBuilder
                    .transition(BitmapTransitionOptions.withCrossFade(1000))
                    .apply(mRequestOptions)
                    .into(this);
        }
    }
}
