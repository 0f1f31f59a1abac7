/*
 * Sets up process-wide state at startup and keeps it in statics. onCreate stores the instance,
 * registers itself as the default uncaught-exception handler, tunes the VM heap, reloads the saved
 * token, and sizes the image loader. It then starts JPush and a thread that calls System.gc every
 * two minutes. The crash handler finishes the activities registered through addActivity, schedules
 * a relaunch and kills the process.
 */
package com.pridavan.go2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Process;

import cn.jpush.android.api.JPushInterface;

import com.pridavan.go2.common.Constants;
import com.pridavan.go2.ui.LaunchActivity;
import com.pridavan.go2.ui.LoginActivity;
import com.pridavan.go2.utils.JpushManager;
import com.pridavan.go2.utils.PhoneInfoUtil;
import com.pridavan.go2.utils.SharedPreferencesUtil;
import com.pridavan.go2.utils.ToastUtil;
import com.pridavan.go2.utils.VMRuntimeUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application implements Thread.UncaughtExceptionHandler {

	private static String token;
	/**
	 * Set in onCreate and null before it, so getInstance callers such as DBhelper must run
	 * afterwards.
	 */
	private static MyApplication instance;

	/**
	 * Finishes every tracked activity except null entries and LoginActivity instances, then
	 * empties the list, so a surviving login screen is no longer tracked.
	 */
	public static void clearActivity(){
		for(Activity activity:activitys){

			if(activity!=null&&activity.getClass()!=LoginActivity.class) {
				activity.finish();
			}
		}
		activitys.clear();

	}
	public static void addActivity(Activity activity){
		activitys.add(activity);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static void setToken(String token) {
		MyApplication.token = token;
		SharedPreferencesUtil.setToken(token);
	}

	/**
	 * Only the static field is cleared; the persisted token stays, and onCreate loads it again on
	 * the next start.
	 */
	public void clearToken() {
		MyApplication.token = null;
	}

	public static String getToken() {
		return token;
	}

	public static Handler handler = new Handler();

	public static List<Activity> activitys = new ArrayList<Activity>();

	/**
	 * The gc thread checks this after each two-minute sleep, so setting it false stops the loop
	 * within one interval.
	 */
	public static boolean isGc = true;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		// 程序发出错误的时候重启
		Thread.setDefaultUncaughtExceptionHandler(this);
		// 提高内存使用效率，发挥更多的性能
		VMRuntimeUtil.setTargetHeapUtilization(0.75f);
		VMRuntimeUtil.setMinHeapSize(6 * 1024 * 1024);

		token=SharedPreferencesUtil.getToken();
		// 实例化缓存
		// 获取线程数最大的个数;当前系统可用的处理器数量并分配引用内存
		int threadSize=PhoneInfoUtil.getNumCores() < 2 ? 1 : 2;
		// The image loader gets one thread on single-core devices and two otherwise; m is one
		// megabyte.
		int m=1024*1024;
		// The memory cache starts at 1 MB and doubles when the unused-memory figure exceeds 1024 *
		// 512, e.g. 600 * 1024 gives 2 MB and 300 * 1024 keeps 1 MB.
		int memoryCacheSize=m;
		//内存空间大于1024*512，则设为最大块2M
		if(PhoneInfoUtil.getmem_UNUSED(this) > 1024 * 512) {
			memoryCacheSize = m * 2;
		} else if(PhoneInfoUtil.getmem_UNUSED(this) < 1024 * 200) {//小于1024*200设定为1M
			memoryCacheSize = m;
		} else if(PhoneInfoUtil.getmem_UNUSED(this) < 1024 * 100) {
			memoryCacheSize = m/2;
		}
		// 图片显示默认选项
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.defualt)
				.showImageOnFail(R.drawable.defualt).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer()).build();
		// 使用ImageLoader.getInstance
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPoolSize(threadSize)
				.memoryCacheSize(memoryCacheSize)
				.threadPriority(3)
				.discCache(new UnlimitedDiscCache(new File(Constants.APP_CACHE), new Md5FileNameGenerator()))
				.defaultDisplayImageOptions(options)
				.build();
		// This must run before any display call; the disc cache under Constants.APP_CACHE has no
		// size limit and names files by the MD5 of the URI.
		ImageLoader.getInstance().init(config);




		JpushManager.init(this);

		JpushManager.login();


    //垃圾回收线程
    new Thread() {
      @Override
      public void run() {
        while (isGc) {
          System.gc();
          try {
            // 120000 ms is two minutes; an interrupt is only logged and the loop keeps going.
            sleep(1000 * 120);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
    }.start();
  }

	@Override
	public void onLowMemory() {
		ToastUtil.showLong("手机变得好慢啦，伦家快hold~~~不住(≧▽≦)啦啦啦,快速清理下后台程序吧！！！");
		System.gc();
		super.onLowMemory();
	}

  public void clearUserInfo(){
    JPushInterface.stopPush(this);
    setToken(null);
  }

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The relaunch goes through AlarmManager before killProcess, because nothing in this
		// process outlives it; LaunchActivity opens one second after the crash.
		Intent intent = new Intent(getApplicationContext(), LaunchActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent restartIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, intent,
				Intent.FLAG_ACTIVITY_NEW_TASK);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
				restartIntent); // 1秒钟后重启应用
		ToastUtil.showLong("伦家不是故意的，刚刚开了个小差，现在满血复活啦！↖(^ω^)↗");
		MyApplication.clearActivity();
		Process.killProcess(Process.myPid());
	}

}
