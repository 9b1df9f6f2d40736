package com.elrorio.inet.mftserver.operation;

/**
 * Type alias that provides common WEB operation.
 */
public interface WebOperation extends TransportService<MftServerOperation> {}
