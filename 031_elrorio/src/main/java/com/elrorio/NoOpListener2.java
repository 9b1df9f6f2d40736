package com.elrorio;

final class NoOpListener2 implements Throttle {

    @Override
    public void notifyStart(Transfer t, long file) {}

    @Override
    public void notifyEnd(Transfer t, long file) {}

}
