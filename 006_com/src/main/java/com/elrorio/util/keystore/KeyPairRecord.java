package com.elrorio.util.keystore;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * key pair entry
 */
@ApplicationMarker
public class KeyPairRecord {

    /** key pair */
    private KeyPair keyPair;
    /** certificates */
    private Certificate[] certificates;
    /** creation date */
    private Date creationDate;
    private static int[] table;
    private static final String[] strings;

    // sets up the table and decodes the string table, chunk by chunk
    static {
        String[] decoded = new String[3];
        int[] table = new int[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = 23;
        int offset = -1;

        setTable(table);
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            // a chunk of at most one character is decoded before its length is checked
            boolean decodeFirst = chars.length <= 1;
            while (decodeFirst || position < chars.length) {
                decodeFirst = false;
                int key;
                switch (position % 7) {
                    case 0:
                        key = 97;
                        break;
                    case 1:
                        key = 76;
                        break;
                    case 2:
                        key = 90;
                        break;
                    case 3:
                        key = 49;
                        break;
                    case 4:
                        key = 92;
                        break;
                    case 5:
                        key = 81;
                        break;
                    default:
                        key = 37;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (89 ^ key));
                position++;
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= dataLength) {
                break;
            }
            chunkLength = data.charAt(offset);
        }

        strings = decoded;
    }

    /**
     * Creates a new key pair entry with the given key pair, cert chain and creation date
     * @param keyPair the key pair
     * @param certificates the cert chain
     * @param creationDate the creation date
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
     * Creates a new key pair entry with the given key pair, cert chain and current date as creation date
     * @param keyPair the key pair
     * @param certificates the cert chain
     */
    public KeyPairRecord(KeyPair keyPair, Certificate ... certificates) {
        this(keyPair, certificates, new Date());
    }

    /**
     * Creates a new key pair entry with the given key pair
     * @param keyPair the key pair
     */
    public KeyPairRecord(KeyPair keyPair) {
        this(keyPair, new Certificate[0]);
    }

    /**
     * Creates a new key pair entry with the given private key and cert chain
     * @param privateKey the private key
     * @param certificates the cert chain
     */
    public KeyPairRecord(PrivateKey privateKey, Certificate ... certificates) {
        this(new KeyPair(certificates[0].getPublicKey(), privateKey), certificates);
    }

    /**
     * Creates a new key pair entry
     */
    public KeyPairRecord() {
    }

    /**
     * Returns the key pair
     * @return the key pair
     */
    public KeyPair getKeyPair() {
        return keyPair;
    }

    /**
     * Sets the key pair
     * @param keyPair the key pair to set
     */
    public void setKeyPair(KeyPair keyPair) {
        Parameters.assertNotNull(keyPair);
        this.keyPair = keyPair;
    }

    /**
     * Returns the cert chain
     * @return the cert chain
     */
    public Certificate[] getCertificates() {
        return certificates;
    }

    /**
     * Sets the cert chain
     * @param certificates the cert chain
     */
    public void setCertificates(Certificate[] certificates) {
        Parameters.assertNotNull(certificates);
        this.certificates = certificates;
    }

    /**
     * Returns the creation date
     * @return the creation date
     */
    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * Sets the creation date.
     * @param creationDate the creation date
     */
    public void setCreationDate(Date creationDate) {
        Parameters.assertNotNull(creationDate);
        this.creationDate = creationDate;
    }

    /**
     * Returns the public key
     * @return the public key
     */
    public PublicKey getPublic() {
        return keyPair.getPublic();
    }

    /**
     * Returns the private key
     * @return the private key
     */
    public PrivateKey getPrivate() {
        return keyPair.getPrivate();
    }

    /**
     * Returns the key's certificate
     * @return the key's certificate
     */
    public X509Certificate certificate() {
        return (X509Certificate) certificates[0];
    }

    /**
     * Returns this key pair entry as a signing identity
     * @return this key pair entry as a signing identity
     */
    public SigningIdentity asCertifiedKeyPair() {
        return new SigningIdentity(keyPair.getPrivate(), keyPair.getPublic(), certificates);
    }

    /**
     * Returns the string representation of this entry
     * @return the string representation of this entry
     */
    @Override
    public String toString() {
        return strings[0] + keyPair + strings[1] + ArrayUtils.arrayToString(certificates) + strings[2] + creationDate +
            '}';
    }

    public static void setTable(int[] table1) {
        table = table1;
    }

    public static int[] getTable() {
        return table;
    }
}
