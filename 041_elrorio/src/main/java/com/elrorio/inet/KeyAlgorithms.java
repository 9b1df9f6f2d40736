package com.elrorio.inet;

import com.elrorio.inet.message.DsaKeyHandler;
import com.elrorio.inet.message.KeyAlgorithm;
import com.elrorio.inet.message.RsaKeyHandler;

/**
 * {@link KeyAlgorithm} support
 */
public class KeyAlgorithms {

    public static KeyAlgorithmRegistry withKeyAlgorithms(KeyAlgorithmRegistry registry) {
        return registry.register(new AlgorithmEntry(KeyAlgorithm.RSA, RsaKeyHandler.class, new RsaKeyFactory()),
                                 new AlgorithmEntry(KeyAlgorithm.DSA, DsaKeyHandler.class, new DsaKeyFactory()));
    }

    private KeyAlgorithms() {}

}
