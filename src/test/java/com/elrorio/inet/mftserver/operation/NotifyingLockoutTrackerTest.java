package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class NotifyingLockoutTrackerTest {

    @Test
    public void flagsTheClientWithItsConnectionDetailsOnReachingTheLimit() {
        List<String> flagged = new ArrayList<>();
        LockoutNotifier notifier = (ip, port, serverIp, serverPort, duration) ->
                flagged.add(ip + ":" + port + "->" + serverIp + ":" + serverPort + "/" + duration);
        NotifyingLockoutTracker tracker = new NotifyingLockoutTracker(new AttemptLimit(2, 60_000L, 0L));

        tracker.recordFailure("client-1", 5000, "localhost", 21, notifier);
        assertEquals(0, flagged.size());
        tracker.recordFailure("client-1", 5001, "localhost", 21, notifier);
        assertEquals("[client-1:5001->localhost:21/null]", flagged.toString());

        tracker.recordFailure("client-1", 5002, "localhost", 21, notifier);
        tracker.clearAttempts("client-1");
        tracker.recordFailure("client-1", 5003, "localhost", 21, notifier);
        assertEquals(1, flagged.size());

        tracker.setLimit(new AttemptLimit(2, -1L, 0L));
        tracker.purgeExpired();
        tracker.setLimit(new AttemptLimit(2, 60_000L, 0L));
        tracker.recordFailure("client-1", 5004, "localhost", 21, notifier);
        assertEquals(1, flagged.size());
    }
}
