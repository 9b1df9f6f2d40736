package com.elrorio.inet.mftserver.operation;

/**
 * Interface for extended web server service and operations
 */
public interface WebExtendedServiceOperations extends BaseServiceOperations<MftServer> {
}
