package com.elrorio.inet.mftserver.operation.key;

import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.keystore.CertificateUtils2;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.security.PublicKey;

/**
 * Describes host public key.
 *
 */
@SourceMarker
public class HostPublicKey {

    /** Public key's name. */
    public final String name;
    /** Host public key. */
    public final PublicKey publicKey;

    /**
     * Instantiates a new <code>HostPublicKey</code> instance.
     *
     * @param name      name
     * @param publicKey host public key
     */
    public HostPublicKey(String name, PublicKey publicKey) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(publicKey);
        this.publicKey = publicKey;
    }

    /**
     * Returns algorithm.
     *
     * @return algorithm
     */
    public String algorithm() {
        return publicKey.getAlgorithm();
    }

    /**
     * Returns key length.
     *
     * @return key length
     */
    public int length() {
        return CertificateUtils2.keySize(publicKey);
    }

    /**
     * Returns this key represented by <code>PublicKeyRecord</code>.
     *
     * @return this key represented by <code>PublicKeyRecord</code>
     */
    public PublicKeyRecord asPublicKeyRecord() {
        return new PublicKeyRecord(publicKey);
    }

    /**
     * To string.
     *
     * @return to string
     */
    @Override
    public String toString() {
        return labels[1] + name + '\'' + labels[0] + publicKey + '}';
    }

    private static final String[] labels;

    static {
        // Decodes the label strings; every chunk after the first one is preceded by its length
        int[] key = { 103, 26, 122, 77, 19, 37, 110 };
        String data = "";
        String[] strings = new String[2];
        int count = 0;
        int chunkLength = 12;
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= 100 ^ key[j % 7];
            }
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= data.length()) {
                break;
            }
            chunkLength = data.charAt(pos);
            pos++;
        }
        labels = strings;
    }
}
