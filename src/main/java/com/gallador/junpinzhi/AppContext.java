/*
 * Sets up the process-wide state when the app starts, then hands it out to the rest of the
 * program. onCreate runs a fixed sequence of steps. It stores the singleton and the network
 * clients, reads screen metrics and package or channel data, builds the controllers, opens the
 * image cache and database objects, and installs the crash handler and stats. The results live in
 * static fields or instance fields. Callers reach them through get() or get(Context) and the
 * getters, which return whatever the startup steps stored. Nothing here refreshes them afterwards.
 */
package com.gallador.junpinzhi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.mcxiaoke.next.utils.LogUtils;
import com.mcxiaoke.next.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.gallador.junpinzhi.controller.CacheController;
import com.gallador.junpinzhi.controller.DataController;
import com.gallador.junpinzhi.controller.OfflineController;
import com.gallador.junpinzhi.controller.PreferenceController;
import com.gallador.junpinzhi.controller.StateMachine;
import com.gallador.junpinzhi.controller.TaskController;
import com.gallador.junpinzhi.db.AppDataStore;
import com.gallador.junpinzhi.db.DAOPostsLike;
import com.gallador.junpinzhi.db.DAOReadMark;
import com.gallador.junpinzhi.db.DBHelper;
import com.gallador.junpinzhi.net.loopj.NetLoopjClient;
import com.gallador.junpinzhi.net.volley.NetApiVolleyClient;
import com.gallador.junpinzhi.theme.AppTheme;
import com.gallador.junpinzhi.util.CommonUtil;
import com.gallador.junpinzhi.util.ImageUtils;
import com.gallador.junpinzhi.util.StatUtils;
import com.gallador.junpinzhi.wxapi.WeixinHelper;
import com.umeng.socialize.controller.UMSocialService;

public class AppContext extends Application {
    public static final String TAG = AppContext.class.getSimpleName();
    public static final boolean DEBUG = BuildConfig.DEBUG;
    /**
     * Shared network clients created in initApp; they stay null until onCreate has run.
     */
    public static NetApiVolleyClient mNetApiVolleyClient;
    public static NetLoopjClient mNetLoopjClient;
    public DBHelper dbHelper;
    public DAOPostsLike daoPostsLike;
    public DAOReadMark daoReadMark;
    /**
     * Manifest meta-data keys read in initPackageInfo to fill the two channel fields below.
     */
    private static final String META_GALLADOR_CHANNEL = "Gallador_Channel";
    private static final String META_UMENG_CHANNEL = "UMENG_CHANNEL";
    /**
     * Filled once by initPackageInfo; if the package lookup throws, these keep null or 0.
     */
    private static String sVersionName;
    private static String sGalladorChannel;
    private static String sUmengChannel;
    private static AppContext sInstance;
    private static int sVersionCode;
    private PreferenceController mPreferenceController;
    private DataController mDataController;
    private TaskController mTaskController;
    private CacheController mCacheController;
    private AppTheme mAppTheme;
    private OfflineController mOfflineController;
    private IWXAPI mWeixinApi;
    /**
     * Pixel values and their dp counterparts are captured together in initResources and never
     * recomputed, so they keep their startup values even after rotation.
     */
    private float mDensity;
    private int mScreenWidth;
    private int mRawScreenWidth;
    private int mScreenHeight;
    private int mRawScreenHeight;
    private int mStatusBarHeight;
    private int mSystemBarHeight;
    private int mActionBarHeight;
    private int mStatusBarHeightDp;
    private int mSystemBarHeightDp;
    private int mActionBarHeightDp;
    private AppDataStore mDataStore;
    /**
     * Generated in initApp through CommonUtil.generateUUID before any controller is built.
     */
    private String mUDID;
    public  UMSocialService umSocialService_Share;

    /**
     * Returns null until initApp has assigned sInstance during onCreate.
     */
    public static AppContext get() {
        return sInstance;
    }

    /**
     * Works from any Context of this app, but the cast throws ClassCastException if the
     * application object is not an AppContext.
     */
    public static AppContext get(Context context) {
        return (AppContext) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so get() is already non-null for every later step that calls it.
        initApp();
        initResources();
        initPackageInfo();
        // Must come before initData, which calls setup() on the DataController created here.
        initControllers();
        initData();
        initStat();
        // Registered last, after the controllers and data layer exist.
        WeixinHelper.register(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // release memory
        ImageLoader.getInstance().clearMemoryCache();
        // Drops the in-memory image cache and the app cache controller together so both release
        // memory.
        getCacheController().clear();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    private void initApp() {
        sInstance = this;
        mUDID = CommonUtil.generateUUID(this);
        // With readAgain false, defaults from R.xml.settings are written only the first time, so
        // values the user has changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        mNetApiVolleyClient = new NetApiVolleyClient(this);
        mNetLoopjClient = new NetLoopjClient();
        LogUtils.v(TAG, "initApp()");
    }

    private void initResources() {
        LogUtils.v(TAG, "initResources");
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Keeps both the metrics size and the ViewUtils raw size, so callers can pick whichever
        // they need.
        Point point = ViewUtils.getScreenRawSize(display);
        mDensity = metrics.density;
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        mRawScreenWidth = point.x;
        mRawScreenHeight = point.y;
        mStatusBarHeight = ViewUtils.getStatusBarHeight(this);
        mActionBarHeight = ViewUtils.getActionBarHeight(this);
        mSystemBarHeight = ViewUtils.getSystemBarHeight(this);
        mStatusBarHeightDp = ViewUtils.getStatusBarHeightInDp(this);
        mActionBarHeightDp = ViewUtils.getActionBarHeightInDp(this);
        mSystemBarHeightDp = ViewUtils.getSystemBarHeightInDp(this);
    }

    private void initPackageInfo() {
        LogUtils.v(TAG, "initPackageInfo");
        PackageManager pm = getPackageManager();
        try {
            // Two getPackageInfo calls read name and code; the same flags return the same package
            // entry.
            sVersionName = pm.getPackageInfo(getPackageName(), 0).versionName;
            sVersionCode = pm.getPackageInfo(getPackageName(), 0).versionCode;
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // Channel values come from the application meta-data bundle under the keys declared
            // above.
            sGalladorChannel = metaData.getString(META_GALLADOR_CHANNEL);
            sUmengChannel = metaData.getString(META_UMENG_CHANNEL);
        } catch (PackageManager.NameNotFoundException e) {
            // On NameNotFoundException the statics stay unset and startup continues.
            e.printStackTrace();
        }
    }

    private void initControllers() {
        LogUtils.v(TAG, "initControllers()");
        mPreferenceController = new PreferenceController(this);
        mDataController = new DataController(this);
        mTaskController = new TaskController(this);
        mDataStore = new AppDataStore(this);
        mCacheController = new CacheController(this);
        mOfflineController = new OfflineController(this);
        mAppTheme = new AppTheme(this);
        mWeixinApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
    }

    private void initData() {
        // 初始化图片缓存
        ImageUtils.initImageLoader(this);
        // The two DAO objects share this single DBHelper instance.
        dbHelper = DBHelper.getInstance(this);
        daoPostsLike = new DAOPostsLike(dbHelper);
        daoReadMark = new DAOReadMark(dbHelper);
        mDataController.setup();
        // Set last, so the init-complete flag turns true only after all the setup above has
        // returned.
        StateMachine.getInstance().setInitComplete(true);
    }

    private void initStat() {
        LogUtils.v(TAG, "initStat()");
        // Debug mode follows the DEBUG flag from BuildConfig, which is false here.
        StatUtils.setDebugMode(this, DEBUG);
        // This replaces the process-wide default handler. Uncaught exceptions are logged, then
        // handed to the handler that was installed before, which ends the process.
        setUncaughtExceptionHandlers();
        // Stats start only after the crash handler is in place.
        StatUtils.init(this);
    }

    public static String getChannel() {
        return sGalladorChannel;
    }

    public static String getUmengChannel() {
        return sUmengChannel;
    }

    /**
     * A literal, independent of the package name reported by getPackageName().
     */
    public static String getPackage() {
        return "com.gallador.junpinzhi";
    }

    public static int getVersionCode() {
        return sVersionCode;
    }

    public static String getVersionName() {
        return sVersionName;
    }

    /**
     * The constant is on the left, so a null channel gives false; "gallador" + "test" in any case,
     * such as "galladortest", gives true.
     */
    public static boolean isTest() {
        return "GalladorTest".equalsIgnoreCase(getChannel());
    }

    private void setUncaughtExceptionHandlers() {
        // Captured before replacing the default so the new handler can chain to it.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                LogUtils.e(TAG, "uncaughtException:" + ex);
                // Logs the message and then the full throwable through the LogUtils fe call.
                LogUtils.fe(TAG, ex);
                // When no handler was installed before, the exception is only logged.
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });

    }

    /**
     * Delegates to the AppTheme built in initControllers, so it needs onCreate to have run.
     */
    public void applyTheme(Activity act) {
        getAppTheme().applyTheme(act);
    }

    public int getActionBarHeight() {
        return mActionBarHeight;
    }

    public int getActionBarHeightDp() {
        return mActionBarHeightDp;
    }

    public AppDataStore getAppDataStore() {
        return mDataStore;
    }

    public AppTheme getAppTheme() {
        return mAppTheme;
    }

    public CacheController getCacheController() {
        return mCacheController;
    }

    /**
     * Reads the mode from the same AppTheme instance that applyTheme uses.
     */
    public AppTheme.ThemeMode getCurrentTheme() {
        return getAppTheme().getTheme();
    }

    public DataController getDataController() {
        return mDataController;
    }

    public float getDensity() {
        return mDensity;
    }

    public OfflineController getOfflineController() {
        return mOfflineController;
    }

    public PreferenceController getPreferenceController() {
        return mPreferenceController;
    }

    public int getRawScreenHeight() {
        return mRawScreenHeight;
    }

    public int getRawScreenWidth() {
        return mRawScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getStatusBarHeight() {
        return mStatusBarHeight;
    }

    public int getStatusBarHeightDp() {
        return mStatusBarHeightDp;
    }

    public int getSystemBarHeight() {
        return mSystemBarHeight;
    }

    public int getSystemBarHeightDp() {
        return mSystemBarHeightDp;
    }

    public TaskController getTaskController() {
        return mTaskController;
    }

    public String getUDID() {
        return mUDID;
    }

    public IWXAPI getWeixinApi() {
        return mWeixinApi;
    }
}
