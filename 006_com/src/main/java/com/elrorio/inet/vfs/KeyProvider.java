/*
 * Visitor-style entry point that takes a handler and returns a handler of the same type.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.ApplicationMarker;

import java.io.Serializable;

@ApplicationMarker
public interface KeyProvider<H extends AltName> extends Serializable {
  H accept(H handler) throws Exception;
}
