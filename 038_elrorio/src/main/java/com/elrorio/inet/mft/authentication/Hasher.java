/*
 * Turns a password, plus the stored hash, into a hash string.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.util.ApiMarker;

@ApiMarker
public interface Hasher {

  String createHash(String storedHash, String password);

}
