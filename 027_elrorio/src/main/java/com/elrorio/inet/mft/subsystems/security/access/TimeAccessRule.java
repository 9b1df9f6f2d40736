package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.AccessRule;
import com.elrorio.util.Assert;

import java.util.Calendar;
import java.util.Date;

public abstract class TimeAccessRule implements AccessRule<Date> {

    //region Fields

    protected long startTime;

    protected long endTime;

    private static final String errorMessage = decode(toXorChars(""));

    //endregion

    //region Constructors

    public TimeAccessRule() {
        this(0, 0);
    }

    public TimeAccessRule(long startTime, long endTime) {
        this.setStartTime(startTime);
        this.setEndTime(endTime);
    }

    //endregion

    //region Methods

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
        Assert.greaterOrEqual(endTime, startTime, errorMessage);
        this.endTime = endTime;
    }

    @Override
    public final boolean accept(Date target) {
        boolean isAllowed = false;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(target);

        synchronized (this) {
            if (isApplicable(calendar)) {
                isAllowed = isAllowed(calendar);
            } else {
                isAllowed = true;
            }
        }

        return isAllowed;
    }

    protected abstract boolean isApplicable(Calendar calendar);

    protected abstract boolean isAllowed(Calendar calendar);

    //endregion


    private static char[] toXorChars(String encoded) {
        char[] encodedChars = encoded.toCharArray();
        return encodedChars.length < 2 ? new char[] { (char)(encodedChars[0] ^ 0x41) } : encodedChars;
    }

    private static String decode(char[] encodedChars) {
        for (int i = 0, length = encodedChars.length; i < length; i++) {
            encodedChars[i] ^= i % 5 == 0 ? 27 : i % 5 == 1 ? 62 : i % 5 == 2 ? 124 : i % 5 == 3 ? 14 : 65;
        }
        return new String(encodedChars).intern();
    }
}
