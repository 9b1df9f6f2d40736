/*
 * Checked signal that a login's credentials were rejected.
 */
package com.elrorio.inet.mft.authentication;

public class InvalidCredentialsException extends Exception {
}
