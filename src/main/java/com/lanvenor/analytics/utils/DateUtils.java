/*
 * Time helpers that return the current time, a timestamp as a Date, a day number or a formatted
 * string. The UTC variants shift epoch milliseconds back by the zone and daylight offsets, so
 * reading the result in the device zone shows UTC wall-clock time. They fall back to the plain
 * local values when PolicyParser.ENABLE_UTC is false.
 */
package com.lanvenor.analytics.utils;

import com.lanvenor.analytics.PolicyParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

   public static Long curDate () {
      return Calendar.getInstance(Locale.ENGLISH).getTimeInMillis();
   }

   public static Long curUTC () {
      if (!PolicyParser.ENABLE_UTC) {
         return curDate();
      }

      Calendar c = Calendar.getInstance(Locale.ENGLISH);
      // For example, at UTC+8 with no daylight saving the offsets sum to 28,800,000 ms, so the
      // result is eight hours earlier than curDate().
      c.add(Calendar.MILLISECOND,
            -(c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)));
      return c.getTimeInMillis();
   }

   public static Date ts2Date (long timestamp) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(timestamp);
      return calendar.getTime();
   }

   public static Date ts2UTC (long timestamp) {
      if (!PolicyParser.ENABLE_UTC) {
         return ts2Date(timestamp);
      }

      Calendar c = Calendar.getInstance(Locale.ENGLISH);
      // The time is set before the offsets are read, so the daylight offset is the one in force at
      // the given timestamp, not now.
      c.setTimeInMillis(timestamp);
      c.add(Calendar.MILLISECOND,
            -(c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)));
      return c.getTime();
   }


   /**
    * The year times 1000 plus the day of the year, e.g. 2024032 for 1 February 2024, in the device
    * time zone; no two dates share it.
    */
   public static int curDateDay () {
      Calendar c = Calendar.getInstance(Locale.ENGLISH);
      c.setTimeInMillis(curDate());
      return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
   }

   public static int curUTCDay () {
      if (!PolicyParser.ENABLE_UTC) {
         return curDateDay();
      }

      Calendar c = Calendar.getInstance(Locale.ENGLISH);
      c.setTimeInMillis(curUTC());
      return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
   }

   public static String formatDate (long timestamp, String format) {
      SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
      return sdf.format(ts2Date(timestamp));
   }
}
