/*
 * Declares one operation that maps a salt and input text to a string.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.util.SourceMarker;

@SourceMarker
public interface Hasher {

  String createHash(String salt, String inputData);
}
