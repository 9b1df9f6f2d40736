package com.elrorio.inet;

/**
 * A single transfer (upload or download) that can be executed and cancelled.
 */
public interface TransferTask2 {

    /**
     * Performs the transfer.
     */
    void execute() throws Exception;

    /**
     * Requests that a running transfer stops.
     */
    void cancel();

}
