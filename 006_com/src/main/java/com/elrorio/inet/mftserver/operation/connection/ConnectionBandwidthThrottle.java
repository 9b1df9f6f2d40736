package com.elrorio.inet.mftserver.operation.connection;

import com.elrorio.util.io.bandwidth.Bandwidth;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ConnectionBandwidthThrottle {

    private final Map<String, ThrottleGroup> groups;
    private Long limit;
    private int streamCount;

    public ConnectionBandwidthThrottle(Long bandwidth) {
        this.limit = bandwidth;
        this.groups = new HashMap<String, ThrottleGroup>();
        this.streamCount = 0;
    }

    public synchronized void setLimit(Long limit) {
        this.limit = limit;
    }

    public synchronized OutputStream openOutput(OutputStream out, String groupKey, Long groupBandwidth) {
        ThrottledOutputStream stream = new ThrottledOutputStream(this, out, Bandwidth.infinite(), groupKey);
        ThrottleGroup group = groupFor(groupKey);
        group.setLimit(groupBandwidth);
        group.addStream(stream);
        streamCount++;
        redistribute();
        return stream;
    }

    public synchronized InputStream openInput(InputStream in, String groupKey, Long groupBandwidth) {
        ThrottledInputStream stream = new ThrottledInputStream(this, in, Bandwidth.infinite(), groupKey);
        ThrottleGroup group = groupFor(groupKey);
        group.setLimit(groupBandwidth);
        group.addStream(stream);
        streamCount++;
        redistribute();
        return stream;
    }

    public synchronized void closeOutput(OutputStream stream, String groupKey) {
        ThrottleGroup group = groupFor(groupKey);
        group.removeStream(stream);
        streamCount--;
        if (group.isIdle()) {
            groups.remove(group.getKey());
        }
        redistribute();
    }

    public synchronized void closeInput(InputStream stream, String groupKey) {
        ThrottleGroup group = groupFor(groupKey);
        group.removeStream(stream);
        streamCount--;
        if (group.isIdle()) {
            groups.remove(group.getKey());
        }
        redistribute();
    }

    private ThrottleGroup groupFor(String groupKey) {
        ThrottleGroup group = groups.get(groupKey);
        if (group == null) {
            group = new ThrottleGroup(groupKey, null);
            groups.put(group.getKey(), group);
        }
        return group;
    }

    private void redistribute() {
        if (streamCount == 0) {
            return;
        }
        Long share = limit != null ? Long.valueOf(limit / streamCount) : null;
        for (ThrottleGroup group : groups.values()) {
            group.applyBandwidth(share);
        }
    }
}
