/*
 * Application entry point: onCreate stores the app context and this object in statics, opens
 * MostYnDB, starts location lookup and resolves an image cache folder. getInstance and getDB hand
 * out the shared object and database, building the database lazily if it is missing.
 * getImageLoader configures Universal Image Loader once on first use. The public static lists,
 * bean and login flag are app-wide state that any screen can read or change.
 */
package com.lanvaria.testapp511964.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.lanvaria.testapp511964.R;
import com.lanvaria.testapp511964.bean.CustomInfo;
import com.lanvaria.testapp511964.data.ItemBean;
import com.lanvaria.testapp511964.data.MusicDetail;
import com.lanvaria.testapp511964.database.MostYnDB;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApplaction extends Application {
	public static Context context;
	/** 应用 */
	private static MyApplaction instance;
	/** 云南数据库 */
	private MostYnDB mDB;
	/** 全局音频 对象*/
	public static List<CustomInfo> muList = new ArrayList<CustomInfo>();
	/** 跟换音乐界面的list */
	public static List<ItemBean> list = new ArrayList<ItemBean>();
	public static MusicDetail bean;
	public static boolean isLogin = false;

	//加载网络图片的接口
	private ImageLoader mImageLoader;
	//本地的缓存路径
	private File cacheDir;
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		instance = this;
		// instance and mDB are set before location starts because the location callback reaches
		// the database through getInstance().getDB().
		mDB = new MostYnDB(this);
		// 初始化定位SDK
		BDLocationUtil.startLocService(this);

		cacheDir = StorageUtils.getOwnCacheDirectory(context,"BestYunnan/Cache");

	}

	public static MyApplaction getInstance() {
		if (instance == null) {
			instance = new MyApplaction();
		}
		return instance;
	}

	/**
	 * synchronized so two threads calling at once can't each build a MostYnDB.
	 */
	public synchronized MostYnDB getDB() {
		if (mDB == null) {
			mDB = new MostYnDB(this);
		}
		return mDB;
	}

	/**
	 * 获取加载图片的解析器
	 * @return
	 */
	public ImageLoader getImageLoader(){
		// Built on first call; later calls return the loader already set up.
		if(mImageLoader == null){
			/* 得到ImageLoader实例对象 */
			mImageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.image_load_defult)
					.showImageOnFail(R.drawable.image_load_defult)
					.cacheInMemory(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.NONE)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.delayBeforeLoading(100)
					.build();

			// Caches: 5 * 1024 * 1024 = 5,242,880 bytes in memory and 50 MB on disc with MD5 file
			// names; LIFO loads the newest request first, three threads work at priority 3, and
			// the downloader allows 5000 ms to connect and 30000 ms to read.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
					.memoryCacheExtraOptions(480, 800)
					.threadPoolSize(3)
					.threadPriority(3)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCache(new LruMemoryCache(5 * 1024 * 1024))
					.memoryCacheSize(5 * 1024 * 1024)
					.discCacheSize(50 * 1024 * 1024)
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.defaultDisplayImageOptions(options)
					.imageDownloader(new BaseImageDownloader(getApplicationContext(),5000,30000))
					.writeDebugLogs()
					.build();
			/*初始化图片加载器*/
			mImageLoader.init(config);
		}
		return mImageLoader;
	}
}
