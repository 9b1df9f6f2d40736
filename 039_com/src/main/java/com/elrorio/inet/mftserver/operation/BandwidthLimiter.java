package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.io.bandwidth.Bandwidth;
import com.elrorio.util.io.bandwidth.BandwidthStream;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BandwidthLimiter {
    private Long limit;
    private final Map<String, BandwidthChannel> channels;
    private int activeStreams;

    public BandwidthLimiter(Long limit) {
        this.limit = limit;
        this.channels = new HashMap<String, BandwidthChannel>();
        this.activeStreams = 0;
    }

    public synchronized void setLimit(Long limit) {
        this.limit = limit;
    }

    public synchronized OutputStream wrapOutputStream(OutputStream forward, String name, Long channelLimit) {
        OutputStream stream =
                new ThrottledOutputStream(this, forward, Bandwidth.infinite(), name);
        BandwidthChannel channel = getChannel(name);
        BandwidthChannel.setChannelLimit(channel, channelLimit);
        channel.addStream((BandwidthStream) stream);
        activeStreams++;
        redistributeBandwidth();
        return stream;
    }

    public synchronized InputStream wrapInputStream(InputStream forward, String name, Long channelLimit) {
        InputStream stream = new ThrottledInputStream(this, forward, Bandwidth.infinite(), name);
        BandwidthChannel channel = getChannel(name);
        BandwidthChannel.setChannelLimit(channel, channelLimit);
        channel.addStream((BandwidthStream) stream);
        activeStreams++;
        redistributeBandwidth();
        return stream;
    }

    public synchronized void releaseOutputStream(OutputStream stream, String name) {
        BandwidthChannel channel = getChannel(name);
        channel.release(stream);
        activeStreams--;
        if (channel.isIdle()) {
            channels.remove(BandwidthChannel.getName(channel));
        }
        redistributeBandwidth();
    }

    public synchronized void releaseInputStream(InputStream stream, String name) {
        BandwidthChannel channel = getChannel(name);
        channel.release(stream);
        activeStreams--;
        if (channel.isIdle()) {
            channels.remove(BandwidthChannel.getName(channel));
        }
        redistributeBandwidth();
    }

    private BandwidthChannel getChannel(String name) {
        BandwidthChannel channel = channels.get(name);
        if (channel == null) {
            channel = new BandwidthChannel(name, null, null);
            channels.put(BandwidthChannel.getName(channel), channel);
        }
        return channel;
    }

    private void redistributeBandwidth() {
        int state = ConnectionLimitService2.computeDefaultState();
        if (activeStreams == 0) return;
        Long perStream = limit != null ? limit / activeStreams : null;
        for (Iterator<BandwidthChannel> iterator =
             channels.values().iterator(); iterator.hasNext(); ) {
            BandwidthChannel channel = iterator.next();
            channel.setLimit(perStream);
            if (state == 0) break;
        }
    }
}
