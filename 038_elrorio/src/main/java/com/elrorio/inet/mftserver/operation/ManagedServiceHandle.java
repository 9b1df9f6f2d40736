/*
 * ManagedService over ManagementWebOperation that adds no methods of its own.
 */
package com.elrorio.inet.mftserver.operation;

public interface ManagedServiceHandle extends ManagedService<ManagementWebOperation> {

}
