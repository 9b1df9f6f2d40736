package com.elrorio.inet;

import java.security.Provider;
import java.security.Signature;

public class SignatureFactory {

    public static Signature getSignature(String algorithm, Object provider) throws Exception {
        try {
            if (provider instanceof String) {
                return Signature.getInstance(algorithm, (String)provider);
            }
        } catch (Exception ex) {
            throw unwrap(ex);
        }
        try {
            if (provider instanceof Provider) {
                return Signature.getInstance(algorithm, (Provider)provider);
            }
        } catch (Exception ex) {
            throw unwrap(ex);
        }
        return Signature.getInstance(algorithm);
    }

    private SignatureFactory() {
    }

    private static Exception unwrap(Exception ex) {
        return ex;
    }
}
