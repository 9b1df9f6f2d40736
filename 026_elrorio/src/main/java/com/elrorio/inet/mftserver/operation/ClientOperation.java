package com.elrorio.inet.mftserver.operation;

/**
 * Type alias that provides common client operation.
 */
public interface ClientOperation extends TransportService<MftServerOperation> {}
