/*
 * Null-tolerant org.json helpers for this package. Readers return a caller default or null when
 * the object, the key or a conversion is missing. Writers swallow JSONException, so analytics code
 * can use stored JSON without exception handling.
 */
package com.lanvenor.analyticsone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Some common operations on JSON objects.
 */
public class JSONUtils {

   private JSONUtils () {
   }

   /**
    * Returns the string value of a JSONObject, or {@code null}.
    */
   public static String optionalStringKey (JSONObject jsonObject, String key)
         throws JSONException {
      // Returns null for an absent key or a JSON null value; a null object throws, since has runs
      // first.
      return (!jsonObject.has(key) || jsonObject.isNull(key)) ? null : jsonObject.getString(key);
   }
   
   /**
    * Fill key value pairs into json object. Only if value is string type and will not be put into json object if
    * value length is zero.
    */
   public static void fillJSONIfValuesNotEmpty(JSONObject json, String... keyValues) {
      // One try surrounds the loop, so a failing put ends it and the earlier pairs stay in place.
      try {
         // Only an even, non-empty argument list is used; null or empty values are skipped, so
         // ("k","v","x",null) sets just k.
         if (keyValues.length > 0 && keyValues.length % 2 == 0) {
            for (int i = 0; i < keyValues.length; i += 2) {
               String key = keyValues[i];
               String value = keyValues[i + 1];
               if (value != null && value.length() > 0) {
                  json.put(key, value);
               }
            }
         }
      } catch (JSONException ignore) {
      }
   }

   public static String json2Str (JSONObject json) {
      if (json == null) {
         return null;
      }
      return json.toString();
   }

   public static int getIntFromJson (JSONObject json, String key, int defaultIntVal) {
      int intVal = defaultIntVal;
      try {
         if (json != null && json.has(key)) {
            // AnalyticsOne reads its stored per-event day through this method; a stored value that
            // isn't a number is printed and the default is returned.
            intVal = json.getInt(key);
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return intVal;
   }

   public static long getLongFromJson (JSONObject json, String key, long defaultLongVal) {
      long longVal = defaultLongVal;
      try {
         if (json != null && json.has(key)) {
            longVal = json.getLong(key);
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return longVal;
   }

   public static String getStrFromJson (JSONObject json, String key) {
      String strVal = null;
      try {
         if (json != null && json.has(key)) {
            strVal = json.getString(key);
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return strVal;
   }

   public static boolean getBoolFromJson (JSONObject json, String
         key, boolean defaultBoolVal) {
      boolean boolVal = defaultBoolVal;
      try {
         if (json != null && json.has(key)) {
            boolVal = json.getBoolean(key);
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return boolVal;
   }

   public static JSONObject putValToJson (JSONObject json, String key, Object val) {
      // Creates an object when given null, so the result, not the argument, holds the value;
      // AnalyticsOne writes the returned object back.
      if (json == null) {
         json = new JSONObject();
      }
      try {
         json.put(key, val);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      return json;
   }
}
