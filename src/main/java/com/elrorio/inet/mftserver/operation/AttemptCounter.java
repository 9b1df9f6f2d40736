package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Clock;

import java.util.concurrent.atomic.AtomicInteger;

public class AttemptCounter {

    private final long createdAt;
    private final AtomicInteger attempts;

    public AttemptCounter() {
        this.createdAt = Clock.now();
        this.attempts = new AtomicInteger(0);
    }

    public AttemptCounter recordAttempt() {
        attempts.incrementAndGet();
        return this;
    }

    public boolean isLimitExceeded(int max, long periodMillis) {
        return Clock.elapsedSince(createdAt) <= periodMillis && attempts.get() >= max;
    }

    public boolean hasReachedAttempts(int max) {
        return attempts.get() >= max;
    }

    public boolean isOlderThan(long millis) {
        long elapsed = Clock.elapsedSince(createdAt);
        return elapsed > millis;
    }
}
