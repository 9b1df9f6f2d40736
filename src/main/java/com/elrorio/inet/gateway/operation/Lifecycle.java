package com.elrorio.inet.gateway.operation;

public interface Lifecycle {

    Lifecycle DEFAULT = new NoOpLifecycle();

    void start() throws Exception;

    void stop();

}
