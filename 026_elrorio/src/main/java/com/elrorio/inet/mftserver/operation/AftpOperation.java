package com.elrorio.inet.mftserver.operation;

/**
 * Type alias that provides common AFTP operation.
 */
public interface AftpOperation extends TransportService<MftServerOperation> {}
