package com.elrorio.inet.connection;

final class NoOpListener implements Listener {

    @Override
    public void onEvent(Source source, long txId) {
        // no-op
    }

}
