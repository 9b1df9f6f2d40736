package com.elrorio.inet;

import java.security.Provider;
import java.security.Signature;

public class SignatureFactory {
    private SignatureFactory() {
        super();
    }

    private static Exception unwrapException(Exception ex) {
        return ex;
    }

    public static Signature getSignature(String algorithm, Object providerId) throws Exception {
        if (providerId instanceof String) {
            try {
                return Signature.getInstance(algorithm, (String) providerId);
            } catch (Exception ex) {
                throw unwrapException(ex);
            }
        }

        if (providerId instanceof Provider) {
            try {
                return Signature.getInstance(algorithm, (Provider) providerId);
            } catch (Exception ex) {
                throw unwrapException(ex);
            }
        }

        return Signature.getInstance(algorithm);
    }
}
