/*
 * Lets a key source hand itself to a handler whose type extends Marker.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public interface KeyProvider<H extends Marker> {

    void accept(H handler) throws Exception;
}
