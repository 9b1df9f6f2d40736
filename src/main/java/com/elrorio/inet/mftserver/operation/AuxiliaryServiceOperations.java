package com.elrorio.inet.mftserver.operation;

/**
 * Interface for auxiliary services operations
 */
public interface AuxiliaryServiceOperations extends BaseServiceOperations<MftServer> {
}
