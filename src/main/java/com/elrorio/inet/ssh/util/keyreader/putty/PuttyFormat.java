/*
 * Parses a text key-pair file into a java.security KeyPair. The public restoreKeyPair reads the
 * fixed header lines and Base64 blocks into a Record. It decrypts the private blob when the
 * encryption name is not none, then checks the stored MAC against the raw file bytes. Only then
 * does it pass the Record to the subclass's restoreKeyPair for the algorithm-specific specs.
 * Subclasses also supply getSshAlgorithm, which must match the algorithm named on the first line.
 * Parse, decryption, MAC and decoding failures reach the caller as FormatException.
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

    private static final String START_LINE = "PuTTY-User-Key-File-";
    private static final String ENCRYPTION_FIELD = "Encryption";
    private static final String COMMENT_FIELD = "Comment";
    private static final String PUBLIC_LINES_FIELD = "Public-Lines";
    private static final String PRIVATE_LINES_FIELD = "Private-Lines";
    private static final String MAC_FIELD = "Private-MAC";
    private static final String MAC_KEY_PREFIX = "putty-private-key-file-mac-key";

    private static final String KEY_SEPARATOR = ":";
    private static final String ENCODING = "US-ASCII";

    private final Base64 base64Coder;
    private final CipherFactory cipherFactory;

    protected PuttyFormat() {
        base64Coder = new Base64();
        cipherFactory = new CipherFactory();
        // aes256-cbc is the only encryption name this class registers. With NoPadding the
        // encrypted blob must already be a whole number of AES blocks.
        cipherFactory.add("aes256-cbc", "AES/CBC/NoPadding", 32);
    }

    public KeyPair restoreKeyPair(byte[] keyPairData, String passphrase) throws FormatException {
        Assert.notNull(keyPairData);
        Assert.notNull(passphrase);

        Record data;
        try {
            // restoreRecord wraps every parse error in IllegalArgumentException. Here that becomes
            // a FormatException whose cause is the original error.
            data = restoreRecord(keyPairData);
        } catch (IllegalArgumentException e) {
            FormatException fe = new FormatException(e.getMessage());
            fe.initCause(e.getCause());
            throw fe;
        }

        try {
            // The name is read before decryption because the decrypted Record reports none, while
            // the MAC covers the name as written in the file.
            String encryptionAlgorithm = data.getEncryptionAlgorithm();
            if (data.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(passphrase);
                // A wrong passphrase yields garbled plaintext, which the MAC check or the blob
                // decoding then rejects.
                data = data.decrypt(cipherFactory, keyFactory);
            }
            // The check runs after decryption because the MAC covers the plaintext private blob.
            checkMac(keyPairData, encryptionAlgorithm, data, passphrase);

            return restoreKeyPair(data).toKeyPair();
        } catch (IOException e) {
            throw new FormatException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new FormatException(e.getMessage());
        }
    }

    protected abstract KeyPairSpec restoreKeyPair(Record data) throws IOException;

    protected abstract String getSshAlgorithm();

    private Record restoreRecord(byte[] keyPairData) {
        try {
            // Lines must come in this order: header, Encryption, Comment, Public-Lines and its
            // block, Private-Lines and its block, Private-MAC. A missing or reordered line fails
            // the startsWith check in getFieldValue.
            BufferedReader br = new BufferedReader(new StringReader(new String(keyPairData, ENCODING)));

            String algorithm = getFieldValue(START_LINE, br.readLine());
            // The first line's value is the key algorithm, compared ignoring case with the
            // subclass's name.
            Assert.isTrue(algorithm.equalsIgnoreCase(getSshAlgorithm()), "bad algorithm");

            String encryptionAlgorithm = getFieldValue(ENCRYPTION_FIELD, br.readLine());
            String comment = getFieldValue(COMMENT_FIELD, br.readLine());

            int numPublicLines = Integer.parseInt(getFieldValue(PUBLIC_LINES_FIELD, br.readLine()));
            byte[] publicKeyData = base64Coder.decode(readLines(br, numPublicLines).toCharArray());

            int numPrivateLines = Integer.parseInt(getFieldValue(PRIVATE_LINES_FIELD, br.readLine()));
            byte[] privateKeyData = base64Coder.decode(readLines(br, numPrivateLines).toCharArray());

            String mac = getFieldValue(MAC_FIELD, br.readLine());

            return new Record(algorithm, encryptionAlgorithm, comment, publicKeyData, privateKeyData, mac);
        } catch (Exception e) {
            throw new IllegalArgumentException("bad format", e);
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
        // ISO-8859-1 maps each byte to one char, so the comment is hashed byte for byte as stored.
        BufferedReader br = new BufferedReader(new StringReader(new String(keyPairData, StandardCharsets.ISO_8859_1)));
        String line = br.readLine();
        // The version is the character just before the first colon, e.g. '2' when START_LINE is
        // followed by "2: ssh-rsa".
        char version = line.charAt(line.indexOf(':') - 1);
        if (version != '2' && version != '3') return;
        // This skips the Encryption line, so the next line read is the Comment.
        br.readLine();
        line = br.readLine();
        // Everything after ": " is taken without trimming, so the comment enters the MAC exactly
        // as written, not as the trimmed value held in the Record.
        String comment = line.substring(line.indexOf(':') + 2);

        ByteArrayOutputStream macData = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(macData);
        byte[][] fields = {data.getAlgorithm().getBytes(StandardCharsets.ISO_8859_1),
                encryptionAlgorithm.getBytes(StandardCharsets.ISO_8859_1), comment.getBytes(StandardCharsets.ISO_8859_1),
                data.getPublicKeyData(), data.getPrivateKeyData()};
        // Each field goes in as a 4-byte big-endian length and then its bytes, so "ssh-rsa" adds
        // 00 00 00 07 and then the seven letters.
        for (byte[] field : fields) {
            out.writeInt(field.length);
            out.write(field);
        }

        Mac mac = Mac.getInstance(version == '2' ? "HmacSHA1" : "HmacSHA256");
        String macPassphrase = Record.NO_ENCRYPTION.equalsIgnoreCase(encryptionAlgorithm) ? "" : passphrase;
        mac.init(new SecretKeySpec(version == '2' ? MessageDigest.getInstance("SHA1").digest(
                (MAC_KEY_PREFIX + macPassphrase).getBytes(StandardCharsets.UTF_8)) : new byte[1], mac.getAlgorithm()));
        // HexFormat produces lowercase hex, so the stored MAC is matched ignoring case.
        if (!HexFormat.of().formatHex(mac.doFinal(macData.toByteArray())).equalsIgnoreCase(data.getMac())) {
            throw new FormatException("file corrupted or bad passphrase");
        }
    }

    private String getFieldValue(String fieldname, String line) {
        Assert.notNull(line);
        Assert.isTrue(line.startsWith(fieldname), "bad format");
        // Returns the second piece of the line split at the separator, trimmed. The first line
        // passes the startsWith check because START_LINE comes before the version digit and colon.
        return StringTools.split(line, KEY_SEPARATOR, false)[1].trim();
    }

    private String readLines(BufferedReader br, int numLines) throws IOException {
        StringBuffer buff = new StringBuffer();
        int i = 0;
        // Lines are joined without line breaks so the Base64 decoder sees one run. A count of zero
        // or less yields an empty string.
        while (i < numLines) {
            String line = br.readLine();
            if (line == null) throw new IOException("enexpected EOF");
            buff.append(line);
            i++;
        }
        return buff.toString();
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Instances hold no per-file state, so any two of the same concrete class compare equal
        // and share a hash code.
        return getClass().equals(o.getClass());
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
