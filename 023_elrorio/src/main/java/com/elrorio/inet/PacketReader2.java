package com.elrorio.inet;

import com.elrorio.inet.AuthException;
import com.elrorio.inet.protocol.AuthRequest;

/**
 * Reads packets into the given request.
 */
public interface PacketReader2 {
    boolean hasNext();
    void read(AuthRequest request) throws AuthException;
}
