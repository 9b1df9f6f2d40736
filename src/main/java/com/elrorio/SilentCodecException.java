/*
 * Checked exception with only the default constructor, so it carries no message or cause.
 */
package com.elrorio;

public class SilentCodecException extends Exception {
}
