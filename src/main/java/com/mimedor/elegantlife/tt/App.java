/*
 * The process-wide Application. It exposes itself through getContext, sets up the image loader
 * once, and restores the last logged-in customer at start. It also keeps a list of open Activities
 * with one current Activity, guarded by its own monitor for add, remove and clear, so that
 * removeAllActivity can close everything except the main screen.
 */
package com.mimedor.elegantlife.tt;

import android.app.Activity;
import android.app.Application;

import com.android.components.ImageHelper;
import com.mimedor.elegantlife.bussinesshelper.CustomerHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序类：全局上下文、已打开的Activity列表、图片加载器初始化与登录用户恢复
 */
public class App extends Application {
	/**
	 * Set in onCreate; getContext returns null before the Application has been created.
	 */
	private static App m_App = null;

	/**
	 * 首次定位前为true，LocationCityView在首次定位成功后置为false
	 */
	public static boolean isInit = true;

	/**
	 * 主页当前选中的标签
	 */
	public int currentSelectedTab = 0;

	/**
	 * Each Activity appears at most once; addActivity ignores nulls and duplicates.
	 */
	private final List<Activity> m_ActivityList = new ArrayList<Activity>();
	private Activity m_CurrentActivity = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is published first, so getContext is already non-null for anything started
		// below.
		m_App = this;
		initImageLoader();
		// 恢复上次登录的用户，重启后仍为登录状态
		CustomerHelper.getCustomer(this);
	}

	private void initImageLoader() {
		// The image loader is a process singleton; skipping when it is already initialised keeps
		// the first configuration.
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		// Disk-cached images go under ImageHelper.CACHE_DIR with no size limit.
		ImageLoaderConfiguration m_Config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(ImageHelper.CACHE_DIR)))
				.build();
		ImageLoader.getInstance().init(m_Config);
	}

	public static App getContext() {
		return m_App;
	}

	public void setCurrentActivity(Activity p_Activity) {
		m_CurrentActivity = p_Activity;
	}

	public synchronized void addActivity(Activity p_Activity) {
		if (p_Activity != null && !m_ActivityList.contains(p_Activity)) {
			m_ActivityList.add(p_Activity);
		}
	}

	public synchronized void removeActivity(Activity p_Activity) {
		// Clears the current Activity only when it is the one being removed, so a stale reference
		// isn't kept.
		m_ActivityList.remove(p_Activity);
		if (m_CurrentActivity == p_Activity) {
			m_CurrentActivity = null;
		}
	}

	/**
	 * 关闭列表中除主页（MainActivity）外的所有Activity，回到主页
	 */
	public synchronized void removeAllActivity() {
		// For example, with [MainActivity, A, B] and B current, A and B are finished, the list
		// becomes [MainActivity] and the current Activity becomes null. Activities that are
		// already finishing are dropped from the list without a second finish call.
		List<Activity> m_Kept = new ArrayList<Activity>();
		for (Activity m_Activity : m_ActivityList) {
			if (m_Activity instanceof MainActivity) {
				m_Kept.add(m_Activity);
			} else if (!m_Activity.isFinishing()) {
				m_Activity.finish();
			}
		}
		m_ActivityList.clear();
		m_ActivityList.addAll(m_Kept);
		if (m_CurrentActivity != null && !m_Kept.contains(m_CurrentActivity)) {
			m_CurrentActivity = null;
		}
	}
}
