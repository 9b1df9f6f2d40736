package com.elrorio.inet.connection;

public interface Listener {

    Listener NO_OP = new NoOpListener();

    void onEvent(Source source, long txId);

}
