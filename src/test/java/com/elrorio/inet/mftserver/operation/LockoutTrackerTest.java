package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class LockoutTrackerTest {

    private final List<String> lockouts = new ArrayList<>();
    private final LockoutListener listener = (user, duration) -> lockouts.add(user + "/" + duration);

    @Test
    public void locksOutAUserOnReachingTheAttemptLimitThenCountsAfresh() {
        LockoutTracker tracker = new LockoutTracker(new AttemptLimit(3, 60_000L, 0L));

        tracker.recordFailure("bob", listener);
        tracker.recordFailure("bob", listener);
        tracker.recordFailure("eve", listener);
        assertEquals(0, lockouts.size());
        tracker.recordFailure("bob", listener);
        assertEquals("[bob/null]", lockouts.toString());

        tracker.recordFailure("bob", listener);
        tracker.recordFailure("bob", listener);
        assertEquals(1, lockouts.size());
    }

    @Test
    public void clearingPurgingAndMissingLimitResetTheCount() {
        LockoutTracker tracker = new LockoutTracker(new AttemptLimit(2, 60_000L, 0L));
        tracker.recordFailure("bob", listener);
        tracker.clearAttempts("bob");
        tracker.recordFailure("bob", listener);
        assertEquals(0, lockouts.size());

        tracker.purgeExpired(); // still within the period: kept
        tracker.recordFailure("bob", listener);
        assertEquals(1, lockouts.size());

        tracker.recordFailure("bob", listener);
        tracker.setLimit(new AttemptLimit(2, -1L, 0L));
        tracker.purgeExpired(); // older than the period: dropped
        tracker.setLimit(new AttemptLimit(2, 60_000L, 0L));
        tracker.recordFailure("bob", listener);
        assertEquals(1, lockouts.size());

        tracker.setLimit(null);
        tracker.recordFailure("bob", listener);
        tracker.purgeExpired();
        assertEquals(1, lockouts.size());
    }
}
