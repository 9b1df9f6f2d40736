package com.elrorio;

public interface ChannelListener {

    public static final ChannelListener NO_OP = new NullChannelListener();

    void onData(Channel2 channel, byte[] data, int offset, int length);

    void onOpen(Channel2 channel);

    void onError(Channel2 channel, Throwable error);

    void onClose(Channel2 channel);

    void onEnd(Channel2 channel);
}
