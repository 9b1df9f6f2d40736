/*
 * Base for reading PuTTY private-key files. restoreKeyPair decodes the file in charset and
 * parseRecord reads its fixed line order into a Record: header, encryption, comment, a public line
 * count with its base64 lines, a private line count with its lines, then the MAC. When the record
 * is encrypted, the private blob is decrypted with a KeyFactory built from the password. The MAC
 * is then checked, and the record goes to the subclass's restoreKeyPair, which knows the
 * algorithm-specific blob layout. Subclasses also supply getSshAlgorithm, which the header must
 * match ignoring case. Each instance owns its own Base64 decoder and CipherFactory.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class PuttyFormat implements KeyPairFormat {
    private static final String MAC_KEY_PREFIX = "putty-private-key-file-mac-key";

    private static final String headerPrefix;
    private static final String encryptionPrefix;
    private static final String commentPrefix;
    private static final String publicLinesPrefix;
    private static final String privateLinesPrefix;
    private static final String macPrefix;
    private static final String emptyString = "";

    private static final String charset;

    private final Base64 base64 = new Base64();
    private final CipherFactory cipherFactory = new CipherFactory();

    public static boolean flag;

    private static final String[] strings = new String[] {
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars(""))
            };

    static {
        headerPrefix = xorToString(toXorChars(""));
        encryptionPrefix = xorToString(toXorChars(""));
        commentPrefix = xorToString(toXorChars(""));
        publicLinesPrefix = xorToString(toXorChars(""));
        privateLinesPrefix = xorToString(toXorChars(""));
        macPrefix = xorToString(toXorChars(""));

        charset = xorToString(toXorChars(""));
    }

    protected PuttyFormat() {
        super();

        // Registers this entry with the instance's own CipherFactory in the constructor, so it is
        // in place before any decrypt call looks up a cipher.
        cipherFactory.add(strings[4], strings[3], 32);
    }

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    protected abstract String getSshAlgorithm();

    /**
     * The encryption name is captured before decrypting because decrypt replaces it with
     * NO_ENCRYPTION, while checkMac needs the name as written in the file. The MAC is checked
     * after decryption because it covers the decrypted private blob. parseRecord runs outside the
     * try, so parse failures surface as IllegalArgumentException rather than FormatException.
     */
    public KeyPair restoreKeyPair(byte[] pkData, String password) throws FormatException {
        Assert.notNull(pkData);
        Assert.notNull(password);

        Record record = parseRecord(pkData);

        try {
            String encryptionAlgorithm = record.getEncryptionAlgorithm();
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(password);
                record = record.decrypt(cipherFactory, keyFactory);
            }
            checkMac(pkData, encryptionAlgorithm, record, password);

            KeyPairSpec keyPairSpec = restoreKeyPair(record);
            return keyPairSpec.toKeyPair();
        } catch (IOException ie) {
            throw new FormatException(ie.getMessage());
        } catch (GeneralSecurityException gse) {
            throw new FormatException(gse.getMessage());
        }
    }

    /**
     * Any failure collapses into one IllegalArgumentException with strings[0], dropping the cause:
     * a missing line, a wrong prefix, a non-numeric count, short data or bad base64. A negative
     * count makes readLines return an empty string.
     */
    private Record parseRecord(byte[] pkData) {
        try {
            BufferedReader reader = new BufferedReader(new StringReader(new String(pkData, charset)));

            /* header */
            String headerLine = reader.readLine();
            String algorithm = stripPrefix(headerPrefix, headerLine);
            Assert.isTrue(algorithm.equalsIgnoreCase(getSshAlgorithm()), strings[1]);

            /* encryption */
            String encryptionLine = reader.readLine();
            String encryptionAlgorithm = stripPrefix(encryptionPrefix, encryptionLine);

            /* comment */
            String commentLine = reader.readLine();
            String comment = stripPrefix(commentPrefix, commentLine);

            /* public lines */
            String publicLinesLine = reader.readLine();
            String publicLinesCount = stripPrefix(publicLinesPrefix, publicLinesLine);
            int lineCount = Integer.parseInt(publicLinesCount);
            String pkPublicBlobStr = readLines(reader, lineCount);
            byte[] publicKeyPart = base64.decode(pkPublicBlobStr.toCharArray());

            /* private lines */
            String privateLinesLine = reader.readLine();
            String privateLinesCount = stripPrefix(privateLinesPrefix, privateLinesLine);
            lineCount = Integer.parseInt(privateLinesCount);
            String pkPrivateBlobStr = readLines(reader, lineCount);
            byte[] privateKeyPart = base64.decode(pkPrivateBlobStr.toCharArray());

            /* mac */
            String macLine = reader.readLine();
            String mac = stripPrefix(macPrefix, macLine);

            return new Record(algorithm, encryptionAlgorithm, comment, publicKeyPart, privateKeyPart, mac);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[0]);
        }
    }

    /**
     * Checks the Private-MAC of a version 2 or 3 file (a version 1 file is not checked): an HMAC over the algorithm,
     * the encryption and the comment as written and the public and decrypted private blobs, each length-prefixed.
     * Version 2 keys an HMAC-SHA1 with SHA1(MAC_KEY_PREFIX + passphrase), the passphrase empty when unencrypted;
     * version 3, read here unencrypted only, keys an HMAC-SHA256 with an empty key (the same as one zero byte).
     */
    private void checkMac(byte[] keyPairData, String encryptionAlgorithm, Record data, String passphrase)
            throws IOException, GeneralSecurityException {
        // ISO-8859-1 maps each byte to one char, so getBytes with the same charset reproduces the
        // file's bytes exactly.
        BufferedReader br = new BufferedReader(new StringReader(new String(keyPairData, StandardCharsets.ISO_8859_1)));
        String line = br.readLine();
        // The version is the char just before the first colon of the header line; for
        // "PuTTY-User-Key-File-2: ssh-rsa" it is '2'.
        char version = line.charAt(line.indexOf(':') - 1);
        if (version != '2' && version != '3') return;
        br.readLine();
        line = br.readLine();
        // The comment is taken raw from everything after the colon and one more char, without
        // trimming, so the MAC covers it byte for byte.
        String comment = line.substring(line.indexOf(':') + 2);

        ByteArrayOutputStream macData = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(macData);
        byte[][] fields = {data.getAlgorithm().getBytes(StandardCharsets.ISO_8859_1),
                encryptionAlgorithm.getBytes(StandardCharsets.ISO_8859_1), comment.getBytes(StandardCharsets.ISO_8859_1),
                data.getPublicKeyData(), data.getPrivateKeyData()};
        // Each field is written as a four-byte big-endian length followed by its bytes, in the
        // order algorithm, encryption, comment, public blob, private blob.
        for (byte[] field : fields) {
            out.writeInt(field.length);
            out.write(field);
        }

        Mac mac = Mac.getInstance(version == '2' ? "HmacSHA1" : "HmacSHA256");
        String macPassphrase = Record.NO_ENCRYPTION.equalsIgnoreCase(encryptionAlgorithm) ? "" : passphrase;
        mac.init(new SecretKeySpec(version == '2' ? MessageDigest.getInstance("SHA1").digest(
                (MAC_KEY_PREFIX + macPassphrase).getBytes(StandardCharsets.UTF_8)) : new byte[1], mac.getAlgorithm()));
        // The computed MAC is hex-encoded and compared with the file's MAC line ignoring case; any
        // difference throws.
        if (!HexFormat.of().formatHex(mac.doFinal(macData.toByteArray())).equalsIgnoreCase(data.getMac())) {
            throw new FormatException("file corrupted or bad passphrase");
        }
    }

    /**
     * Asserts that the line is present and starts with prefix, then returns the trimmed second
     * piece from StringTools.split. A line splitting into fewer than two pieces throws
     * ArrayIndexOutOfBoundsException, which parseRecord also turns into its
     * IllegalArgumentException.
     */
    private String stripPrefix(String prefix, String line) {
        Assert.notNull(line);
        Assert.isTrue(line.startsWith(prefix), strings[0]);

        String[] splitted = StringTools.split(line, emptyString, false);
        return splitted[1].trim();
    }

    /**
     * Joins exactly lineCount lines with no separator so the base64 text decodes as one piece; a
     * file ending before lineCount lines throws IOException with strings[2].
     */
    private String readLines(BufferedReader reader, int lineCount) throws IOException {
        boolean flag = PuttyFormat.flag;
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < lineCount; i++) {
            String line = reader.readLine();
            if (line == null) {
                throw new IOException(strings[2]);
            }
            buffer.append(line);
            if (flag) {
                throw new IOException(strings[2]);
            }
        }

        return buffer.toString();
    }

    /**
     * Instances hold no distinguishing state, so any two of the same concrete subclass are equal;
     * hashCode agrees by hashing the class alone.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        return getClass().equals(obj.getClass());
    }

    /**
     * A one-char string has its char XORed with 0x1f; longer strings pass through unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] toXor = str.toCharArray();
        if (toXor.length < 2){
            toXor[0] = (char)(toXor[0] ^ 0x1f); // 31
        }
        return toXor;
    }

    /**
     * XORs char j with key[j % 5] in place and interns the result.
     */
    private static String xorToString(char[] enc){
        char key[] = { 21, 41, 60, 89, 31 };
        for( int j = 0, l = enc.length, k = key.length; j < l; j++){
            enc[j] = (char)(enc[j] ^ key[j%k]);
        }

        String result = new String(enc).intern();
        return result;
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
