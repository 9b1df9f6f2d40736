/*
 * Reads a line-based key file into a java.security KeyPair, with each subclass supplying the
 * algorithm-specific blob parsing and its SSH algorithm name. restoreKeyPair parses the header
 * lines in a fixed order into a Record. When the record is encrypted, it decrypts the private blob
 * with a KeyFactory built from the passphrase. It then verifies the MAC over the decrypted data
 * and passes the Record to the subclass's restoreKeyPair(Record). The header keys and messages are
 * static constants set in the static block, and each instance owns its own decoder and
 * CipherFactory.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64Codec;
import com.elrorio.Preconditions2;
import com.elrorio.util.StringUtils;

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

    private static final String algorithmKey;
    private static final String encryptionKey;
    private static final String commentKey;
    private static final String publicKeyLinesKey;
    private static final String privateKeyLinesKey;
    private static final String macKey;
    private static final String empty = "";

    /**
     * messages[1] and messages[2] register the cipher in the constructor. messages[0], [3] and [4]
     * are exception messages for malformed input.
     */
    private static final String[] messages;

    static {
        publicKeyLinesKey = decode("");
        algorithmKey = decode("");
        commentKey = decode("");
        macKey = decode("");
        encryptionKey = decode("");
        privateKeyLinesKey = decode("");

        String[] values = new String[5];
        values[0] = decode("");
        values[1] = decode("");
        values[2] = decode("");
        values[3] = decode("");
        values[4] = decode("");
        messages = values;
    }

    private final Base64Codec decoder = new Base64Codec();
    private final CipherFactory cipherFactory = new CipherFactory();

    protected PuttyFormat() {
        // The entry is added to this instance's own CipherFactory, so instances share no cipher
        // registry.
        cipherFactory.add(messages[1], messages[2], 32);
    }

    @Override
    public KeyPair restoreKeyPair(byte[] formattedKey, String passphrase) throws FormatException {
        Preconditions2.checkNotNull(formattedKey);
        Preconditions2.checkNotNull(passphrase);

        // parseRecord runs outside the try, so its IllegalArgumentException reaches the caller as
        // it is rather than as a FormatException.
        Record record = parseRecord(formattedKey);
        try {
            // The name is captured before decryption because the decrypted Record carries
            // NO_ENCRYPTION, while checkMac needs the name as the file wrote it.
            String encryptionAlgorithm = record.getEncryptionAlgorithm();
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(passphrase);
                record = record.decrypt(cipherFactory, keyFactory);
            }
            // The MAC is checked after decryption because it covers the decrypted private blob. A
            // wrong passphrase therefore shows up here as a FormatException.
            checkMac(formattedKey, encryptionAlgorithm, record, passphrase);

            return restoreKeyPair(record).toKeyPair();
        } catch (IOException e) {
            // Only the message of the I/O or security failure is kept in the FormatException.
            throw new FormatException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new FormatException(e.getMessage());
        }
    }

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    protected abstract String getSshAlgorithm();

    /**
     * Expects, in this order: an algorithm line, an encryption line, a comment line, a public line
     * count followed by that many base64 lines, a private line count followed by its lines, and a
     * MAC line. Lines after the MAC are never read. Any exception along the way, such as a missing
     * line, a wrong key, a bad number or bad base64, is replaced by an IllegalArgumentException
     * with messages[0].
     */
    private Record parseRecord(byte[] formattedKey) {
        try {
            BufferedReader reader = new BufferedReader(new StringReader(new String(formattedKey, StandardCharsets.US_ASCII)));

            String keyAlgorithm = extractValue(algorithmKey, reader.readLine());
            // The file's algorithm must match the subclass's getSshAlgorithm(), ignoring case, so
            // each subclass accepts only its own key type.
            Preconditions2.checkArgument(keyAlgorithm.equalsIgnoreCase(getSshAlgorithm()), messages[4]);

            String encryption = extractValue(encryptionKey, reader.readLine());
            String comment = extractValue(commentKey, reader.readLine());

            // The count says how many following lines belong to the blob. They are joined with no
            // separator before base64 decoding.
            int publicKeySize = Integer.parseInt(extractValue(publicKeyLinesKey, reader.readLine()));
            String encodedPublicKey = readLines(reader, publicKeySize);
            byte[] publicKeyData = decoder.decode(encodedPublicKey.toCharArray());

            int privateKeySize = Integer.parseInt(extractValue(privateKeyLinesKey, reader.readLine()));
            String encodedPrivateKey = readLines(reader, privateKeySize);
            byte[] privateKeyData = decoder.decode(encodedPrivateKey.toCharArray());

            String mac = extractValue(macKey, reader.readLine());

            return new Record(keyAlgorithm, encryption, comment, publicKeyData, privateKeyData, mac);
        } catch (Exception e) {
            throw new IllegalArgumentException(messages[0]);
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
        // ISO_8859_1 maps each byte to exactly one char, so the comment's bytes come back
        // unchanged when re-encoded below. parseRecord decoded the same text as US-ASCII and
        // trimmed it.
        BufferedReader br = new BufferedReader(new StringReader(new String(keyPairData, StandardCharsets.ISO_8859_1)));
        String line = br.readLine();
        // The version is the char just before the first colon of the first line, for example '3'
        // when the key part ends in "-3".
        char version = line.charAt(line.indexOf(':') - 1);
        if (version != '2' && version != '3') return;
        // Skips the encryption line, because its value arrives as encryptionAlgorithm.
        br.readLine();
        line = br.readLine();
        // Takes everything after the colon and one space, untrimmed, so trailing spaces in the
        // comment count toward the MAC.
        String comment = line.substring(line.indexOf(':') + 2);

        ByteArrayOutputStream macData = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(macData);
        // The field order is fixed. Each field is written as a four-byte big-endian length
        // followed by its bytes, so a 7-byte field adds 00 00 00 07 and then those 7 bytes.
        byte[][] fields = {data.getAlgorithm().getBytes(StandardCharsets.ISO_8859_1),
                encryptionAlgorithm.getBytes(StandardCharsets.ISO_8859_1), comment.getBytes(StandardCharsets.ISO_8859_1),
                data.getPublicKeyData(), data.getPrivateKeyData()};
        for (byte[] field : fields) {
            out.writeInt(field.length);
            out.write(field);
        }

        Mac mac = Mac.getInstance(version == '2' ? "HmacSHA1" : "HmacSHA256");
        // Compares against the encryption name as written in the file, since the decrypted Record
        // always reports NO_ENCRYPTION.
        String macPassphrase = Record.NO_ENCRYPTION.equalsIgnoreCase(encryptionAlgorithm) ? "" : passphrase;
        mac.init(new SecretKeySpec(version == '2' ? MessageDigest.getInstance("SHA1").digest(
                (MAC_KEY_PREFIX + macPassphrase).getBytes(StandardCharsets.UTF_8)) : new byte[1], mac.getAlgorithm()));
        // The computed MAC is formatted as lowercase hex and compared ignoring case, so an
        // uppercase MAC in the file also matches.
        if (!HexFormat.of().formatHex(mac.doFinal(macData.toByteArray())).equalsIgnoreCase(data.getMac())) {
            throw new FormatException("file corrupted or bad passphrase");
        }
    }

    /**
     * A null source, meaning the input ended, fails checkNotNull. A line that does not begin with
     * the expected key fails with messages[0]. The trimmed second token from StringUtils.split is
     * returned.
     */
    private String extractValue(String expectedKey, String source) {
        Preconditions2.checkNotNull(source);
        Preconditions2.checkArgument(source.startsWith(expectedKey), messages[0]);

        String[] tokens = StringUtils.split(source, empty, false);

        return tokens[1].trim();
    }

    /**
     * Reads exactly amount lines and joins them with no separator. A count of zero or less returns
     * an empty string, and running out of lines first throws IOException with messages[3].
     */
    private String readLines(BufferedReader reader, int amount) throws IOException {
        StringBuffer sb = new StringBuffer();

        String line = null;
        int i = 0;
        while (i < amount) {
            line = reader.readLine();

            if (line == null) {
                throw new IOException(messages[3]);
            }

            sb.append(line);
            i++;
        }

        return sb.toString();
    }

    /**
     * Equality depends only on the runtime class, so any two RSAFormat instances are equal, while
     * an RSAFormat never equals a DSAFormat.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;

        if (other == null) return false;

        return getClass().equals(other.getClass());
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        // XORs each char with a key from a five-entry cycle chosen by index mod 5, so the same
        // pass reverses itself.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

    /**
     * Uses the class's hash to stay consistent with equals, which compares classes only.
     */
    public int hashCode() {
        return getClass().hashCode();
    }
}
