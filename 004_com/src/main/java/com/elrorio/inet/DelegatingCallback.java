package com.elrorio.inet;

class DelegatingCallback implements Packet {

    private final Clock delegate;

    DelegatingCallback(Clock delegate) {
        com.elrorio.Preconditions2.checkNotNull(delegate);

        this.delegate = delegate;
    }

    @Override
    public void onEvent(Connection connection, long time) {
        delegate.setTime(time);
    }
}
