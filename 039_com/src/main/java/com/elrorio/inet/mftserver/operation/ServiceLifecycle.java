/*
 * Defines a start/stop contract for a service, and exposes NOOP as one shared instance whose
 * methods do nothing.
 */
package com.elrorio.inet.mftserver.operation;

public interface ServiceLifecycle {

    public static final ServiceLifecycle NOOP = new NoOpServiceLifecycle();

    public void start() throws Exception;

    public void stop();

}
