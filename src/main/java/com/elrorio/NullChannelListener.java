package com.elrorio;

final class NullChannelListener implements ChannelListener {

    @Override
    public void onData(Channel2 channel, byte[] data, int offset, int length) {
    }

    @Override
    public void onOpen(Channel2 channel) {
    }

    @Override
    public void onError(Channel2 channel, Throwable error) {
    }

    @Override
    public void onClose(Channel2 channel) {
    }

    @Override
    public void onEnd(Channel2 channel) {
    }
}
