package com.elrorio.inet;

import com.elrorio.Preconditions2;

class DelegatingListener implements Packet {
    private final Clock target;

    private DelegatingListener(Clock target) {
        Preconditions2.checkNotNull(target);
        this.target = target;
    }

    @Override
    public void update(Connection connection, long msg) {
        target.setTime(msg);
    }
}
