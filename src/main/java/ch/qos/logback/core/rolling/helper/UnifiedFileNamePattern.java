/*
 * Rewrites every Date argument through DateUtils.ts2UTC before the pattern formats it, in both the
 * single-argument and the multi-argument conversion; all other arguments pass through unchanged.
 */
package ch.qos.logback.core.rolling.helper;

import ch.qos.logback.core.Context;

import com.lanvenor.analytics.utils.DateUtils;

import java.util.Date;

/**
 * A file name pattern whose dates follow the analytics clock (DateUtils.ts2UTC, UTC when the
 * policy's ENABLE_UTC is on), so that rolled log names and the archives TBRPPolicy names with
 * DateUtils.curUTC() tell the same hour.
 */
public class UnifiedFileNamePattern extends FileNamePattern {

    public UnifiedFileNamePattern(String patternArg, Context contextArg) {
        super(patternArg, contextArg);
    }

    @Override
    public String convertMultipleArguments(Object... objectList) {
        // Cloned so the caller's array keeps its original Date objects.
        Object[] unified = objectList.clone();
        for (int i = 0; i < unified.length; i++) {
            unified[i] = unify(unified[i]);
        }
        return super.convertMultipleArguments(unified);
    }

    @Override
    public String convert(Object o) {
        return super.convert(unify(o));
    }

    private static Object unify(Object o) {
        // Only Date values are changed, and whatever ts2UTC returns is handed to the pattern as
        // the replacement argument.
        return o instanceof Date ? DateUtils.ts2UTC(((Date) o).getTime()) : o;
    }
}
