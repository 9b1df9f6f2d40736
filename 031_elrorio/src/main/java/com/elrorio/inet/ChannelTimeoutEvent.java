package com.elrorio.inet;

// Written from its callers: ReliableConnection (answers a DelayedMessage with new ChannelTimeoutEvent(id, delay)),
// AjMessageCodec (reads/writes channelId and timestamp), ConnectionHandler (031) handle(event.timestamp).
// (The part's TimeoutEvent holds this message, but com.elrorio.inet.TimeoutEvent is built for another event.)
public class ChannelTimeoutEvent extends ChannelEndpoint<ChannelTimeoutListener> {

    public final long timestamp;

    public ChannelTimeoutEvent(int channelId, long timestamp) {
        super(channelId);
        this.timestamp = timestamp;
    }

    @Override
    public void handle(ChannelTimeoutListener listener) {
        listener.handle(this);
    }
}
