/*
 * Time helpers for this package with no UTC policy switch: the UTC methods always subtract the
 * zone and daylight offsets, so a millisecond value read back in the device zone shows UTC
 * wall-clock time.
 */
package com.lanvenor.analyticsone;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

   public static Long curDate () {
      return Calendar.getInstance(Locale.ENGLISH).getTimeInMillis();
   }

   public static Long curUTC () {
      Calendar c = Calendar.getInstance(Locale.ENGLISH);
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
      Calendar c = Calendar.getInstance(Locale.ENGLISH);
      c.setTimeInMillis(timestamp);
      // The offsets are read after setTimeInMillis, so daylight saving is judged at the given
      // timestamp.
      c.add(Calendar.MILLISECOND,
            -(c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)));
      return c.getTime();
   }


   public static int curDateDay () {
      Calendar c = Calendar.getInstance(Locale.ENGLISH);
      c.setTimeInMillis(curDate());
      // Gives only the day of the month, 1 to 31, so 1 February and 1 March both return 1.
      return c.get(Calendar.DAY_OF_MONTH);
   }

   /**
    * Used by the once-per-day check in AnalyticsOne; the year times 1000 plus the day of the year,
    * e.g. 2024032 for 1 February 2024, so no two dates share it.
    */
   public static int curUTCDay () {
      Calendar c = Calendar.getInstance(Locale.ENGLISH);
      c.setTimeInMillis(curUTC());
      return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
   }

   public static String formatDate (long timestamp, String format) {
      SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
      // The pattern is applied in the device time zone, with English month and day names.
      return sdf.format(ts2Date(timestamp));
   }
}
