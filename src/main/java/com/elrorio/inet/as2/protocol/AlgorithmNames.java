package com.elrorio.inet.as2.protocol;

import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.cryptopro.CryptoProObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cms.CMSSignedDataGenerator;

public class AlgorithmNames {

    private static final Map<String, String> algorithmNames = new HashMap<String, String>();

    static {
        algorithmNames.put(X9ObjectIdentifiers.id_dsa_with_sha1.getId(), decode(""));
        algorithmNames.put(X9ObjectIdentifiers.id_dsa.getId(), decode(""));
        algorithmNames.put(OIWObjectIdentifiers.dsaWithSHA1.getId(), decode(""));
        algorithmNames.put(PKCSObjectIdentifiers.rsaEncryption.getId(), decode(""));
        algorithmNames.put(PKCSObjectIdentifiers.sha1WithRSAEncryption.getId(), decode(""));
        algorithmNames.put(TeleTrusTObjectIdentifiers.teleTrusTRSAsignatureAlgorithm.getId(), decode(""));
        algorithmNames.put(X509ObjectIdentifiers.id_ea_rsa.getId(), decode(""));
        algorithmNames.put(CMSSignedDataGenerator.ENCRYPTION_ECDSA, decode(""));
        algorithmNames.put(X9ObjectIdentifiers.ecdsa_with_SHA2.getId(), decode(""));
        algorithmNames.put(X9ObjectIdentifiers.ecdsa_with_SHA224.getId(), decode(""));
        algorithmNames.put(X9ObjectIdentifiers.ecdsa_with_SHA256.getId(), decode(""));
        algorithmNames.put(X9ObjectIdentifiers.ecdsa_with_SHA384.getId(), decode(""));
        algorithmNames.put(X9ObjectIdentifiers.ecdsa_with_SHA512.getId(), decode(""));
        algorithmNames.put(CMSSignedDataGenerator.ENCRYPTION_RSA_PSS, decode(""));
        algorithmNames.put(CryptoProObjectIdentifiers.gostR3410_94.getId(), decode(""));
        algorithmNames.put(CryptoProObjectIdentifiers.gostR3410_2001.getId(), decode(""));
        algorithmNames.put(decode(""), decode(""));
        algorithmNames.put(decode(""), decode(""));
        algorithmNames.put(PKCSObjectIdentifiers.md5.getId(), decode(""));
        algorithmNames.put(OIWObjectIdentifiers.idSHA1.getId(), decode(""));
        algorithmNames.put(NISTObjectIdentifiers.id_sha224.getId(), decode(""));
        algorithmNames.put(NISTObjectIdentifiers.id_sha256.getId(), decode(""));
        algorithmNames.put(NISTObjectIdentifiers.id_sha384.getId(), decode(""));
        algorithmNames.put(NISTObjectIdentifiers.id_sha512.getId(), decode(""));
        algorithmNames.put(PKCSObjectIdentifiers.sha1WithRSAEncryption.getId(), decode(""));
        algorithmNames.put(PKCSObjectIdentifiers.sha224WithRSAEncryption.getId(), decode(""));
        algorithmNames.put(PKCSObjectIdentifiers.sha256WithRSAEncryption.getId(), decode(""));
        algorithmNames.put(PKCSObjectIdentifiers.sha384WithRSAEncryption.getId(), decode(""));
        algorithmNames.put(PKCSObjectIdentifiers.sha512WithRSAEncryption.getId(), decode(""));
        algorithmNames.put(TeleTrusTObjectIdentifiers.ripemd128.getId(), decode(""));
        algorithmNames.put(TeleTrusTObjectIdentifiers.ripemd160.getId(), decode(""));
        algorithmNames.put(TeleTrusTObjectIdentifiers.ripemd256.getId(), decode(""));
        algorithmNames.put(CryptoProObjectIdentifiers.gostR3411.getId(), decode(""));
        algorithmNames.put(decode(""), decode(""));
    }

    public static String getAlgorithmName(String oid) {
        String name = algorithmNames.get(oid);
        if (name == null) {
            name = oid;
        }
        return name;
    }

    private AlgorithmNames() {
    }

    // Reverses the XOR masking applied to the embedded string constants;
    // single-character values carry an extra mask on their only character.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6c;
        }
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
