package com.elrorio.util;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public class KeyEntry {

    public final PrivateKey privateKey;
    public final PublicKey publicKey;
    public final Certificate[] certificates;
    private static final String[] STRINGS;

    public KeyEntry(PrivateKey privateKey, PublicKey publicKey, Certificate... certificates) {
        Checks.checkNotNull(privateKey);
        this.privateKey = privateKey;
        Checks.checkNotNull(publicKey);
        this.publicKey = publicKey;

        Checks.checkArgument(certificates.length == 0 || certificates[0].getPublicKey().equals(publicKey), STRINGS[1]);

        this.certificates = certificates;
    }

    public String getAlgorithm() {
        return privateKey.getAlgorithm();
    }

    public boolean isSecondAlgorithm() {
        return STRINGS[2].equalsIgnoreCase(getAlgorithm());
    }

    public boolean isFirstAlgorithm() {
        return STRINGS[0].equalsIgnoreCase(getAlgorithm());
    }

    public X509Certificate getCertificate() {
        return certificates.length > 0 ? (X509Certificate) certificates[0] : null;
    }

    // Unpacks the encoded string table: the first segment has a fixed length,
    // every following segment is preceded by a character holding its length.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 3;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + segmentLength).toCharArray());
            if ((position += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        STRINGS = decoded;
    }

    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 56;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (20 ^ mask));
        }
        return new String(chars).intern();
    }

}
