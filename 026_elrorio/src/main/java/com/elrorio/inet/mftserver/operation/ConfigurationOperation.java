package com.elrorio.inet.mftserver.operation;

/**
 * Type alias that provides common configuration operation.
 */
public interface ConfigurationOperation extends TransportService<AdHocTransferService> {}
