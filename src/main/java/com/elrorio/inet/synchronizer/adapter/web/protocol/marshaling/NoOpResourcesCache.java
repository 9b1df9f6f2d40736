package com.elrorio.inet.synchronizer.adapter.web.protocol.marshaling;

import java.util.HashMap;
import java.util.Locale;

final class NoOpResourcesCache extends HashMap<Locale, Resources> {

    @Override
    public Resources get(Object key) {
        return null;
    }


    @Override
    public Resources put(Locale key, Resources value) {
        return value;
    }

}
