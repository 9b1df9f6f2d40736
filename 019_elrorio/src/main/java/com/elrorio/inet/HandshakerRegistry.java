package com.elrorio.inet;

import java.util.List;

/**
 * Registry of {@link Handshaker}
 */
public interface HandshakerRegistry {
    List<String> getNames();

    Handshaker getHandshaker(String name);
}
