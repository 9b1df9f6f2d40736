package com.elrorio.inet;

import com.elrorio.Preconditions2;

class DelegatingListener2 implements Packet {
    private final Clock delegate;

    private DelegatingListener2(Clock delegate) {
        Preconditions2.checkNotNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public void accept(Connection connection, long amount) {
        delegate.setTime(amount);
    }
}
