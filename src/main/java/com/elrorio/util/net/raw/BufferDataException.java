/*
 * Unchecked exception thrown when fewer bytes remain than a get or put needs.
 */
package com.elrorio.util.net.raw;

public class BufferDataException extends RuntimeException {
}
