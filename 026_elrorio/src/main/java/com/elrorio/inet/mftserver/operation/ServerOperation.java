package com.elrorio.inet.mftserver.operation;

/**
 * Type alias that provides common server operation.
 */
public interface ServerOperation extends TransportService<MftServerOperation> {}
