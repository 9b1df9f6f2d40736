package com.elrorio.inet.mftserver.operation;

import static org.junit.Assert.assertEquals;

import com.elrorio.util.Time;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class LoginAttemptTrackerTest {

    private final List<String> resets = new ArrayList<String>();

    private final ResetListener listener = new ResetListener() {
        public void onReset(String identifier, Time resetPeriod) {
            resets.add(identifier + " " + resetPeriod);
        }
    };

    @Test
    public void firesOnceTheLimitIsReachedPerIdentifierAndStartsCountingAgain() {
        LoginAttemptTracker tracker = new LoginAttemptTracker(new AttemptLimit(3, 60000L, 0L));
        tracker.recordAttempt("alice", listener);
        tracker.recordAttempt("alice", listener);
        tracker.recordAttempt("bob", listener);
        assertEquals(0, resets.size());

        tracker.recordAttempt("alice", listener);
        assertEquals("[alice null]", resets.toString());
        tracker.recordAttempt("alice", listener);
        tracker.recordAttempt("bob", listener);
        tracker.reset("bob");
        tracker.recordAttempt("bob", listener);
        tracker.recordAttempt("bob", listener);
        assertEquals(1, resets.size());

        tracker.setLimit(null);
        for (int i = 0; i < 5; i++) {
            tracker.recordAttempt("carol", listener);
        }
        assertEquals(1, resets.size());
    }

    @Test
    public void cleanupDropsEveryExpiredCounterSoCountingStartsAfresh() throws InterruptedException {
        LoginAttemptTracker tracker = new LoginAttemptTracker(new AttemptLimit(2, 50L, 0L));
        for (String user : new String[] {"alice", "bob", "carol"}) {
            tracker.recordAttempt(user, listener);
        }
        Thread.sleep(120L);
        tracker.cleanup();
        for (String user : new String[] {"alice", "bob", "carol"}) {
            tracker.recordAttempt(user, listener);
            tracker.recordAttempt(user, listener);
        }
        assertEquals(3, resets.size());
    }
}
