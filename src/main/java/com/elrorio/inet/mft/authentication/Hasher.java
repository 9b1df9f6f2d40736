/*
 * Contract for turning a plaintext password plus a second string into a hash string.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public interface Hasher {

    String createHash(String algorithm, String plainTextPassword);

}
