package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.filetransfer.AccessRule;
import com.elrorio.util.Assert;

import java.util.Calendar;
import java.util.Date;

public abstract class TimeAccessRule implements AccessRule<Date> {

    protected long startTime;
    protected long endTime;
    private static final String endTimeMessage = unmask(toXorChars(""));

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
        Assert.greaterOrEqual(endTime, startTime, endTimeMessage);
        this.endTime = endTime;
    }

    public final boolean accept(Date now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        synchronized (this) {
            if (!isApplicable(calendar)) {
                return true;
            }
            return isAllowed(calendar);
        }
    }

    protected abstract boolean isApplicable(Calendar date);

    protected abstract boolean isAllowed(Calendar date);

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '!';
        }
        return chars;
    }

    private static String unmask(char[] src) {
        for (int i = 0, len = src.length; i < len; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 'A';
                    break;
                case 1:
                    mask = '_';
                    break;
                case 2:
                    mask = 0x19;
                    break;
                case 3:
                    mask = 0x17;
                    break;
                default:
                    mask = '!';
                    break;
            }
            src[i] ^= mask;
        }
        return new String(src).intern();
    }
}
