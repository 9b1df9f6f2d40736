package com.elrorio.inet.mftserver.operation;

public interface ServiceLifecycle {

    ServiceLifecycle NO_OP = new NoOpServiceLifecycle();

    /**
     * Starts the service
     *
     * @throws Exception if service fails to start
     */
    void start() throws Exception;

    /**
     * Stops the service
     */
    void stop();

}
