package com.elrorio.inet.session;

final class NoOpTransportListener implements TransportListener {
    @Override
    public void onEvent(Transport transport, long time) {
        //no op
    }
}
