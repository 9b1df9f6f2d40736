/*
 * Empty marker interface implemented by the token classes in this package.
 */
package com.elrorio.inet.mft.transport.web.tokens;

public interface Token {
}
