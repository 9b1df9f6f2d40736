/*
 * Unchecked exception thrown when the target buffer lacks room for a bulk copy.
 */
package com.elrorio.util.net.raw;

public class BufferCapacityException extends RuntimeException {
}
