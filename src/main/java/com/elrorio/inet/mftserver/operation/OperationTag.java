/*
 * Marker interface that declares no methods or constants.
 */
package com.elrorio.inet.mftserver.operation;

public interface OperationTag {
}
