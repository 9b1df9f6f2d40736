package com.elrorio.inet.mftserver.operation.connection;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.bandwidth.Bandwidth;
import com.elrorio.util.io.bandwidth.BandwidthStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class TransferThrottle {
    private Long bandwidthLimit;
    private final Map<String, ThrottleEntry> throttleEntries;
    private int activeStreamCount;

    public TransferThrottle(Long bandwidthLimit) {
        this.bandwidthLimit = bandwidthLimit;
        this.throttleEntries = new HashMap<>();
        this.activeStreamCount = 0;
    }

    public synchronized void setBandwidthLimit(Long bandwidthLimit) {
        this.bandwidthLimit = bandwidthLimit;
    }

    public synchronized OutputStream wrapOutputStream(OutputStream delegate, String key, Long streamBandwidthLimit) {
        OutputThrottleStream stream = new OutputThrottleStream(this, delegate, Bandwidth.infinite(), key);
        ThrottleEntry entry = this.getOrCreateEntry(key);
        ThrottleEntry.setEntryLimit(entry, streamBandwidthLimit);
        entry.addStream((BandwidthStream) stream);
        ++this.activeStreamCount;
        this.redistributeBandwidth();
        return stream;
    }

    public synchronized InputStream wrapInputStream(InputStream delegate, String key, Long streamBandwidthLimit) {
        InputThrottleStream stream = new InputThrottleStream(this, delegate, Bandwidth.infinite(), key);
        ThrottleEntry entry = this.getOrCreateEntry(key);
        ThrottleEntry.setEntryLimit(entry, streamBandwidthLimit);
        entry.addStream((BandwidthStream) stream);
        ++this.activeStreamCount;
        this.redistributeBandwidth();
        return stream;
    }

    public synchronized void releaseOutputStream(OutputStream stream, String key) {
        ThrottleEntry entry = this.getOrCreateEntry(key);
        entry.removeStream(stream);
        --this.activeStreamCount;
        if (entry.isEmpty()) {
            this.throttleEntries.remove(ThrottleEntry.keyOf(entry));
        }

        this.redistributeBandwidth();
    }

    public synchronized void releaseInputStream(InputStream stream, String key) {
        ThrottleEntry entry = this.getOrCreateEntry(key);
        entry.removeStream(stream);
        --this.activeStreamCount;
        if (entry.isEmpty()) {
            this.throttleEntries.remove(ThrottleEntry.keyOf(entry));
        }

        this.redistributeBandwidth();
    }

    private ThrottleEntry getOrCreateEntry(String key) {
        ThrottleEntry entry = this.throttleEntries.get(key);
        if (entry == null) {
            entry = new ThrottleEntry(key, null, null);
            this.throttleEntries.put(ThrottleEntry.keyOf(entry), entry);
        }

        return entry;
    }

    // Splits the total limit evenly across all active streams.
    private void redistributeBandwidth() {
        Object flag = Parameters.getGuard();
        if (this.activeStreamCount == 0) {
            return;
        }

        Long streamBandwidthLimit = this.bandwidthLimit != null ? Long.valueOf(this.bandwidthLimit.longValue() / this.activeStreamCount) : null;
        for (ThrottleEntry entry : this.throttleEntries.values()) {
            entry.applyBandwidth(streamBandwidthLimit);
            if (flag != null) {
                break;
            }
        }

    }
}
