package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.elrorio.util.Time;

/** The connection limit service's failed-attempt count: lockout on the limit's last attempt, reset clears it. */
public class AttemptLimiterTest {

    private final List<String> lockedOut = new ArrayList<String>();
    private final List<Time> durations = new ArrayList<Time>();
    private final LockoutListener listener = new LockoutListener() {
        public void onLockout(String key, Time duration) {
            lockedOut.add(key);
            durations.add(duration);
        }
    };

    @Test
    public void locksOutOnTheLimitsLastAttemptAndCountsAnew() {
        AttemptLimiter limiter = new AttemptLimiter(new AttemptLimit(3, 60000, 0));

        limiter.recordAttempt("10.1.2.3", listener);
        limiter.recordAttempt("10.1.2.3", listener);
        assertEquals(0, lockedOut.size());
        limiter.recordAttempt("10.1.2.3", listener);
        assertEquals(1, lockedOut.size());
        assertEquals("10.1.2.3", lockedOut.get(0));
        assertNull(durations.get(0));

        limiter.recordAttempt("10.1.2.3", listener);
        limiter.recordAttempt("10.1.2.3", listener);
        assertEquals(1, lockedOut.size());
    }

    @Test
    public void resetForgetsTheFailedAttempts() {
        AttemptLimiter limiter = new AttemptLimiter(new AttemptLimit(2, 60000, 0));

        limiter.recordAttempt("alice", listener);
        limiter.reset("alice");
        limiter.recordAttempt("alice", listener);
        assertEquals(0, lockedOut.size());
    }

    @Test
    public void noLimitNeverLocksOut() {
        AttemptLimiter limiter = new AttemptLimiter(null);

        limiter.recordAttempt("alice", listener);
        assertEquals(0, lockedOut.size());
    }
}
