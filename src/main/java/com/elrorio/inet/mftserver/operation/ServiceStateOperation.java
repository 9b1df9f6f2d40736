package com.elrorio.inet.mftserver.operation;

/**
 * Common methods of operations API.
 */
public interface ServiceStateOperation extends BaseServiceOperations<MftServer> {

    /**
     * Retrieves the running status of the service.
     * @return True if the service is running, false otherwise.
     */
    boolean isRunning();

    /**
     * Retrieves the enabling status of the service.
     * @return True if the service is enabled, false otherwise.
     */
    boolean isEnabled();
}
