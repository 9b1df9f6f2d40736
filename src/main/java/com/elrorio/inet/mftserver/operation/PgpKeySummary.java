package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class PgpKeySummary {

    private String name;
    private String keyAlgorithm;
    private int keySize;
    private Long expirationDate;
    private boolean encryptionAllowed;
    private boolean decryptionAllowed;
    private boolean signingAllowed;
    private boolean signatureVerificationAllowed;
    private String fingerprint;
    private String domain;
    private static final String[] strings;

    static {
        String[] decoded = new String[10];
        int count = unpack("", '\n', 123, decoded, 0);
        unpack("", '\u0015', 7, decoded, count);
        strings = decoded;
    }

    // Decodes the packed text fragments; every chunk after the first is prefixed with its length.
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int length = packed.length();
        int chunkLength = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 31;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            target[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length) {
                return count;
            }
            chunkLength = packed.charAt(offset);
            offset++;
        }
    }

    public PgpKeySummary(String name, String keyAlgorithm, int keySize, Long expirationDate, boolean encryptionAllowed, boolean decryptionAllowed, boolean signingAllowed, boolean signatureVerificationAllowed, String fingerprint, String domain) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(keyAlgorithm);
        this.keyAlgorithm = keyAlgorithm;
        this.keySize = keySize;
        this.expirationDate = expirationDate;
        this.encryptionAllowed = encryptionAllowed;
        this.decryptionAllowed = decryptionAllowed;
        this.signingAllowed = signingAllowed;
        this.signatureVerificationAllowed = signatureVerificationAllowed;
        Parameters.assertNotNull(fingerprint);
        this.fingerprint = fingerprint;
        this.domain = domain;
    }

    public PgpKeySummary() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    public String getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public void setKeyAlgorithm(String keyAlgorithm) {
        Parameters.assertNotNull(keyAlgorithm);
        this.keyAlgorithm = keyAlgorithm;
    }

    public int getKeySize() {
        return keySize;
    }

    public void setKeySize(int keySize) {
        this.keySize = keySize;
    }

    public Long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Long expirationDate) {
        this.expirationDate = expirationDate;
    }

    public boolean isEncryptionAllowed() {
        return encryptionAllowed;
    }

    public void setEncryptionAllowed(boolean encryptionAllowed) {
        this.encryptionAllowed = encryptionAllowed;
    }

    public boolean isDecryptionAllowed() {
        return decryptionAllowed;
    }

    public void setDecryptionAllowed(boolean decryptionAllowed) {
        this.decryptionAllowed = decryptionAllowed;
    }

    public boolean isSigningAllowed() {
        return signingAllowed;
    }

    public void setSigningAllowed(boolean signingAllowed) {
        this.signingAllowed = signingAllowed;
    }

    public boolean isSignatureVerificationAllowed() {
        return signatureVerificationAllowed;
    }

    public void setSignatureVerificationAllowed(boolean signatureVerificationAllowed) {
        this.signatureVerificationAllowed = signatureVerificationAllowed;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        Parameters.assertNotNull(fingerprint);
        this.fingerprint = fingerprint;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public String toString() {
        return strings[8] + name + '\'' +
                strings[9] + keyAlgorithm + '\'' +
                strings[0] + keySize +
                strings[2] + expirationDate +
                strings[3] + encryptionAllowed +
                strings[6] + decryptionAllowed +
                strings[7] + signingAllowed +
                strings[1] + signatureVerificationAllowed +
                strings[4] + fingerprint + '\'' +
                strings[5] + domain + '\'' +
                '}';
    }
}
