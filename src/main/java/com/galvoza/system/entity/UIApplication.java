/*
 * Starts the app: resets a shared value, starts logging and image caching, configures the image
 * loader and registers a push notification click handler. onCreate runs these steps once per
 * process. The handler passes every notification click to openApplication, which launches
 * WelcomeActivity with any key and urls extras. The value field is a plain string slot that other
 * code can read and write through getValue and setValue.
 */
package com.galvoza.system.entity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galvoza.system.ui.WelcomeActivity;
import com.galvoza.system.util.CacheImgUtil;
import com.galvoza.system.util.LogcatHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class UIApplication extends Application {
    private PushAgent mPushAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Resets value to "0" on each launch, before any activity can read it through getValue.
        setValue("0");
        //文件缓存
        LogcatHelper.getInstance(this);
        //缓存
        CacheImgUtil.getInstance(this);

        //图片缓存
        initImageLoader(getApplicationContext());

        // The push agent is kept in a field so the click handler built below can be attached to
        // it.
        mPushAgent = PushAgent.getInstance(this);

        UmengNotificationClickHandler umengNotificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void openActivity(Context context, UMessage uMessage) {
                // A message with extras passes them on so the launch carries key and urls;
                // otherwise the app still opens, just without extras.
                if (uMessage != null && uMessage.extra != null) {
                    Log.e("umeng", uMessage.extra.toString());
                    openApplication(context, uMessage.extra);
                } else {
                    openApplication(context, null);
                }
            }
        };

        mPushAgent.setNotificationClickHandler(umengNotificationClickHandler);
    }

    private String value;
    private static final String VALUE = "0";

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public static void initImageLoader(Context context) {
        // Lower-than-normal thread priority keeps image loading from competing with the UI thread.
        // MD5 names give each image URL a fixed disk cache file name. Only one size of each image
        // is kept in memory, and LIFO order loads the most recently requested image first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initialize ImageLoader with configuration.
        L.disableLogging();
        // init must run before any ImageLoader display call; the method is static, so any context
        // can be passed in.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 打开APP，并传递消息数据
     */
    private void openApplication(Context context, Map<String, String> map) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        // A null map, from a click without extras, still launches the welcome screen. A key
        // missing from the map puts a null extra.
        if (map != null) {
            intent.putExtra("key", map.get("key"));
            intent.putExtra("uMessage", map.get("urls"));
        }
        // NEW_TASK is required because the context here may not be an activity, and Android
        // demands this flag when starting an activity from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
