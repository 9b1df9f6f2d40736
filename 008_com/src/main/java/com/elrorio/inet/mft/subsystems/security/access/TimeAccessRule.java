package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.managedtransfer.AccessRule;
import com.elrorio.util.Assert;

import java.util.Calendar;
import java.util.Date;

public abstract class TimeAccessRule implements AccessRule<Date> {

    protected long startTime;
    protected long endTime;
    private static final String rangeMessage = decode(toCharBuffer(""));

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

    public final boolean accept(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        synchronized (this) {
            if (!isApplicable(calendar)) {
                return true;
            }

            return isAllowed(calendar);
        }
    }

    protected abstract boolean isApplicable(Calendar calendar);

    protected abstract boolean isAllowed(Calendar calendar);

    private static char[] toCharBuffer(String val) {
        char[] ch = val.toCharArray();
        if (ch.length < 2) {
            ch[0] ^= 'L';
        }
        return ch;
    }

    private static String decode(char[] ch) {
        char[] p = ch;
        for (int i = 0, len = p.length; len > i; i++) {
            p[i] = (char) (p[i] ^ (i % 5 == 0 ? 7 : (i % 5 == 1 ? 98 : (i % 5 == 2 ? 93 : (i % 5 == 3 ? 74 : 76)))));
        }
        return new String(p).intern();
    }
}
