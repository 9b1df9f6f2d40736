package com.elrorio.inet.synchronizer.adapter.web.protocol.marshaling;

import java.util.HashMap;
import java.util.Locale;

final class NoOpBytesCache extends HashMap<Locale, byte[]> {

    @Override
    public byte[] get(Object key) {
        return null;
    }


    @Override
    public byte[] put(Locale key, byte[] value) {
        return value;
    }

}
