package com.elrorio.inet.mft.management.server;

import java.util.Date;

public class ExpiryWindow {
    private final long activeValue;
    private final long expiredValue;

    public static boolean enabled;

    public ExpiryWindow(long activeValue, long expiredValue) {
        this.activeValue = activeValue;
        this.expiredValue = expiredValue;
    }

    public long valueAt(Date expiry, long creationDate) {
        return isExpired(expiry, creationDate) ? expiredValue : activeValue;
    }

    public boolean isValueBefore(long value, Date expiry, long creationDate) {
        return isExpired(expiry, creationDate) ? 
            expiredValue < value : activeValue < value;
    }

    private boolean isExpired(Date expiry, long creationDate) {

        if (expiry == null) return false;

        long now = System.currentTimeMillis();
        long expiryDate = expiry.getTime();

        return (expiryDate < now || now < creationDate);
    }
}
