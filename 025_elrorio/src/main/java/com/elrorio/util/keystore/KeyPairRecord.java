package com.elrorio.util.keystore;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

@ApplicationMarker
public class KeyPairRecord {
    private KeyPair keyPair;
    private Certificate[] certificates;
    private Date creationDate;

    // when set, the loops that read it stop after their first processed element
    private static String[] flowFlags;

    /**
     * @param keyPair cannot be null
     * @param certificates cannot be null
     * @param creationDate cannot be null
     */
    public KeyPairRecord(KeyPair keyPair, Certificate[] certificates, Date creationDate) {
        Parameters.assertNotNull(keyPair);
        this.keyPair = keyPair;

        Parameters.assertNotNull(certificates);
        this.certificates = certificates;

        Parameters.assertNotNull(creationDate);
        this.creationDate = creationDate;
    }

    /**
     * @param keyPair cannot be null
     * @param certificates cannot be null
     */
    public KeyPairRecord(KeyPair keyPair, Certificate... certificates) {
        this(keyPair, certificates, new Date());
    }

    /**
     * @param keyPair cannot be null
     */
    public KeyPairRecord(KeyPair keyPair) {
        this(keyPair, new Certificate[0]);
    }

    public KeyPairRecord(PrivateKey privateKey, Certificate... certificates) {
        this(new KeyPair(certificates[0].getPublicKey(), privateKey), certificates);
    }

    public KeyPairRecord() {
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public void setKeyPair(KeyPair keyPair) {
        Parameters.assertNotNull(keyPair);
        this.keyPair = keyPair;
    }

    public Certificate[] getCertificates() {
        return certificates;
    }

    public void setCertificates(Certificate[] certificates) {
        Parameters.assertNotNull(certificates);
        this.certificates = certificates;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        Parameters.assertNotNull(creationDate);
        this.creationDate = creationDate;
    }

    public PublicKey getPublic() {
        return keyPair.getPublic();
    }

    public PrivateKey getPrivate() {
        return keyPair.getPrivate();
    }

    public X509Certificate certificate() {
        return (X509Certificate) certificates[0];
    }

    public CertifiedKeyPair asCertifiedKeyPair()  {
        return new CertifiedKeyPair(keyPair.getPrivate(), keyPair.getPublic(), certificates);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        return b.append(strings[0])
                .append(keyPair)
                .append(strings[2])
                .append(ArrayUtils.toString(certificates))
                .append(strings[1])
                .append(creationDate)
                .append('}')
                .toString();
    }
    private static final String[] strings;

    // decodes the masked, length-prefixed string constants
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 23;
        setFlowFlags(null);
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 63;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (63 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public static void setFlowFlags(String[] flags) {
        KeyPairRecord.flowFlags = flags;
    }

    public static String[] getFlowFlags() {
        return flowFlags;
    }
}
