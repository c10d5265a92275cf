/*
 * Puts three ad networks behind IAdManager. init configures the OkGo HTTP client and then
 * initializes each network's manager in turn. Each load method first asks AdConstants.isOpen and
 * returns silently when ads are off. Otherwise it picks a primary network from AdConstants.AD_TYPE
 * and registers an IGetAdState whose onError starts the same request on a second network. That
 * fallback is a fresh instance with no state listener, so a request moves at most one hop before
 * the chain ends.
 */
package com.elvitro.adlibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;

import com.elvitro.adlibrary.http.HttpCallListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import java.net.Proxy;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class AdManager implements IAdManager {
    static IAdManager adManager;

    /**
     * Creates the single instance lazily. The second null check, inside the lock, stops two
     * threads that both saw null from creating two instances.
     */
    public static IAdManager getInstance() {
        if (adManager == null) {
            synchronized (AdManager.class) {
                if (adManager == null) {
                    adManager = new AdManager();
                }
            }
        }
        return adManager;
    }

    @Override
    public void request(Context context, HttpCallListener listener) {

    }

    @Override
    public void init(Context context) {
        int adType = new Random().nextInt(2);
        LogUtil.e("adType",adType+"");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");      //log打印拦截器
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);                                    //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.INFO);                                        //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor);                                          //添加OkGo默认debug日志

        // 1000 * 20 ms is 20 seconds, and the same limit applies to reads, writes and connects.
        builder.readTimeout(1000 * 20, TimeUnit.MILLISECONDS);               //全局的读取超时时间
        builder.writeTimeout(1000 * 20, TimeUnit.MILLISECONDS);              //全局的写入超时时间
        builder.connectTimeout(1000 * 20, TimeUnit.MILLISECONDS);            //全局的连接超时时间
        // NO_PROXY makes requests connect directly, ignoring any system proxy setting.
        builder.proxy(Proxy.NO_PROXY);
        // The cast requires an Application context, and passing an Activity throws
        // ClassCastException. REQUEST_FAILED_READ_CACHE serves a cached response when the network
        // request fails, and the retry count is set to 4.
        OkGo.getInstance().init((Application) context)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .setRetryCount(4);

        // The networks are initialized in the order KS, CSJ, GDT, all with the same context.
        new KSManager().init(context);
        CsjAdManager csjAdManager = new CsjAdManager();
        csjAdManager.init(context);
        GdtAdManager manager = new GdtAdManager();
        manager.init(context);
    }

    @Override
    public void loadInteractionExpressAd(Context context) {
        if (!AdConstants.isOpen(context)) {
            return;
        }
        // With the default AD_TYPE of 0 this branch runs, so GDT is primary and CSJ is the
        // fallback.
        if (AdConstants.AD_TYPE == AdConstants.GDT_TYPE) {
            GdtAdManager manager = new GdtAdManager();
            manager.setGetAdState(new IGetAdState() {
                @Override
                public void onError(String msg) {
                    // This fallback instance gets no setGetAdState, so a CSJ failure here ends the
                    // chain.
                    new CsjAdManager().loadInteractionExpressAd(context);
                }
            });
            manager.loadInteractionExpressAd(context);
        } else {
            CsjAdManager manager = new CsjAdManager();
            manager.setGetAdState(new IGetAdState() {
                @Override
                public void onError(String msg) {
                    new GdtAdManager().loadInteractionExpressAd(context);
                }
            });
            manager.loadInteractionExpressAd(context);
        }
    }

    @Override
    public void loadReward(Context context, RewardAdInteractionListener listener) {
        if (!AdConstants.isOpen(context)) {
            return;
        }
       // KS_TYPE is 0, like the default AD_TYPE, so KS is tried first unless AD_TYPE is changed.
       // The else branch loads from CSJ alone with no fallback.
       if (AdConstants.AD_TYPE == AdConstants.KS_TYPE) {
            KSManager ksManager = new KSManager();
            ksManager.setGetAdState(new IGetAdState() {
                @Override
                public void onError(String msg) {
                    new CsjAdManager().loadReward(context, listener);
                }
            });
            // The caller's listener is passed to the CSJ fallback as well, so the caller registers
            // once for either network.
            ksManager.loadReward(context, listener);
        } else {
            new CsjAdManager().loadReward(context, listener);
        }
    }

    @Override
    public void loadFeed(Activity context, String id, int random, FrameLayout[] flAll) {
        if (!AdConstants.isOpen(context)) {
            return;
        }
        // The id argument is not read here. Each network gets index 0 of its own slot array, while
        // random and flAll pass through unchanged to both the primary and the fallback.
        if (AdConstants.AD_TYPE == AdConstants.GDT_TYPE) {
            GdtAdManager manager = new GdtAdManager();
            manager.setGetAdState(new IGetAdState() {
                @Override
                public void onError(String msg) {
                    new CsjAdManager().loadFeed(context, AdConstants.CSJ_FEED_EXPRESS_ID[0],random, flAll);
                }
            });
            manager.loadFeed(context, AdConstants.FEED_EXPRESS_ID[0],random, flAll);
        } else {
            CsjAdManager manager = new CsjAdManager();
            manager.setGetAdState(new IGetAdState() {
                @Override
                public void onError(String msg) {
                    new GdtAdManager().loadFeed(context, AdConstants.FEED_EXPRESS_ID[0],random, flAll);
                }
            });
            manager.loadFeed(context, AdConstants.CSJ_FEED_EXPRESS_ID[0],random, flAll);
        }
    }

    @Override
    public void loadBanner(Context context, FrameLayout container) {
        if (!AdConstants.isOpen(context)) {
            return;
        }
    }

    @Override
    public void loadSplash(Context context, FrameLayout mSplashContainer, SplashAdInteractionListener adInteractionListener) {
        if (!AdConstants.isOpen(context)) {
            return;
        }
        // Splash uses the same GDT-first rule. The fallback gets the same container and listener,
        // so it loads into the same view.
        if (AdConstants.AD_TYPE == AdConstants.GDT_TYPE) {
            GdtAdManager manager = new GdtAdManager();
            manager.setGetAdState(new IGetAdState() {
                @Override
                public void onError(String msg) {
                    new CsjAdManager().loadSplash(context, mSplashContainer, adInteractionListener);
                }
            });
            manager.loadSplash(context, mSplashContainer, adInteractionListener);
        } else {
            CsjAdManager manager = new CsjAdManager();
            manager.setGetAdState(new IGetAdState() {
                @Override
                public void onError(String msg) {
                    new GdtAdManager().loadSplash(context, mSplashContainer, adInteractionListener);
                }
            });
            manager.loadSplash(context, mSplashContainer, adInteractionListener);
        }
    }
}
