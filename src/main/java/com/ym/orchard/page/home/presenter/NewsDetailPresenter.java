/*
 * Presenter for a news detail screen that drives a timed reading-progress bar, awards coins when
 * reading finishes, and loads a recommended-news list mixed with ad entries. getDetailInfo fetches
 * the article's read state and ad settings into fields that addProgress, countdown, addCoins and
 * clickBottomAd then read, so it must succeed before those act on real values. Reading progress
 * advances in bursts of timer ticks, and reaching 101 marks the article read and asks the view to
 * add coins. The list path runs getNewsData, getNewsAndAdData, then getAds, which prepends ads and
 * a marker entry before handing the list to the view.
 */
package com.ym.orchard.page.home.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.ym.orchard.page.bookshelf.widget.CenterDialog;
import com.ym.orchard.page.home.contract.NewsDetailsContract;
import com.ym.orchard.utils.JumpUtils;
import com.renlabex.cms.ad.upload.Utils.AdDataSupport;
import com.renlabex.cms.ad.upload.model.NewsEntity;
import com.renlabex.cms.net.ApiClient;
import com.renlabex.cms.net.RxSchedulers;
import com.renlabex.cms.net.callback.BaseObserver;
import com.renlabex.cms.net.model.CoinEntity;
import com.renlabex.cms.net.model.DetailEntity;
import com.renlabex.cms.utils.SettingPreference;
import com.renlabex.cms.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Every network and timer callback arrives on the main thread and calls straight into mView, so
 * the view must stay valid while requests are in flight.
 */
public class NewsDetailPresenter implements NewsDetailsContract.Presenter {
    private Context context;
    private NewsDetailsContract.View mView;

    private String url;
    private String title;
    private String images;
    private String tabid;

    /**
     * Handle for the running countdown, disposed early once progress passes 100.
     */
    private Disposable disposable;
    /**
     * Set to false while a countdown runs so that overlapping addProgress calls do not start a
     * second timer.
     */
    private boolean isCountComplate = true;

    /**
     * Copied from the detail response; isReaded 1 means the reward for this article is already
     * done, and sid, type, opentype, delay and slot_id are passed on with ad and coin requests.
     */
    private int isReaded, sid, type, opentype, delay;
    private long readSecond;
    private String adUrl;
    private String slot_id;

    /**
     * Page sent to the news list request; positive for load-more pages and zero or negative for
     * pull-to-refresh pages.
     */
    private int pgnum = 1;

    public NewsDetailPresenter(Context context, NewsDetailsContract.View mView, String url, String title, String tabid, String images) {
        this.context = context;
        this.mView = mView;
        this.url = url;
        this.title = title;
        this.tabid = tabid;
        this.images = images;

        // The daily dialog ad is requested at construction time, before any subscribe call.
        getDialogAd();
    }

    @Override
    public void subscribe(String url) {
        getDetailInfo(url);
    }

    @SuppressLint("CheckResult")
    public void getDetailInfo(String url) {
        // Without a logged-in user nothing is fetched, so the read state and ad fields keep their
        // defaults.
        if (!JumpUtils.INSTANCE.isLogin(false)) return;

        // The article is identified by the MD5 of its URL, not the raw URL.
        ApiClient.INSTANCE.getNewsInfoApi().getInfoDetail(Utils.md5(url), "4", "200")
                .debounce(1000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.observableIO2Main(context))
                .subscribe(new BaseObserver<DetailEntity>() {
                    @Override
                    public void onSuccess(DetailEntity entity) {

                        isReaded = entity.isReaded;
                        adUrl = entity.adurl;
                        opentype = entity.opentype;
                        sid = entity.sid;
                        type = entity.type;
                        slot_id = entity.slot_id;
                        delay = entity.delay;
                        readSecond = entity.read_second;

                        // View progress states set here: 1 when still unread, 3 when read with a
                        // bottom ad, 4 when read without one; any other isReaded value leaves the
                        // state unchanged.
                        if (isReaded == 0) {
                            mView.setVisibleProgress(1);
                        } else if (isReaded == 1) {
                            if (TextUtils.isEmpty(adUrl)) {
                                mView.setVisibleProgress(4);
                            } else {
                                mView.setVisibleProgress(3);
                            }

                        }

                        mView.setShareAddCoinsTips(entity.showAwardSwitch);
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg, String code) {

                    }
                });
    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void clickBottomAd(Context context) {
        // Does nothing until a detail response has supplied an ad URL.
        if (TextUtils.isEmpty(adUrl)) return;

        NewsEntity entity = new NewsEntity();
        entity.setOpentype(opentype);
        entity.setSid(sid);
        entity.setType(type);
        entity.setDelay(delay);
        entity.setSlot_id(slot_id);

        // Navigation uses only adUrl; the NewsEntity built above is not passed on.
        JumpUtils.INSTANCE.intentWelfareCenterFragment(adUrl);

    }

    @SuppressLint("CheckResult")
    @Override
    public void addProgress(int progress) {
        // Starts a new burst only when no burst is running and the reward has not been earned yet.
        if (isCountComplate && isReaded != 1) {
            countdown(25).subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                    isCountComplate = false;
                }

                @Override
                public void onNext(Long value) {
                    // The tick index is added to the caller's starting progress, e.g. progress 80
                    // gives 80, 81, … and reaches 101 on the 22nd tick (value 21).
                    int futureProgress = progress + value.intValue();
                    if (futureProgress < 101) {
                        isCountComplate = false;
                        mView.updateProgress(futureProgress);
                    } else {
                        // Crossing 100 marks the article read, resets the bar and the stored
                        // progress to 0, and has the view award coins.
                        isReaded = 1;
                        mView.updateProgress(0);
                        SettingPreference.saveUserReadProgress(0);

                        isCountComplate = true;
                        mView.addCoins();
                        // Disposing here stops the remaining ticks, so onComplete is not reached
                        // for this burst.
                        if (null != disposable && !disposable.isDisposed()) {
                            disposable.dispose();
                            disposable = null;
                        }

                        // Progress state 2 is shown after the reward when there is no bottom ad,
                        // and 3 when there is one.
                        if (TextUtils.isEmpty(adUrl)) {
                            mView.setVisibleProgress(2);
                        } else {
                            mView.setVisibleProgress(3);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Clearing the flag on error or completion lets the next addProgress call
                    // start a new burst.
                    isCountComplate = true;
                }

                @Override
                public void onComplete() {
                    // Reached when all ticks run without passing 100, e.g. starting at 50 the last
                    // tick gives 74.
                    isCountComplate = true;
                    if (null != disposable && !disposable.isDisposed()) {
                        disposable.dispose();
                        disposable = null;
                    }
                }
            });
        }
    }

    /**
     * Emits 0, 1, … up to time−1 on the main thread, starting immediately; a negative time is
     * clamped to 0, giving no ticks.
     */
    public Observable<Long> countdown(int time) {
        if (time < 0) time = 0;
        // The period works out to readSecond × 10 ms, so 25 ticks span a quarter of readSecond;
        // e.g. readSecond 100 gives one tick per second and 25 seconds per burst.
        return Observable.interval(0, readSecond * 1000 / 4 / 25, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .take(time);
    }

    @SuppressLint("CheckResult")
    @Override
    public void addCoins(String url) {

        // An empty URL sends no request and leaves the view unchanged.
        if (TextUtils.isEmpty(url)) return;

        // Coins are stored against the MD5 of the article URL together with the slot_id taken from
        // the detail response.
        ApiClient.INSTANCE.getNewsInfoApi().storeCoin(Utils.md5(url), slot_id, CoinEntity.Companion.getNEWS_DETAIL_TYPE(), 0)
                .compose(RxSchedulers.observableIO2Main(context))
                .subscribe(new BaseObserver<CoinEntity>() {
                    @Override
                    public void onSuccess(CoinEntity entity) {

                        if (null != entity) {
                            // The view receives the amount the server returned.
                            mView.addCoinsSuc(entity.getCoins());
                            if (TextUtils.isEmpty(adUrl)) {
                                // With no bottom ad, isReaded goes back to 0 so that addProgress
                                // can count again for another reward.
                                isReaded = 0;
                            }
                            mView.setVisibleProgress(1);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg, String code) {
                        // On failure the view shows state 4 only when there is no bottom ad;
                        // otherwise it stays as it was.
                        if (TextUtils.isEmpty(adUrl)) {
                            mView.setVisibleProgress(4);
                        }
                    }
                });

    }


    /**
     * Skips the request when the stored date equals today's date; this method compares the two but
     * does not write the stored date.
     */
    public void getDialogAd() {

        String nowDate = Utils.getNowDate();
        String dataParam = SettingPreference.getNewsAdDetailsDate();
        if (TextUtils.equals(nowDate, dataParam)) return;

        ApiClient.INSTANCE.getHomeDataApi().getAds("279")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new BaseObserver<List<NewsEntity>>() {
                    @Override
                    public void onSuccess(List<NewsEntity> newsEntities) {

                        if (null != newsEntities && newsEntities.size() > 0) {
                            // Only the first returned entry is shown, and context must be an
                            // Activity or this cast throws.
                            CenterDialog.INSTANCE.showNewsDetailsAd((Activity) context, newsEntities.get(0));
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg, String code) {

                    }
                });
    }

    private boolean isRefresh = false;
    private int refreshNum = 0;
    private int loadmoreNum = 1;

    @Override
    public void getNewsData(int type) {
        //刷新
        if (type == 1) {
            pgnum = 1;
            endkey = "";
            newkey = "";
            refreshNum = 0;
            loadmoreNum = 1;
            isRefresh = true;
            preId = "";
            postId = "";
            preTs = "";
            postTs = "";
        } else if (type == 2) {
            // Refresh pages count down from zero: after a reset, successive type 2 calls request
            // -1, -2, -3.
            refreshNum--;
            pgnum = refreshNum;
            isRefresh = true;
        } else if (type == 3) {
            // Load-more pages count up from 1: after a reset, successive type 3 calls request 2,
            // 3, 4.
            loadmoreNum++;
            pgnum = loadmoreNum;
            isRefresh = false;
        }

        getNewsAndAdData(pgnum);
    }


    private String preId = "";
    private String postId = "";
    private String preTs = "";
    private String postTs = "";

    private String endkey = "";
    private String newkey = "";

    private void getNewsAndAdData(int pgnum) {
        //联网请求数据
        int delayed = 0;
        // A refresh waits 700 ms before emitting and drops the cursor so the server starts from
        // the top.
        if (isRefresh) {
            delayed = 700;
            endkey = "";
        }
        // endkey is the paging cursor sent with pgnum; it is empty on a refresh.
        ApiClient.INSTANCE.getCollectDataApi().getNewsData("app/v2/novel/news/fetchWithVideoAndAds","tuijian", pgnum + "", endkey + "", "276", 8 + "","")
                .debounce(delayed, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new BaseObserver<List<NewsEntity>>() {
                    @Override
                    public void onSuccess(List<NewsEntity> newsEntities) {
                        if (null != newsEntities && newsEntities.size() > 0) {
                            Log.d("glc", "onSuccess");

                            List<NewsEntity> data = new ArrayList<>();

                            for (NewsEntity e : newsEntities) {
                                // Each entry is flagged for the detail-page list layout before any
                                // filtering.
                                e.setNewsDetailsType(1);
                                e.setNewsType(1);

                                // Entries with sid 118 or 141 are kept only when the matching
                                // cached ad object is available; otherwise they are dropped from
                                // the list.
                                if (e.getSid() == 118) {
                                    TTFeedAd feedAd = AdDataSupport.INSTANCE.getByteDanceNewsDetailsThreeImgFeed();
                                    if (null != feedAd) {
                                        e.setFeedAd(feedAd);
                                        data.add(e);
                                    }
                                } else if (e.getSid() == 141) {
                                    NativeUnifiedADData gdt = AdDataSupport.INSTANCE.getGdtNewsDetailsThreeImgFeed();
                                    if (null != gdt) {
                                        e.setAdView(gdt);
                                        data.add(e);
                                    }
                                } else {
                                    data.add(e);
                                }
                            }

                            if (!data.isEmpty()) {
                                // The cursor for the next page is the row key of the last kept
                                // entry; if every entry was dropped, the previous cursor stays.
                                endkey = data.get(data.size() - 1).getRowKey();
                            }
                            getAds(data);
                        } else {
                            // An empty or failed news response still goes through getAds, with
                            // null standing for no news.
                            getAds(null);
                        }

                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg, String code) {
                        getAds(null);
                    }
                });
    }

    private void getAds(List<NewsEntity> newsEntities) {
        ApiClient.INSTANCE.getHomeDataApi().getAds("275")
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new BaseObserver<List<NewsEntity>>() {
                    @Override
                    public void onSuccess(List<NewsEntity> newsEntityList) {
                        if (null != newsEntityList && newsEntityList.size() > 0) {

                            List<NewsEntity> ads = new ArrayList<>();
                            for (NewsEntity entity : newsEntityList) {
                                // Ads with sid 118 or 141 are kept only when a cached big-image ad
                                // is ready and get render type 4; other entries are kept only when
                                // their type is 3.
                                if (entity.getSid() == 118) {
                                    TTFeedAd feedAd = AdDataSupport.INSTANCE.getByteDanceNewsDetailsBigImgFeed();
                                    if (null != feedAd) {
                                        entity.setImage_render_type(4);
                                        entity.setFeedAd(feedAd);
                                        ads.add(entity);
                                    }

                                    Log.d("jjjjjjjjjj", "-----entity.feedAd--" + feedAd);
                                } else if (entity.getSid() == 141) {
                                    NativeUnifiedADData gdt = AdDataSupport.INSTANCE.getGdtNewsDetailsBigImgFeed();
                                    if (null != gdt) {
                                        entity.setImage_render_type(4);
                                        entity.setAdView(gdt);
                                        ads.add(entity);
                                    }
                                    Log.d("jjjjjjjjjj", "-----entity.gdt--" + gdt);
                                } else if (entity.getType() == 3) {
                                    ads.add(entity);
                                }
                            }

                            // A bare entry with type 10000 always follows the ads, even when none
                            // of them were kept, e.g. zero kept ads still yields a one-item list.
                            NewsEntity empty = new NewsEntity();
                            empty.setType(10000);
                            ads.add(empty);

                            if (newsEntities != null) {
                                // Ads and the marker are inserted ahead of the news, giving the
                                // order ads, marker, news.
                                newsEntities.addAll(0, ads);
                                mView.updateNewsList(newsEntities, isRefresh);
                            } else {
                                mView.updateNewsList(ads, isRefresh);
                            }

                        } else {
                            // With no ads the news list is passed through unchanged, which may be
                            // null when the news request also returned nothing.
                            mView.updateNewsList(newsEntities, isRefresh);
                        }

                    }

                    @Override
                    public void onFailure(Throwable e, String errorMsg, String code) {
                        // A failed ad request still delivers the news, so the view always gets a
                        // callback for each page request.
                        mView.updateNewsList(newsEntities, isRefresh);
                    }
                });
    }

}
