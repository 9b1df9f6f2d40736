package com.elrorio.inet;

/**
 * Simple interface to give to classes whose processes you want to control.
 */
public interface Startable {

    /**
     * Start the Startable.
     *
     * @throws Exception if there is a problem starting the Startable.
     */
    void start() throws Exception;

    /**
     * Stop the Startable.
     */
    void stop();
}
