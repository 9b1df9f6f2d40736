package com.elrorio.inet.mftserver.operation;

/**
 * Listens for service life cycle events.
 */
public interface ServiceListener {

    /**
     * Triggered when service is started.
     *
     * @param service started.
     */
    void onStarted(Operation service);

    /**
     * Triggered when service is stopped.
     *
     * @param service stopped.
     */
    void onStopped(Operation service);
}
