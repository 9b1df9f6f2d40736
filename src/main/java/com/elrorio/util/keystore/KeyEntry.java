package com.elrorio.util.keystore;

import com.elrorio.util.Parameters;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

public class KeyEntry {

    public final PrivateKey privateKey;
    public final PublicKey publicKey;
    public final Certificate[] certificates;

    public KeyEntry(PrivateKey privateKey, PublicKey publicKey, Certificate... certificates) {
        Parameters.assertNotNull(privateKey);
        this.privateKey = privateKey;
        Parameters.assertNotNull(publicKey);
        this.publicKey = publicKey;
        Parameters.assertTrue(certificates.length == 0 || certificates[0].getPublicKey().equals(publicKey), labels[2]);
        this.certificates = certificates;
    }

    public String getKeyAlgorithm() {
        return privateKey.getAlgorithm();
    }

    public boolean isFirstAlgorithm() {
        return labels[1].equalsIgnoreCase(getKeyAlgorithm());
    }

    public boolean isSecondAlgorithm() {
        return labels[0].equalsIgnoreCase(getKeyAlgorithm());
    }

    public X509Certificate getCertificate() {
        return certificates.length > 0 ? (X509Certificate) certificates[0] : null;
    }

    private static final String[] labels;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each character is XOR-ed with a fixed seed and a key cycling over seven values
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 67;
                        break;
                    case 1:
                        key = 55;
                        break;
                    case 2:
                        key = 31;
                        break;
                    case 3:
                        key = 121;
                        break;
                    case 4:
                        key = 22;
                        break;
                    case 5:
                        key = 45;
                        break;
                    default:
                        key = 84;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (117 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
            } else {
                break;
            }
        }
        labels = decoded;
    }
}
