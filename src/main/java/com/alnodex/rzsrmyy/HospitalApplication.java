/*
 * Holds process-wide state for the app: on create it registers itself as the static instance, sets
 * up three in-memory LRU caches and configures the shared image loader. Static helpers wrap
 * SharedPreferencesUtil for login flags and user fields, and each passes the registered instance
 * as the context, so they depend on onCreate having run first. A static HashMap and the three LRU
 * caches keep data only in memory for the life of the process.
 */
package com.alnodex.rzsrmyy;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.alnodex.rzsrmyy.entity.DoctorHomeInfo;
import com.alnodex.rzsrmyy.entity.PatientBean;
import com.alnodex.rzsrmyy.entity.RollAdBean;
import com.alnodex.rzsrmyy.entity.User;
import com.alnodex.rzsrmyy.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HospitalApplication extends Application
{
	/** Application实例 */
	private static HospitalApplication application;
	
	/**
	 * Shared by all callers with no synchronization; entries stay until they are removed by key or
	 * clearCacheData empties the map.
	 */
	private static Map<String, Object> cacheData = new HashMap<String, Object>();
	
	/** 判断是否已经登录 */
	public static boolean isLogined = false;
	/** 用户信息 */
	private static User userInfo;
	
	/** 缓存医生信息 */
	private static LruCache<String, DoctorHomeInfo> mDoctorInfoCache;
	
	/** 缓存患者列表 */
	private static LruCache<String, List<PatientBean>> mPatientListCache;
	
	/** 缓存滚动图片 */
	private static LruCache<String, List<RollAdBean>> mRollAdListCache;
	
	/**
	 * Built lazily by getOption and reused as the image loader's default display options.
	 */
	private static DisplayImageOptions options;
	
	private static ImageLoader imageLoader;
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Runs first so the static preference helpers, which pass application as their context,
		// have a value to use.
		initAppConfig();
		
		/** 获取该app能够使用的内存的最大值,也就是超过这个值会抛出OOM */
		maxMemory = (int) Runtime.getRuntime().maxMemory();
		// An eighth of the heap limit; for example, a 256 MB limit (268435456 bytes) gives
		// 33554432. Each of the three caches below takes this as its maxSize.
		cacheSize = maxMemory / 8;
		
		mDoctorInfoCache = new LruCache<String, DoctorHomeInfo>(cacheSize)
		{
			@Override
			protected int sizeOf(String key, DoctorHomeInfo doctorinfo)
			{
				// Delegating to super makes each entry count as one unit, so the maxSize above
				// limits the number of entries rather than bytes; the two caches below behave the
				// same way.
				return super.sizeOf(key, doctorinfo);
			}
		};
		
		/** 缓存患者列表 */
		mPatientListCache = new LruCache<String, List<PatientBean>>(cacheSize)
		{
			@Override
			protected int sizeOf(String key, List<PatientBean> entity)
			{
				return super.sizeOf(key, entity);
			}
		};
		/** 缓存滚动图片 */
		mRollAdListCache = new LruCache<String, List<RollAdBean>>(cacheSize)
		{
			@Override
			protected int sizeOf(String key, List<RollAdBean> entity)
			{
				return super.sizeOf(key, entity);
			}
		};
		
		/**配置图片加载*/
		File cacheDir = StorageUtils.getCacheDirectory(this);
		
		// Configures up to 10 loading threads that take work in FIFO order, a 2 MB in-memory cache
		// and an on-disk cache in the app cache directory. denyCacheImageMultipleSizesInMemory
		// keeps one decoded size per image in memory, and the default options come from getOption.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPoolSize(10)//
				.threadPriority(Thread.NORM_PRIORITY)//
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024)) //
				.memoryCacheSize(2 * 1024 * 1024)//
				.diskCache(new UnlimitedDiskCache(cacheDir))//
				.diskCacheSize(50 * 1024 * 1024) //
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileCount(1000)
				.defaultDisplayImageOptions(getOption())//
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.build();
		
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a singleton, and init must run before any display call, so it is done at
		// application start.
		imageLoader.init(config);
		
		
	}
	
	public static ImageLoader getImageLoader(Context activity)
	{
		// Returns the loader set in onCreate, which is null before that runs; the argument is not
		// used.
		return imageLoader;
	}
	
	public static DisplayImageOptions getOption()
	{
		// Built once on the first call; the loader configuration in onCreate normally makes that
		// first call.
		if (options == null)
		{
			// RGB_565 stores two bytes per pixel without alpha, and EXACTLY scales each image to
			// the size of its target view.
			options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return options;
	}
	
	private int maxMemory;
	private int cacheSize;
	
	// -------------------------------单例------------------------------
	public static HospitalApplication getInstance()
	{
		if (application == null)
			application = new HospitalApplication();
		return application;
	}
	
	private synchronized void initAppConfig()
	{
		// Only the first instance to be created is recorded; later calls leave application
		// unchanged.
		if (application == null)
		{
			application = this;
		}
	}
	
	// --------------------------sp存储------------------------------
	public static void saveUser(User user)
	{
		SharedPreferencesUtil.saveUser(application, user);
	}
	
	public static User getSavedUser()
	{
		// The first non-null result from preferences is kept in userInfo and returned on later
		// calls without reading preferences again.
		if (userInfo == null)
		{
			userInfo = SharedPreferencesUtil.getUser(application);
		}
		return userInfo;
	}
	
	public static void saveUserName(String username)
	{
		SharedPreferencesUtil.putString(application, "username", username);
	}
	
	public static String getUserName()
	{
		return SharedPreferencesUtil.getString(application, "username");
	}
	
	public static void saveUserId(String userId)
	{

		SharedPreferencesUtil.putString(application, "userId", userId);
	}
	
	public static String getSavedUserId()
	{
		
		return SharedPreferencesUtil.getString(application, "userId");
	}
	
	public static void saveUserSex(String sex)
	{
		SharedPreferencesUtil.putString(application, "user_sex", sex);
	}
	
	public static String getUserSex()
	{
		// Falls back to "1" when no sex has been stored.
		return SharedPreferencesUtil.getString(application, "user_sex") == null ? "1" : SharedPreferencesUtil.getString(application, "user_sex");
	}
	
	public static void saveUserRealName(String name)
	{
		SharedPreferencesUtil.putString(application, "real_name", name);
	}
	
	public static String getUserRealName()
	{
		return SharedPreferencesUtil.getString(application, "real_name");
	}
	
	public static void saveUserTreak(String treat_key)
	{
		SharedPreferencesUtil.putString(application, "treak_key", treat_key);
	}


	public static void logout()
	{
		SharedPreferencesUtil.logout(application);
	}
	
	public static boolean hasLogin()
	{
		// Reads the stored flag and also copies it into the public isLogined field; setLogined
		// writes only the stored flag.
		isLogined = SharedPreferencesUtil.getBoolean(application, "islogin", false);
		return isLogined;
	}
	
	public static void setLogined(boolean isLogined)
	{
		SharedPreferencesUtil.putBoolean(application, "islogin", isLogined);
	}
	
	public static boolean firstStart()
	{
		// Defaults to true until hasStarted stores false.
		return SharedPreferencesUtil.getBoolean(application, "first_start", true);
	}
	
	public static void hasStarted()
	{
		SharedPreferencesUtil.putBoolean(application, "first_start", false);
	}
	
	public static void saveStep(String step)
	{
		SharedPreferencesUtil.putString(application, "step", step);
	}
	
	public static String getStep()
	{
		return SharedPreferencesUtil.getString(application, "step");
	}
	
	// --------------------------临时存放缓存数据------------------------------
	public static void cacheData(String key, Object valueObj)
	{
		cacheData.put(key, valueObj);
	}
	
	public Object getCacheData(String key)
	{
		return cacheData.get(key);
	}
	
	public static void clearCacheData()
	{
		cacheData.clear();
	}
	
	public void clearCacheDataByKey(String key)
	{
		if (cacheData.containsKey(key))
		{
			cacheData.remove(key);
		}
	}
	
	// --------------------------临时存放缓存数据（DoctorInfo）------------------------------
	
	/**
	 * 添加到缓存
	 *
	 */
	public static void addDoctorInfoToCache(String key, DoctorHomeInfo doctorinfo)
	{
		// An existing entry for the key is kept, and a new value is stored only when the key is
		// absent. The lookup also marks an existing entry as recently used.
		if (getDoctorInfoFromCache(key) == null)
		{
			mDoctorInfoCache.put(key, doctorinfo);
		}
	}
	
	//从缓存中取出
	public static DoctorHomeInfo getDoctorInfoFromCache(String key)
	{
		return mDoctorInfoCache.get(key);
	}
	
	/**
	 * 添加到病人列表缓存
	 *
	 */
	public static void addPatientListToCache(String key, List<PatientBean> patientList)
	{
		if (getDoctorInfoFromCache(key) == null)
		{
			mPatientListCache.put(key, patientList);
		}
	}
	
	//从缓存中取出
	public static List<PatientBean> getPatientListFromCache(String key)
	{
		return mPatientListCache.get(key);
	}
	
	/**
	 * 添加到滚动图片缓存
	 *
	 */
	public static void addrollAdListToCache(String key, List<RollAdBean> rollAdList)
	{
		if (getDoctorInfoFromCache(key) == null)
		{
			mRollAdListCache.put(key, rollAdList);
		}
	}
	
	//从缓存中取出
	public static List<RollAdBean> getrollAdListFromCache(String key)
	{
		return mRollAdListCache.get(key);
	}
}
