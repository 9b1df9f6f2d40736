package com.elrorio.inet.mftserver.operation;

/**
 * Managed transport service.
 */
public interface ManagedService extends TransportService<MftServerOperation> {

    /**
     * Checks if transport service is enabled.
     *
     * @return {@code true} if transport service is enabled; otherwise - {@code false}.
     */
    boolean isEnabled();

    /**
     * Checks if transport service is configured.
     *
     * @return {@code true} if transport service is configured; otherwise - {@code false}.
     */
    boolean isConfigured();
}
