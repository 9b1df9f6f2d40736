package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.Time;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AttemptLimiter {

    private AttemptLimit limit;
    private final Map<String, ConnectionAttempts> attempts;

    public AttemptLimiter(AttemptLimit limit) {
        this.limit = limit;
        this.attempts = new HashMap<>();
    }

    public synchronized void setLimit(AttemptLimit limit) {
        this.limit = limit;
    }

    public synchronized void reset(String client) {
        attempts.remove(client);
    }

    public synchronized void recordAttempt(String client, AttemptLimitListener listener) {
        if (limit == null) {
            return;
        }

        ConnectionAttempts clientAttempts = getAttempts(client);
        if (clientAttempts.addAttempt().exceedsLimit(limit.maxAttempts, limit.attemptsPeriodMillis)) {
            attempts.remove(client);
            Time lockout = limit.resetPeriodMillis > 0 ? Time.millis(limit.resetPeriodMillis) : null;
            listener.onLockoutExpired(client, lockout);
        }
    }

    public synchronized void purgeExpired() {
        removeExpiredAttempts();
    }

    private ConnectionAttempts getAttempts(String client) {
        ConnectionAttempts clientAttempts = attempts.get(client);
        if (clientAttempts == null) {
            clientAttempts = new ConnectionAttempts();
            attempts.put(client, clientAttempts);
        }
        return clientAttempts;
    }

    private void removeExpiredAttempts() {
        String[] flags = ConnectionLimitService.getFlags();
        if (limit == null) {
            return;
        }

        for (Iterator<Map.Entry<String, ConnectionAttempts>> iter = attempts.entrySet().iterator(); iter.hasNext(); ) {
            if (iter.next().getValue().isExpired(limit.attemptsPeriodMillis)) {
                iter.remove();
            }
            if (flags == null) {
                break;
            }
        }
    }
}
