package com.elrorio;

final class NoOpListener implements Listener {
    @Override
    public void onOpen(Session s) {
    }

    @Override
    public void onData(Session s, byte[] data, int offset, int len) {
    }

    @Override
    public void onError(Session s, Throwable t) {
    }

    @Override
    public void onClose(Session s) {
    }

    @Override
    public void onFinish(Session s) {
    }
}
