package com.elrorio.inet.mft.subsystems.authentication.keystore;

import java.security.SecureRandom;
import java.util.Date;

import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;

class DsaElGamalKeyRingFactory extends KeyRingFactory {

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};


    @Override
    public PGPSecretKeyRing generate(int keyLength, String identity) throws Exception {
        Date date = new Date();
        String provider = strings[0];
        PGPKeyPair masterKeyPair = new PGPKeyPair(PGPPublicKey.DSA, generateKeyPair(strings[1], null, keyLength), date, provider);
        PGPKeyRingGenerator keyRingGenerator = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, masterKeyPair, identity, PGPEncryptedData.BLOWFISH, PASSPHRASE, true, null, null, new SecureRandom(), provider);
        keyRingGenerator.addSubKey(createElGamalSubKey(date, provider));
        return keyRingGenerator.generateSecretKeyRing();
    }

    private static char[] decodeChars(String encoded) {
        char[] charArray = encoded.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 110;
        }
        return charArray;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 49 : i % 5 == 1 ? 70 : i % 5 == 2 ? 108 : i % 5 == 3 ? 80 : 110));
        }
        return new String(chars).intern();
    }

}
