/*
 * Start and stop contract; only start may throw a checked exception.
 */
package com.elrorio.inet.synchronizer.operation;

public interface ServiceLifecycle {
    ServiceLifecycle NO_OP = new NoOpServiceLifecycle();

    void start() throws Exception;

    void stop();
}
