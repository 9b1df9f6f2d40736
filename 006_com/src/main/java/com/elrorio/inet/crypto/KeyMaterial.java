package com.elrorio.inet.crypto;

import com.elrorio.util.Parameters;

public class KeyMaterial {
    public final byte[] publicKey;
    public final byte[] privateKey;
    private static Parameters[] guard;

    static {
        if (getGuard() != null) {
            setGuard(new Parameters[2]);
        }
    }

    public KeyMaterial(final byte[] publicKey, final byte[] privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public static void setGuard(final Parameters[] guard) {
        KeyMaterial.guard = guard;
    }

    public static Parameters[] getGuard() {
        return guard;
    }
}
