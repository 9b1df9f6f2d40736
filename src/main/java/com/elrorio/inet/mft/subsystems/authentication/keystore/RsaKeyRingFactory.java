package com.elrorio.inet.mft.subsystems.authentication.keystore;

import java.security.SecureRandom;
import java.util.Date;

import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;

class RsaKeyRingFactory extends KeyRingFactory {

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};


    @Override
    public PGPSecretKeyRing generate(int keyLength, String identity) throws Exception {
        Date date = new Date();
        String provider = strings[1];
        PGPKeyPair masterKeyPair = new PGPKeyPair(PGPPublicKey.RSA_SIGN, generateKeyPair(strings[0], null, keyLength), date, provider);
        PGPKeyRingGenerator keyRingGenerator = new PGPKeyRingGenerator(PGPSignature.DEFAULT_CERTIFICATION, masterKeyPair, identity, PGPEncryptedData.BLOWFISH, PASSPHRASE, true, null, null, new SecureRandom(), provider);
        PGPKeyPair keyPair = new PGPKeyPair(PGPPublicKey.RSA_ENCRYPT, generateKeyPair(strings[0], null, keyLength), date, provider);
        keyRingGenerator.addSubKey(keyPair);
        return keyRingGenerator.generateSecretKeyRing();
    }

    private static char[] decodeChars(String encoded) {
        char[] charArray = encoded.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 64;
        }
        return charArray;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 95 : i % 5 == 1 ? 85 : i % 5 == 2 ? 93 : i % 5 == 3 ? 54 : 64));
        }
        return new String(chars).intern();
    }

}
