/*
 * Startup screen. On a first launch in the non-Google build it shows a privacy dialog; otherwise
 * it goes straight on to initialise the user, network, SDK, analytics and ad libraries and show a
 * splash ad. It then opens either the password screen or the home screen. Navigation happens in
 * startMainActivity, which isStart limits to one run; it is reached from the VIP skip, the ad's
 * onStart callback, or a three-second CountDownTimer. isDownStart gates that timer: the ad
 * listener can clear it, and onRestart re-arms it after the user leaves and returns. The back key
 * is ignored.
 */
package com.elvitro.notepad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.elvitro.adlibrary.AdConstants;
import com.elvitro.adlibrary.AdManager;
import com.elvitro.adlibrary.LogUtil;
import com.elvitro.adlibrary.MobclickManager;
import com.elvitro.adlibrary.SplashAdInteractionListener;
import com.elvitro.common.activity.SettingActivity;
import com.elvitro.common.manager.SdkManager;
import com.elvitro.common.util.SPUtils;
import com.elvitro.common.view.PrivacyDialog;
import com.elvitro.notepad.bean.ConfigBean;
import com.elvitro.notepad.bean.DataBean;
import com.elvitro.userlibrary.UserManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class SplashActivity extends AppCompatActivity {

    private FrameLayout mSplashContainer;
    private TextView tvSkip;

    private CountDownTimer countDownTimer;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
    /**
     * Makes loadSplashAd run only once per activity instance.
     */
    private boolean mAdInstance = false;//广告加载作标记
    /**
     * When false, the timer's onFinish does not navigate.
     */
    private boolean isDownStart = true;
    /**
     * Cleared on the first startMainActivity call, so later callers start no second activity.
     */
    private boolean isStart = true;
    /**
     * Set in onPause; onRestart uses it to know the user left this screen.
     */
    private boolean isReturnHome = false;

    /**
     * Whether the privacy flag was still set at launch; onRestart does not re-arm the timer when
     * it was.
     */
    boolean isShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        ImmersionBar.with(this)
                .statusBarColor(R.color.splash_bg)
                .navigationBarColor(R.color.splash_bg)
                .statusBarDarkFont(true)
                .init();

        mSplashContainer = findViewById(R.id.splash_container);
        tvSkip = findViewById(R.id.tv_skip);

        // The preference defaults to true. The dialog appears only while it is true and the build
        // is not the Google one. Confirming clears the flag, so later launches go straight to
        // requestPermission. Cancelling closes the screen.
        isShow = SPUtils.getBoolean(this, "one_show_weather", true);
        if (isShow && !AdConstants.isGoogle){
            PrivacyDialog privacyDialog = new PrivacyDialog(this);
            privacyDialog.setOnPrivacyClick(new PrivacyDialog.OnPrivacyClick() {
                @Override
                public void onCancelClick() {
                    finish();
                }

                @Override
                public void onConfirmClick() {
                    requestPermission();
                    SPUtils.putBoolean(SplashActivity.this, "one_show_weather", false);
                }
            });
            privacyDialog.show();
        }else {
            requestPermission();
        }
    }

    /**
     * Requests no runtime permission. It runs initSdk before loadSplashAd because loadSplashAd
     * reads AdConstants.isVip, which initSdk sets.
     */
    private void requestPermission() {
        initSdk();
        loadSplashAd();
    }

    private void initSdk() {
        UserManager.getInstance().init(getApplicationContext(), PrivacyDialog.USER_AGREEMENT, PrivacyDialog.PRIVACY_AGREEMENT);
        AdConstants.isVip = UserManager.getInstance().isVip();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //日志级别
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor("OkGo");
        httpLoggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);        //log打印级别，决定了log显示的详细程度
        httpLoggingInterceptor.setColorLevel(Level.INFO);                               //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(httpLoggingInterceptor);                                 //添加OkGo默认debug日志
        // Twenty seconds, applied to read, write and connect alike.
        long timeout = 20000;
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        // Connections ignore any system proxy setting.
        builder.proxy(Proxy.NO_PROXY);
        // On a failed request, REQUEST_FAILED_READ_CACHE falls back to cached data, and each
        // request is retried up to four times.
        OkGo.getInstance().init(this.getApplication())                        //必须调用初始化
                .setOkHttpClient(builder.build())               //建议设置OkHttpClient，不设置将使用默认的
                .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)     //全局统一缓存模式
                .setRetryCount(4);

        List<Class<?>> list = new ArrayList<>();
        list.add(MainActivity.class);
        list.add(SettingActivity.class);
        new SdkManager()
                .setListClass(list)
                .initSdk(TQApplication.getContext());
        MobclickManager.init(this.getApplication(), "荣耀平台");
        AdManager.getInstance().init(TQApplication.getContext());
        AdManager.getInstance().request(this, null);
    }

    /**
     * Prints each throwable in the cause chain in turn. Each printStackTrace call already includes
     * that throwable's own causes, so for A caused by B, B's trace appears twice in the result.
     */
    private String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        Throwable cause = throwable;
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = writer.toString();
        printWriter.close();
        return result;
    }

    /**
     * Reads the UMENG_CHANNEL meta-data value, which is null if the key is absent. It returns
     * "appUpdate" only when the package lookup fails.
     */
    public static String getChannel(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "appUpdate";
    }

    //开启第一主页
    private void startMainActivity() {
        // isDownStart is cleared first so that a pending timer finish does nothing. The isStart
        // check then lets only the first caller start an activity.
        isDownStart = false;
        if (isStart) {
            isStart = false;
            SPUtils.putBoolean(this, "one_start_weather", false);
            ConfigBean configModel = DataBean.getConfigModel();
            // The password screen, opened at startPos 0, is used only outside the Google build and
            // when the config asks for a password.
            if (!AdConstants.isGoogle && configModel.isInputPassword()) {
                Intent noteSetAKey = new Intent(this, PasswordSettingActivity.class);
                noteSetAKey.putExtra("startPos", 0);
                startActivity(noteSetAKey);
            } else {
                startActivity(new Intent(this, HomeActivity.class));
            }
            // Finishing removes the splash screen, so back from the next screen does not return
            // here.
            finish();
        }
    }


    private void countDownTimer() {
        // Runs 3000 ms with ignored one-second ticks. It navigates on finish only if no ad
        // callback has cleared isDownStart in the meantime.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (isDownStart) {
                    startMainActivity();
                }
            }
        }.start();
    }

    //开屏广告加载布局同下载的广告是一个activity的ViewGroup
    private void loadSplashAd() {
        if (mAdInstance)
            return;
        mAdInstance = true;
        // VIP users skip both the ad and the timer.
        if (AdConstants.isVip) {
            isDownStart = false;
            startMainActivity();
            return;
        }
        countDownTimer();
        AdManager.getInstance().loadSplash(this, mSplashContainer, new SplashAdInteractionListener() {
            @Override
            public void onDownloadStart(boolean isDownStart) {
                // The parameter shadows the field, hence the qualified assignment. A false value
                // also cancels the fallback timer, leaving navigation to the ad's onStart.
                SplashActivity.this.isDownStart = isDownStart;
                if (!isDownStart) {
                    if (countDownTimer != null)
                        countDownTimer.cancel();
                }
            }

            @Override
            public void onStart() {
                // Navigates as soon as the ad reports start; the isStart guard stops the timer
                // from starting a second activity.
                startMainActivity();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        isReturnHome = true;
        LogUtil.e("isReturnHome", "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.e("isReturnHome", "onRestart");
        // After leaving and returning, when no privacy dialog was shown, a fresh three-second
        // timer replaces the stored one. For example, a user who returns mid-ad is sent on three
        // seconds later if still on this screen.
        if (isReturnHome && !isShow) {
            isDownStart = true;
            countDownTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Hides the skip label once its text contains the digit 0; any exception here is
            // ignored.
            if (tvSkip!=null&&tvSkip.getText().toString().contains("0"))
                tvSkip.setVisibility(View.GONE);
        }catch (Exception e){

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("isReturnHome", "onDestroy");
        // Cancelling keeps onFinish from navigating after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onBackPressed() {
        //开屏页屏蔽返回键
    }
}
