/*
 * Checked exception that carries no message, cause or state of its own.
 */
package com.elrorio.codec;

public class OperationException extends Exception {
}
