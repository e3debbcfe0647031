/*
 * Shows a splash screen while initialisation runs off the UI thread, then opens the screen chosen
 * by the launch extras. When the network is up, the background task restores the saved login mode,
 * configures login and mall sync, starts push work with the api_key metadata value and loads
 * categories. It pads the run to at least 800 ms. onPostExecute starts the target activity,
 * finishes this one with a fade, and sets SmgApp.initDone so later launches skip the splash
 * layout.
 */
package com.dalvadex.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.baidu.android.pushservice.PushManager;
import com.dalvadex.android.R;
import com.dalvadex.android.app.SmgApp;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.SystemUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 启动动画界面和一些初始化
 */
public class WelcomeActivity extends SmgBaseActivity {
    /**
     * 0 opens HomeActivity, 1 opens a product and 2 opens a shop's products; launchTargetId
     * supplies the product or shop id.
     */
    private int launchType = 0; // 默认为home
    private long launchTargetId = -1; // target id

    @Override
    protected final boolean isSlidingMenuEnabled() {
        return false;
    }

    @Override
    protected final boolean isNetworkListenerEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info("WelcomeActivity", "onCreate");
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            launchType = getIntent().getIntExtra("extra_launch_type", 0);
            launchTargetId = getIntent().getLongExtra("extra_launch_target_id", -1L);
        }

        SmgApp smgApp = (SmgApp) getApplication();
        // Once initDone is set, a repeat launch shows no splash layout but still runs the task and
        // forwards to the target.
        if (!smgApp.initDone) {
            setContentView(R.layout.smg_activity_welcome);
        }

        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                final long beginTime = System.currentTimeMillis();

                if (WelcomeActivity.isNetworkAvailable()) {
                    // -1 is passed on to setLoginType when no login mode has been saved.
                    int type = ((SmgApp) getApplication()).getPreferences()
                            .getInt("login_mode", -1);
                    ((SmgApp) getApplication()).setLoginType(type, false);

                    configureLoginSync();
                    PushManager.startWork(getApplicationContext(),
                            0,
                            SystemUtils.getMetaData((Activity) context, "api_key"));

                    configureMallSync();
                    WelcomeActivity.configureCategory();
                } else {
                    Logger.error("WelcomeActivity", "network not available...");
                }

                final long finishTime = System.currentTimeMillis();
                final long duration = finishTime - beginTime;
                // keep the splash screen visible for at least 800 ms
                if (duration < 800) {
                    // For example, work taking 300 ms sleeps for 500 ms, and work taking 900 ms
                    // does not sleep at all. Without a network the wait is almost the whole 800 ms
                    // sleep.
                    try {
                        Thread.sleep(800 - duration);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // onPostExecute runs on the UI thread, so the activity start and finish happen
                // there after the background work.
                Intent goHome = new Intent();
                switch (launchType) {
                    case 0:
                        goHome.setClass(WelcomeActivity.this, HomeActivity.class);
                        break;
                    case 1:
                        goHome.setClass(WelcomeActivity.this, ProductDetailActivity.class);
                        goHome.putExtra("extra_product_id", launchTargetId);
                        break;
                    case 2:
                        goHome.setClass(WelcomeActivity.this, ProductsOfShopActivity.class);
                        goHome.putExtra("extra_shop_id", launchTargetId);
                        break;
                }

                Logger.info("WelcomeActivity", "onPostExecute, launch: " + goHome.toString());

                WelcomeActivity.this.startActivity(goHome);
                WelcomeActivity.this.finish();
                // overridePendingTransition comes after startActivity and finish so that the fade
                // replaces the default transition animation.
                WelcomeActivity.this.overridePendingTransition(R.anim.smg_fade_in, R.anim.smg_fade_out);

                SmgApp app = (SmgApp) getApplication();
                Logger.info("SmgApp", "initDone");
                app.initDone = true;
            }
        }.execute();

        // This runs straight after the task is queued and does not wait for it to finish.
        MobclickAgent.updateOnlineConfig(this);
    }
}
