/*
 * Holds limits for IP authorization attempts: a maximum attempt count, a maximum timeout and a
 * restoring timeout.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class IPAuthorizationServiceDescriptor implements ServiceDescriptor {

    public static final int DEFAULT_ATTEMPTS = 3;
    public static final long DEFAULT_TIMEOUT = 60000;

    private int maxAttempts;
    private long maxTimeout;
    private long restoringTimeout;

    public IPAuthorizationServiceDescriptor(int maxAttempts, long maxTimeout, long restoringTimeout) {
        setMaxAttempts(maxAttempts);
        setMaxTimeout(maxTimeout);
        setRestoringTimeout(restoringTimeout);
    }

    public IPAuthorizationServiceDescriptor() {}

    public int getMaxAttempts() {
        // Only an unset field is 0, since the setter requires more than 0; a default instance
        // therefore reports 3 attempts and a timeout of 60000.
        return maxAttempts > 0 ? maxAttempts : DEFAULT_ATTEMPTS;
    }

    public void setMaxAttempts(int maxAttempts) {
        Assert.greater(maxAttempts, 0L, "bad value");

        this.maxAttempts = maxAttempts;
    }

    public long getMaxTimeout() {
        return maxTimeout > 0 ? maxTimeout : DEFAULT_TIMEOUT;
    }

    public void setMaxTimeout(long maxTimeout) {
        Assert.greater(maxTimeout, 0L, "bad value");

        this.maxTimeout = maxTimeout;
    }

    public long getRestoringTimeout() {
        // Unlike the other two values, zero is a valid setting here and is returned as is, with no
        // default substituted.
        return restoringTimeout;
    }

    public void setRestoringTimeout(long restoringTimeout) {
        Assert.greaterOrEqual(restoringTimeout, 0L, "Bad restoring timeout value.");

        this.restoringTimeout = restoringTimeout;
    }

    public String toString() {
        return "IP Authorization";
    }

}
