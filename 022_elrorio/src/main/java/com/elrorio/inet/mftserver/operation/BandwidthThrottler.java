package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.io.RateLimiter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class BandwidthThrottler {

    private Long limit;
    private final Map<String, ThrottleGroup> groups;
    private int streamCount;

    public BandwidthThrottler(Long limit) {
        this.limit = limit;
        this.groups = new HashMap<>();
        this.streamCount = 0;
    }

    public synchronized void setLimit(Long limit) {
        this.limit = limit;
    }

    public synchronized OutputStream wrapOutput(OutputStream out, String key, Long limit) {
        ThrottledOutputStream s = new ThrottledOutputStream(this, out, RateLimiter.unlimited(), key);
        ThrottleGroup group = getGroup(key);
        group.setLimit(limit);
        group.addStream(s);
        streamCount++;
        rebalance();
        return s;
    }

    public synchronized InputStream wrapInput(InputStream in, String key, Long limit) {
        ThrottledInputStream s = new ThrottledInputStream(this, in, RateLimiter.unlimited(), key);
        ThrottleGroup group = getGroup(key);
        group.setLimit(limit);
        group.addStream(s);
        streamCount++;
        rebalance();
        return s;
    }

    public synchronized void releaseOutput(OutputStream out, String key) {
        ThrottleGroup group = getGroup(key);
        group.removeOutput(out);
        streamCount--;
        if (group.isEmpty()) {
            groups.remove(group.getKey());
        }
        rebalance();
    }

    public synchronized void releaseInput(InputStream in, String key) {
        ThrottleGroup group = getGroup(key);
        group.removeInput(in);
        streamCount--;
        if (group.isEmpty()) {
            groups.remove(group.getKey());
        }
        rebalance();
    }

    private ThrottleGroup getGroup(String key) {
        ThrottleGroup g = groups.get(key);
        if (g == null) {
            g = new ThrottleGroup(key, null);
            groups.put(g.getKey(), g);
        }
        return g;
    }

    private void rebalance() {
        String[] flags = ConnectionLimitService.getFlags();
        if (streamCount == 0) {
            return;
        }

        Long share = limit != null ? (long) (limit / streamCount) : null;
        for (ThrottleGroup g : groups.values()) {
            g.applyLimit(share);
            if (flags == null) {
                break;
            }
        }
    }
}
