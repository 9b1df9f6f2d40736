package com.elrorio.inet.keyexchange;

import com.elrorio.util.Parameters;

public class DhKeyPair {

    public final byte[] publicKey;
    public final byte[] privateKey;
    private static Parameters[] parameterCache;

    static {
        if (DhKeyPair.getParameterCache() == null) {
            setParameterCache(new Parameters[3]);
        }
    }

    public DhKeyPair(byte[] publicKey, byte[] privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public static void setParameterCache(Parameters[] parameterCache) {
        DhKeyPair.parameterCache = parameterCache;
    }

    public static Parameters[] getParameterCache() {
        return parameterCache;
    }
}
