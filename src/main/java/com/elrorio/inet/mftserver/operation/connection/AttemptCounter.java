package com.elrorio.inet.mftserver.operation.connection;

import com.elrorio.util.Clock2;

import java.util.concurrent.atomic.AtomicInteger;

public class AttemptCounter {

    private final long createdTime;
    private final AtomicInteger count;

    public AttemptCounter() {
        createdTime = Clock2.currentTime();
        count = new AtomicInteger(0);
    }

    public AttemptCounter increment() {
        count.incrementAndGet();
        return this;
    }

    public boolean isThresholdReached(int maxAttempts, long attemptsPeriodMillis) {
        return Clock2.elapsedSince(createdTime) <= attemptsPeriodMillis && count.get() >= maxAttempts;
    }

    public boolean isCountReached(int maxAttempts) {
        return count.get() >= maxAttempts;
    }

    public boolean isExpired(long attemptsPeriodMillis) {
        return Clock2.elapsedSince(createdTime) > attemptsPeriodMillis;
    }
}
