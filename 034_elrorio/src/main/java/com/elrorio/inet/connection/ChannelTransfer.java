package com.elrorio.inet.connection;

import com.elrorio.inet.Channel;
import com.elrorio.inet.SessionChannel;

public abstract class ChannelTransfer extends AbstractTransfer {
    protected SessionChannel channel;

    public ChannelTransfer(int bufferSizeParam, int chunkSizeParam) {
        super(bufferSizeParam, chunkSizeParam);
    }

    protected ChannelTransfer() {
        super();
    }

    public Channel getChannel() {
        return channel;
    }
}
