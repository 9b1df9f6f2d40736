package com.elrorio.inet.mftserver.operation;

/**
 * Interface for extended services operations
 */
public interface ExtendedServiceOperations extends BaseServiceOperations<MftServer> {
}
