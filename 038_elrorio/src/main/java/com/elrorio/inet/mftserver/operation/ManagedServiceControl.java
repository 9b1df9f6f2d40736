/*
 * ManagedService over ManagementWebOperation that declares no members of its own.
 */
package com.elrorio.inet.mftserver.operation;

public interface ManagedServiceControl extends ManagedService<ManagementWebOperation> {

}
