/*
 * Holds one parsed key record: algorithm, encryption name, comment, public and private blobs, and
 * a MAC string, all required non-null. Records are immutable: both blobs are copied on the way in
 * and on the way out. decrypt and encrypt return new records instead of changing this one. A
 * record counts as unencrypted when its encryption name equals NO_ENCRYPTION ignoring case. A
 * class-wide strict-mode flag, cleared at class load, adds a side effect to the constructor.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

public class Record {

    /**
     * Filled by the static initializer. It supplies the toString labels, the encryption name that
     * decrypt puts on its result, and NO_ENCRYPTION.
     */
    private static final String[] strings;

    /**
     * Shared by every record and thread. It is not volatile and starts false when the class loads.
     */
    private static boolean strictMode;

    /**
     * Encryption name meaning the private blob is stored unencrypted; isEncrypted compares against
     * it ignoring case.
     */
    public static final String NO_ENCRYPTION;

    private final String algorithm;
    private final String encryptionAlgorithm;
    private final byte[] publicKeyData;
    private final byte[] privateKeyData;
    private final String comment;
    private final String mac;

    /**
     * Every argument is checked before any field is set, so a null argument never leaves a
     * half-built record. The MAC is stored as given and is not checked against the data.
     */
    public Record(String algorithm, String encryptionAlgorithm, String comment, byte[] publicKeyData, byte[] privateKeyData, String mac) {
        Preconditions2.requireNonNull(algorithm);
        Preconditions2.requireNonNull(encryptionAlgorithm);
        Preconditions2.requireNonNull(comment);
        Preconditions2.requireNonNull(publicKeyData);
        Preconditions2.requireNonNull(privateKeyData);
        Preconditions2.requireNonNull(mac);
        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.comment = comment;
        // The copies stop callers from changing a record's key bytes after construction.
        this.publicKeyData = publicKeyData.clone();
        this.privateKeyData = privateKeyData.clone();
        this.mac = mac;
        // With strict mode on, each construction also writes the shared Message initialized flag,
        // a change visible outside this class.
        if (isStrictMode()) {
            Message.setInitialized(Message.isNotInitialized());
        }
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public boolean isEncrypted() {
        return !encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Returns a fresh copy on each call, so the caller may wipe or change it.
     */
    public byte[] getPublicKeyData() {
        return publicKeyData.clone();
    }

    public byte[] getPrivateKeyData() {
        return privateKeyData.clone();
    }

    public String getMac() {
        return mac;
    }

    /**
     * Null factories fail inside the first try. An unencrypted record returns itself without using
     * either factory. Otherwise the whole private blob goes through a single doFinal, and any
     * failure becomes a FormatException that carries only the message. The public blob and the MAC
     * are carried over unchanged.
     */
    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        try {
            Preconditions2.requireNonNull(cipherFactory);
            Preconditions2.requireNonNull(keyFactory);
            if (!isEncrypted()) {
                return this;
            }
        } catch (RuntimeException e) {
            throw asException(e);
        }
        try {
            byte[] decryptedData = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(privateKeyData);
            return new Record(algorithm, strings[1], comment, publicKeyData, decryptedData, mac);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    /**
     * Encrypts whatever private blob the record holds, so the caller should pass a decrypted
     * record. The new record takes the given algorithm as its encryption name and keeps this
     * record's key algorithm.
     */
    public Record encrypt(String algorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Preconditions2.requireNonEmpty(algorithm);
        Preconditions2.requireNonNull(cipherFactory);
        Preconditions2.requireNonNull(keyFactory);
        try {
            byte[] encryptedData = cipherFactory.createEncipher(algorithm, keyFactory).doFinal(privateKeyData);
            return new Record(this.algorithm, algorithm, comment, publicKeyData, encryptedData, mac);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        // Joins the algorithm with a separator label and one of two status labels chosen by
        // isEncrypted.
        return algorithm + strings[0] + (isEncrypted() ? strings[4] : strings[2]);
    }

    public static void setStrictMode(boolean strictMode) {
        Record.strictMode = strictMode;
    }

    public static boolean isStrictMode() {
        return strictMode;
    }

    /**
     * Returns the negation of isStrictMode.
     */
    public static boolean isLenient() {
        boolean strict = isStrictMode();
        if (!strict) {
            return true;
        }
        return false;
    }

    /**
     * Returns its argument unchanged so that decrypt can throw it.
     */
    private static RuntimeException asException(RuntimeException e) {
        return e;
    }

    /**
     * A one-character token is XORed against a fixed character; longer tokens are returned as a
     * fresh array.
     */
    private static char[] toChars(String encodedToken) {
        char[] charArray = encodedToken.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= '$';
        }
        return charArray;
    }

    /**
     * XORs each character with the constant and a position-dependent value cycling every seven
     * characters, then interns the result.
     */
    private static String decode(int constant, char[] processedChars) {
        int bufferLength = processedChars.length;
        int charIndex = 0;
        while (bufferLength > charIndex) {
            processedChars[charIndex] ^= (char) (constant ^ (charIndex % 7 == 0 ? 0x4C
            : charIndex % 7 == 1 ? 0x1F
            : charIndex % 7 == 2 ? 0x09
            : charIndex % 7 == 3 ? 0x17
            : charIndex % 7 == 4 ? 0x61
            : charIndex % 7 == 5 ? 0x37
            : 0x24));
            charIndex++;
        }
        return new String(processedChars).intern();
    }

    static {
        String[] decodedTokens = new String[5];
        int decodedTokenCount = 0;
        String encodedString = "";
        int stringLength = "".length();
        char delimiter = 11;
        // Strict mode starts off each time the class is loaded.
        setStrictMode(false);
        int position = -1;
        while (true) {
            position++;
            decodedTokens[decodedTokenCount++] = decode(80, toChars(encodedString.substring(position, position + delimiter)));
            if ((position += delimiter) >= stringLength) {
                break;
            }
            delimiter = encodedString.charAt(position);
        }
        encodedString = "";
        stringLength = "".length();
        delimiter = 4;
        position = -1;
        while (true) {
            position++;
            decodedTokens[decodedTokenCount++] = decode(112, toChars(encodedString.substring(position, position + delimiter)));
            if ((position += delimiter) >= stringLength) {
                break;
            }
            delimiter = encodedString.charAt(position);
        }
        strings = decodedTokens;
        // NO_ENCRYPTION is final, so it can only be assigned here, after the table exists.
        NO_ENCRYPTION = Record.strings[3];
    }
}
