package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.Filter;
import com.elrorio.util.Assert;

import java.util.Calendar;
import java.util.Date;

public abstract class TimeAccessRule implements Filter<Date> {

    protected long startTime;
    protected long endTime;
    public static boolean skipChecks;
    private static final String rangeMessage = xorDecode(toXorChars(""));

    public TimeAccessRule() {
        this(0, 0);
    }

    public TimeAccessRule(long startTime, long endTime) {
        setStartTime(startTime);
        setEndTime(endTime);
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        Assert.notNull(startTime);
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        Assert.greaterOrEqual(endTime, startTime, rangeMessage);
        this.endTime = endTime;
    }

    public final boolean accept(Date time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);

        // Rules that do not apply to the given time never deny access.
        synchronized (this) {
            return isApplicable(calendar) ? isAllowed(calendar) : true;
        }
    }

    protected abstract boolean isApplicable(Calendar cal);

    protected abstract boolean isAllowed(Calendar cal);

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 63);
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        int n = 0;
        int len = chars.length;
        while (n < len) {
            chars[n] = (char) (chars[n] ^ (((n % 5) == 0) ? 63 : (((n % 5) == 1) ? 68 : (((n % 5) == 2) ? 2 : (((n % 5) == 3) ? 123 : 63)))));
            n++;
        }
        return new String(chars).intern();
    }
}
