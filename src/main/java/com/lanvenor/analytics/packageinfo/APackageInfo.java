/*
 * Reads the host app's package name, version, signing certificates and channel meta-data once, in
 * the constructor, and serves them through the PackageInfo getters. getPackageInfo joins the name,
 * version name, version code and channel with the Tokener.TAB() separator and leaves the signature
 * out. If the package lookup fails, the error is logged and the remaining fields keep their
 * defaults: versionName and signature null, versionCode 0 and channelName "NULL".
 */
package com.lanvenor.analytics.packageinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lanvenor.analytics.InternalLog;
import com.lanvenor.analytics.utils.Tokener;

public class APackageInfo extends PackageInfo {

   private String packageName;

   private String versionName;

   private int versionCode;

   /**
    * This value is kept when a lookup throws or when the app has no meta-data bundle.
    */
   private String channelName = "NULL";

   private String signature;

   public APackageInfo(Context context) {

      PackageManager pm = context.getPackageManager();
      StringBuilder sb = new StringBuilder();
      try {
         // Assigned before the lookups, so it is still set if getPackageInfo throws.
         packageName = context.getPackageName();
         android.content.pm.PackageInfo packageInfo = pm.getPackageInfo(packageName,
               PackageManager.GET_SIGNATURES);
         versionName = packageInfo.versionName;
         versionCode = packageInfo.versionCode;
         Signature[] signs = packageInfo.signatures;
         // Each certificate's character form is appended with no separator, so two signatures come
         // out as one long string.
         for (Signature sig : signs) {
            sb.append(sig.toCharsString());
         }
         signature = sb.toString();

         // channel name comes from the UMENG_CHANNEL meta-data
         ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
               PackageManager.GET_META_DATA);
         if (appInfo != null && appInfo.metaData != null) {
            // If the bundle exists but lacks the key, get returns null and String.valueOf yields
            // the text "null", which differs from the "NULL" default.
            channelName = String.valueOf(appInfo.metaData.get("UMENG_CHANNEL"));
         }
      } catch (PackageManager.NameNotFoundException e) {
         InternalLog.logError(context, "AndroidPackageInfo",
               "System information constructed with a context that apparently"
                     + " doesn't exist.", e);
      }
   }

   @Override
   public String getPackageName() {
      return packageName;
   }

   @Override
   public int getVersionCode() {
      return versionCode;
   }

   @Override
   public String getVersionName() {
      return versionName;
   }

   @Override
   public String getChannelName() {
      return channelName;
   }

   @Override
   public String getSignature() {
      return signature;
   }

   @Override
   public String getPackageInfo() {
      return getPackageName() + Tokener.TAB()
            + getVersionName() + Tokener.TAB()
            + getVersionCode() + Tokener.TAB()
            + getChannelName();
   }
}
