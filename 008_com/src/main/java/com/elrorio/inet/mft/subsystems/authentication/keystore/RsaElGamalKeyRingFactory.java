package com.elrorio.inet.mft.subsystems.authentication.keystore;

import java.security.SecureRandom;
import java.util.Date;

import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

class RsaElGamalKeyRingFactory extends PgpKeyRingFactory {

    private static final String[] strings = {
        xorToString(xorChars("")),
        xorToString(xorChars(""))
    };

    @Override
    public PGPSecretKeyRing generate(int rsaKeyLength, String user) throws Exception {
        Date now = new Date();
        String provider = strings[0];
        PGPKeyPair rsaMasterKeyPair = new PGPKeyPair(3, generateKeyPair(strings[1], null, rsaKeyLength), now, provider);
        PGPKeyRingGenerator keyRingGenerator = new PGPKeyRingGenerator(16, rsaMasterKeyPair, user, 4, encodingChars, true, null, null, new SecureRandom(), provider);
        keyRingGenerator.addSubKey(new PGPKeyPair(2, generateKeyPair(strings[1], null, rsaKeyLength), now, provider));
        return keyRingGenerator.generateSecretKeyRing();
    }

    private static char[] xorChars(String X) {
        char[] xc = X.toCharArray();
        if (xc.length < 2) xc[0] ^= 68 ;
        return xc;
    }

    private static String xorToString(char[] X) {
        for (int i = 0, l = X.length; i < l; i++) switch (i % 5) {
            case 0:
                X[i] ^= 113 ;
                break;
            case 1:
                X[i] ^= 126 ;
                break;
            case 2:
                X[i] ^= 63 ;
                break;
            case 3:
                X[i] ^= 42 ;
                break;
            default:
                X[i] ^= 68 ;
                break;
        }
        return new String(X).intern();
    }
    
}
