package com.lanvenor.analyticsone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanvenor.analytics.DotAnalytics;
import com.lanvenor.analyticsone.payloads.BasePayload;
import com.lanvenor.analyticsone.payloads.EventPayload;
import com.lanvenor.analyticsone.payloads.IdentifyPayload;
import com.lanvenor.analyticsone.payloads.ScreenPayload;
import com.lanvenor.analyticsone.payloads.SessionPayload;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityEventListener;

/**
 * AnalyticsOne这是一个集合外部所有分析系统的管理器。
 * 这个类分为如下几个步骤：
 * (1) The constructor is invoked with a custom context object
 * (2) All initialized (register callbacks) and emit "all-analytics"
 * 实现用户段的调用API，对外暴露交互的方法以及提供JavaScript接口。
 */
public class AnalyticsOne {
   //利用单例模式产生AnalyticsOne的实例
   private static final Map<Context, AnalyticsOne> sInstances = new HashMap<>();
   protected final static String GOOGLE_ANALYTICS_KEY = "Google Analytics";
   protected final static String UMENG_ANALYTICS_KEY = "Umeng Analytics";
   protected final static String ALL_ANALYTICS_KEY = "All Analytics";
   protected final static String DOT_ANALYTICS_KEY = "Dot Analytics";
   private static final String LOGTAG = "AnalyticsOne.Api";
   private static final long DEFAULT_TIMEOUT_MS = 3000;
   private final Application application;
   //Activity 事件以及交互事件的捕获者
   private final ActivityEventListener integrationManager;
   private final Context mContext;
   private LogLevel logLevel = LogLevel.INFO;
   // 是否自动跟踪activity的开启和关闭, 此方法设置后页面调用AnalyticsOne中的录入pageResume等方法将会失效。
   private boolean autoTracking = false;
   private String appId = null;
   private String deviceId = null;
   private JSONObject deftIdList = null;
   private final CountDownLatch latch = new CountDownLatch(1);

   AnalyticsOne(Context context) {
      mContext = context;
      // The cast requires the application context to be an Application instance.
      application = (Application) context.getApplicationContext();
      if (application == null) {
         throw new IllegalArgumentException("Application context must not be null.");
      }

      //默认启用UncaughtExceptionHandler
      enableUncaughtExceptionHandler();

      integrationManager = new ActivityEventListener.Builder() {
         @Override
         public ActivityEventListener build(AnalyticsOne analyticsOne) {
            return ActivityEventListener.create(analyticsOne);
         }
      }.build(this);

      /**
       * 注册回调，当自系统初始化完毕，分发callback
       */
      dispatchRegisterCallback();

      // Waits at most 3000 ms. The await result is ignored, so after a timeout construction
      // finishes and appId, deviceId and deftIdList may still be null. Callers of getInstance are
      // held for that time because both locks are held.
      try {
         // block main thread and waiting for latch on the first time initialization.
         latch.await(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
      } catch (InterruptedException e) {
         // logLevel is still the INFO default here, since no setter can run before construction
         // ends.
         if (logLevel.log()) {
            Utils.debug("Interrupted on awaiting analytics one initialization .");
         }
      }
   }

   /**
    * 按Application Context 返回单例
    */
   public synchronized static AnalyticsOne getInstance(Context context) {
      if (context == null) {
         Log.e(LOGTAG, "DotAnalytics.getInstance got a null context object!");
         return null;
      }

      synchronized (sInstances) {
         context = context.getApplicationContext();
         AnalyticsOne instance = sInstances.get(context);
         if (instance == null) {
            instance = new AnalyticsOne(context);
            sInstances.put(context, instance);
         }

         return instance;
      }
   }

   private void dispatchRegisterCallback() {
      // No action is needed for these two keys; registering them keeps the listener's callback set
      // complete.
      integrationManager.addCallback(GOOGLE_ANALYTICS_KEY, new Callback() {
         @Override
         public void onReady(Object object) {
         }
      });

      integrationManager.addCallback(UMENG_ANALYTICS_KEY, new Callback() {
         @Override
         public void onReady(Object object) {
         }
      });


      //当DotAnalytics初始化完毕之后，获得appid deviceid等基本的信息。
      integrationManager.addCallback(DOT_ANALYTICS_KEY, new Callback() {
         @Override
         public void onReady(Object ins) {
            // The object passed for DOT_ANALYTICS_KEY must be a DotAnalytics, or this cast throws.
            DotAnalytics dot = (DotAnalytics) ins;
            appId = dot.getAppId();
            deviceId = dot.getDeviceId();
            deftIdList = dot.getDeftIdList();
         }
      });

      //设置当分析系统初始化完毕的回调
      integrationManager.addCallback(ALL_ANALYTICS_KEY, new Callback() {
         @Override
         public void onReady(Object object) {
            // The latch count is 1, so only the first call releases the constructor; later calls
            // change nothing.
            latch.countDown();
            if (logLevel.log()) {
               Utils.debug("All analytics system initialized complete, sdk version: 1.2.0");
            }
         }
      });
   }

   /**
    * Null until the DOT_ANALYTICS_KEY callback has run.
    */
   public String getAppId() {
      return appId;
   }

   public String getDeviceId() {
      return deviceId;
   }

   public JSONObject getDeftIdList() {
      return deftIdList;
   }

   ///////////////////////////////////////////////////////////////////////////
   // User API                                                                         
   ///////////////////////////////////////////////////////////////////////////

   /**
    * This API of DotAnalytics records the identity of user‘s data.
    * 
    * @param anoId unique user identifier.
    */
   public void identify(String anoId) {
      if (Utils.isNullOrEmpty(anoId)) throw new IllegalArgumentException("id must not be null or empty.");
      //使用Payload类型IdentifyPayload
      submit(new IdentifyPayload(anoId));
   }

   ///////////////////////////////////////////////////////////////////////////
   // capture
   ///////////////////////////////////////////////////////////////////////////

   /**
    * Customize your target APIs to record specific events, user IDs, or screen names.
    *
    * @param eventId name of the event.
    */
   public void capture(String eventId) {
      // Defaults: pushState 7 sets all three bits kept below, captureModal 0 disables the
      // once-per-day check.
      capture(eventId, 7);
   }

   public void capture(String eventId, int pushState) {
      capture(eventId, pushState, 0);
   }

   public void capture(String eventId, int pushState, int captureModal) {
      if (Utils.isNullOrEmpty(eventId)) {
         throw new IllegalArgumentException("eventId must not be null or empty.");
      }

      // bit 1: record the event at most once per day
      if ((captureModal & 1) != 0) {
         // Compares the stored day with today's from curUTCDay; an equal value skips the event.
         if (getUVDay(eventId) == DateUtils.curUTCDay()) {
            return;
         }
         // The day is stored before the payload is submitted.
         putUVDay(eventId);
      }

      //使用Payload类型EventPayload
      submit(new EventPayload(eventId, pushState & 7));
   }

   /**
    * Customize your target APIs to record specific events, user IDs, or screen names.
    *
    * @param eventId name of the event.
    * @param properties properties that want to send out with the event.
    */
   public void capture(String eventId, Map<String, String> properties) {
      capture(eventId, properties, 7);
   }

   public void capture(String eventId, Map<String, String> properties, int pushState) {
      capture(eventId, properties, pushState, 0);
   }

   public void capture(String eventId, Map<String, String> properties, int pushState, int captureModal) {
      if (Utils.isNullOrEmpty(eventId)) {
         throw new IllegalArgumentException("eventId must not be null or empty.");
      }

      // Same once-per-day rule as capture(String, int, int).
      if ((captureModal & 1) != 0) {
         if (getUVDay(eventId) == DateUtils.curUTCDay()) {
            return;
         }
         putUVDay(eventId);
      }

      //使用Payload类型EventPayload
      submit(new EventPayload(eventId, properties, pushState & 7));
   }

   public void capture(String eventId, JSONObject properties) {
      capture(eventId, properties, 7);
   }

   public void capture(String eventId, JSONObject properties, int pushState) {
      capture(eventId, properties, pushState, 0);
   }

   public void capture(String eventId, JSONObject properties, int pushState, int captureModal) {
      if (Utils.isNullOrEmpty(eventId)) {
         throw new IllegalArgumentException("eventId must not be null or empty.");
      }

      // Same once-per-day rule as capture(String, int, int).
      if ((captureModal & 1) != 0) {
         if (getUVDay(eventId) == DateUtils.curUTCDay()) {
            return;
         }
         putUVDay(eventId);
      }

      //使用Payload类型EventPayload
      submit(new EventPayload(eventId, properties, pushState & 7));
   }

   /**
    * A missing store or key gives 0, which never equals a day from curUTCDay, so the first call
    * for an event always passes.
    */
   private int getUVDay (String eventId) {
      JSONObject info = StoredPreferencesUtils.getAppInfo(mContext, "UVDay");
      return JSONUtils.getIntFromJson(info, eventId, 0);
   }

   /**
    * Reads the whole UVDay object, sets this event's day and writes the whole object back.
    */
   private void putUVDay (String eventId) {
      JSONObject info = StoredPreferencesUtils.getAppInfo(mContext, "UVDay");
      info = JSONUtils.putValToJson(info, eventId, DateUtils.curUTCDay());
      StoredPreferencesUtils.putAppInfo(mContext, "UVDay", info);
   }

   ///////////////////////////////////////////////////////////////////////////
   // pageResume & pagePause  pageResume & pagePause                                     
   ///////////////////////////////////////////////////////////////////////////

   /**
    * The function 'pageResume' is different with 'pagePause', which shoudle be called together. Due to that, it should be called at onResume function in your class.
    *
    * @param activity The activity instance.
    * @param pageName Name of the page.
    */
   public void pageResume(Activity activity, String pageName) {
      // This check comes before the null check, so with auto tracking on a null activity is
      // accepted without error.
      if (autoTracking) {
         if (logLevel.log()) {
            Utils.debug("Auto activity tracking is enabled, no need do this again.");
         }
         return;
      }
      if (activity == null) {
         throw new IllegalArgumentException("activity must not be null.");
      }
      //使用Payload类型ScreenPayload
      submit(new ScreenPayload(activity, pageName, ScreenPayload.ScreenState.resume));
   }

   /**
    * The function 'pagePause' is different with 'pageResume', which should be called together. Due to that, it should be called at onPause function in your class.
    *
    * @param activity The activity instance.
    * @param pageName Name of the page.
    */
   public void pagePause(Activity activity, String pageName) {
      if (autoTracking) {
         if (logLevel.log()) {
            Utils.debug("Auto activity tracking is enabled, no need do this again.");
         }
         return;
      }
      if (activity == null) {
         throw new IllegalArgumentException("activity must not be null.");
      }
      //使用Payload类型ScreenPayload
      submit(new ScreenPayload(activity, pageName, ScreenPayload.ScreenState.pause));
   }

   ///////////////////////////////////////////////////////////////////////////
   // sessionResume & sessionPause sessionResume & sessionPause
   ///////////////////////////////////////////////////////////////////////////

   /**
    * Manually start the session, which is paired with {@code sessionPause} to make sure the complete collection of the session data in app.
    *
    * @param activity The current activity instance. Usually, call {@code sessionResume()} in your
    * activity's {@link Activity#onResume()} method.
    */
   public void sessionResume(Activity activity) {
      if (autoTracking) {
         if (logLevel.log()) {
            Utils.debug("Auto session tracking is enabled, no need do this again.");
         }
         return;
      }
      if (activity == null) {
         throw new IllegalArgumentException("activity must not be null.");
      }

      //使用Payload类型SessionPayload
      submit(new SessionPayload(activity, SessionPayload.SessionState.resume));
   }

   /**
    * Manually end the session, which is paired with {@code sessionResume} to make sure the complete collection of the session data in app.
    *
    * @param activity The current activity instance. Usually, call {@code sessionPause()} in your
    * activity's {@link Activity#onPause()} method.
    */
   public void sessionPause(Activity activity) {
      if (autoTracking) {
         if (logLevel.log()) {
            Utils.debug("Auto session tracking is enabled, no need do this again.");
         }
         return;
      }
      if (activity == null) {
         throw new IllegalArgumentException("activity must not be null.");
      }
      // 使用Payload类型SessionPayload
      submit(new SessionPayload(activity, SessionPayload.SessionState.pause));
   }

   ///////////////////////////////////////////////////////////////////////////
   // If you want to support hybrid apps, please add following code in your app before loading webpage.

   /**
    * for website that not uses setWebChromeClient  for website that not uses setWebChromeClient
    */
   public void registerJSInterface(WebView webView) {
      if (webView == null) {
         throw new IllegalArgumentException("webview must not be null.");
      }
      new JsIntercepterInterface().register(this, webView, null);
   }

   /**
    * for website that already uses setWebChromeClient  for website that already uses setWebChromeClient
    */
   public void registerJSInterface(WebView webView, WebChromeClient client) {
      if (webView == null) {
         throw new IllegalArgumentException("webview must not be null.");
      }
      new JsIntercepterInterface().register(this, webView, client);
   }

   // ---------- For JSInterface Start
   /**
    * Submit the payload to processor manager
    *
    * @param payload payload to be submitted
    */
   void submit(BasePayload payload) {
      if (logLevel.log()) {
         Utils.debug("Created payload %s.", payload);
      }
      integrationManager.dispatch(payload);
   }

   public void showToast(String text) {
      if (logLevel.log()) {
         Utils.debug("Js Invoker Native Debug Function");
      }
      Toast.makeText(application, text, Toast.LENGTH_LONG).show();
   }
   // ---------- For JSInterface End

   /**
    * Using this method to enable/disable automatically action tracking.
    *
    * @param autoTracking enable/disable automatically tracking
    */
   public void enableAutoTracking(boolean autoTracking) {
      // The field alone gates the manual page and session calls; the listener receives the same
      // flag for its own tracking.
      this.autoTracking = autoTracking;
      integrationManager.setAutoTracking(autoTracking);
   }

   public Application getApplication() {
      return application;
   }

   public LogLevel getLogLevel() {
      return logLevel;
   }

   public void setLogLevel(LogLevel logLevel) {
      this.logLevel = logLevel;
   }

   private synchronized void enableUncaughtExceptionHandler() {
      // Captured once, at install time, so the chain keeps the handler that existed then.
      final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
         @Override
         public void uncaughtException(final Thread t, final Throwable e) {
            StringWriter str = new StringWriter();
            PrintWriter pw = new PrintWriter(str);
            // With a null throwable the stack trace recorded is an empty string.
            if (e != null) {
               e.printStackTrace(pw);
            }

            JSONObject ex = new JSONObject();
            try {
               ex.put("StackTrace", str.toString());
            } catch (JSONException ignore) {
            }

            // Uses pushState 7 and captureModal 0, so every crash is recorded, not only the first
            // of the day.
            AnalyticsOne.this.capture("AnalyticsOneException", ex);

            // Passing on to the previous handler keeps the platform's normal crash handling.
            if (defaultHandler != null) {
               defaultHandler.uncaughtException(t, e);
            }
         }
      });
   }

   ///////////////////////////////////////////////////////////////////////////
   // AnalyticsOne log level
   ///////////////////////////////////////////////////////////////////////////
   public enum LogLevel {
      /**
       * Don't enable any logs.
       */
      NONE,

      /**
       * Enable important logs.
       */
      INFO,

      /**
       * Enable all logs.
       */
      VERBOSE;

      /**
       * INFO and VERBOSE both enable logging; only NONE silences it.
       */
      public boolean log() {
         return this != NONE;
      }
   }

   /**
    * Called once for each key registered with addCallback, with that system's instance.
    */
   public interface Callback {
      /**
       * 每当一个分析系统准备就绪的时候触发此方法
       *
       * @param object 系统输入
       */
      void onReady(Object object);
   }
}
