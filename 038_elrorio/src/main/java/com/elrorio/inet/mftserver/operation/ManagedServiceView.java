/*
 * ManagedService over ManagementWebOperation that declares no further methods or constants.
 */
package com.elrorio.inet.mftserver.operation;

public interface ManagedServiceView extends ManagedService<ManagementWebOperation> {

}
