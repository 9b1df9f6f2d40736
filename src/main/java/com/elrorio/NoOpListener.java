package com.elrorio;

final class NoOpListener implements StatusListener {

    @Override
    public void notifyAdded(Channel2 channel2) {
    }

    @Override
    public void notifyRemoved(Channel2 channel2) {
    }

}
