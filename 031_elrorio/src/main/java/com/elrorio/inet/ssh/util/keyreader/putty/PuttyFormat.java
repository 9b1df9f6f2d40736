/*
 * Reads a PuTTY private-key text file into a KeyPair. parseRecord takes the header lines in a
 * fixed order (key type, encryption, comment, public line count and lines, private line count and
 * lines, MAC) and base64-decodes the two blobs into a Record. restoreKeyPair then decrypts the
 * private blob if the file is encrypted and verifies the MAC over the plain data. Finally it hands
 * the Record to the subclass's restoreKeyPair, which builds the specs; getSshAlgorithm ties the
 * file's key type to that subclass.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.Preconditions2;
import com.elrorio.StringUtils;
import com.elrorio.inet.Base64Decoder;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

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
    /**
     * Used only for version 2 MAC keys.
     */
    private static final String MAC_KEY_PREFIX = "putty-private-key-file-mac-key";

    /**
     * Each header is matched by prefix against whole lines, in the order parseRecord reads them.
     */
    private static final String publicLinesHeader = decodeString(decodeChars(""));
    private static final String macHeader = decodeString(decodeChars(""));
    private static final String privateLinesHeader = decodeString(decodeChars(""));
    private static final String keyTypeHeader = decodeString(decodeChars(""));
    private static final String encryptionHeader = decodeString(decodeChars(""));
    private static final String commentHeader = decodeString(decodeChars(""));

    private static final String emptyString = "";

    private final Base64Decoder base64Decoder = new Base64Decoder();
    private final CipherFactory cipherFactory = new CipherFactory();
    /**
     * Indexes used: 0 for a malformed file, 1 and 2 for the cipher registration, 3 for missing key
     * lines, 4 for a key-type mismatch.
     */
    private static final String[] messages = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    protected PuttyFormat() {
        // Record.decrypt later passes the file's Encryption value to this factory, so this
        // registration is what an encrypted file can be opened with.
        cipherFactory.add(messages[1], messages[2], 32);
    }

    @Override
    public KeyPair restoreKeyPair(byte[] payload, String passphrase) throws FormatException {
        Preconditions2.checkNotNull(payload);
        Preconditions2.checkNotNull((Object) passphrase);

        Record record = parseRecord(payload);
        try {
            // Read before decrypt, because the decrypted Record reports NO_ENCRYPTION, while
            // checkMac needs the value as written both as MAC input and to pick the passphrase.
            String encryptionAlgorithm = record.getEncryptionAlgorithm();
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(passphrase);
                record = record.decrypt(cipherFactory, keyFactory);
            }
            // The MAC covers the decrypted private blob, so it is checked only after decryption; a
            // wrong passphrase fails either here or earlier inside decrypt.
            checkMac(payload, encryptionAlgorithm, record, passphrase);
            return restoreKeyPair(record).toKeyPair();
        } catch (IOException e) {
            throw new FormatException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new FormatException(e.getMessage());
        }
    }

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    protected abstract String getSshAlgorithm();

    /**
     * Any failure here (a missing line reaching checkNotNull, a bad count, bad base64, a key-type
     * mismatch) becomes the same unchecked IllegalArgumentException, thrown outside the try in
     * restoreKeyPair, so it is not turned into a FormatException.
     */
    private Record parseRecord(byte[] payload) {
        try {
            BufferedReader reader = new BufferedReader(new StringReader(new String(payload, StandardCharsets.US_ASCII)));
            String keyTypeLine = reader.readLine();
            String keyType = parseHeaderValue(keyTypeHeader, keyTypeLine);
            Preconditions2.checkArgument(keyType.equalsIgnoreCase(getSshAlgorithm()), messages[4]);

            String encryptionLine = reader.readLine();
            String encryption = parseHeaderValue(encryptionHeader, encryptionLine);
            String commentLine = reader.readLine();
            String comment = parseHeaderValue(commentHeader, commentLine);
            String publicLinesCountLine = reader.readLine();
            int publicLinesCount = Integer.parseInt(parseHeaderValue(publicLinesHeader, publicLinesCountLine));
            // The base64 lines are joined with no separator before decoding.
            byte[] publicKey = base64Decoder.decode(readLines(reader, publicLinesCount).toCharArray());
            String privateLinesCountLine = reader.readLine();
            int privateLinesCount = Integer.parseInt(parseHeaderValue(privateLinesHeader, privateLinesCountLine));
            byte[] privateKey = base64Decoder.decode(readLines(reader, privateLinesCount).toCharArray());
            String macLine = reader.readLine();
            String mac = parseHeaderValue(macHeader, macLine);
            return new Record(keyType, encryption, comment, publicKey, privateKey, mac);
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
        BufferedReader br = new BufferedReader(new StringReader(new String(keyPairData, StandardCharsets.ISO_8859_1)));
        String line = br.readLine();
        // The version is the character just before the first colon, e.g. '2' in
        // "PuTTY-User-Key-File-2: ssh-dss".
        char version = line.charAt(line.indexOf(':') - 1);
        if (version != '2' && version != '3') return;
        br.readLine();
        line = br.readLine();
        // Taken raw after ": " and not trimmed, unlike parseRecord's value; trailing spaces stay
        // in the MAC input.
        String comment = line.substring(line.indexOf(':') + 2);

        ByteArrayOutputStream macData = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(macData);
        // MAC input order: algorithm, encryption, comment, public blob, private blob; each is
        // written as a 4-byte big-endian length and then its bytes.
        byte[][] fields = {data.getAlgorithm().getBytes(StandardCharsets.ISO_8859_1),
                encryptionAlgorithm.getBytes(StandardCharsets.ISO_8859_1), comment.getBytes(StandardCharsets.ISO_8859_1),
                data.getPublicKeyData(), data.getPrivateKeyData()};
        for (byte[] field : fields) {
            out.writeInt(field.length);
            out.write(field);
        }

        Mac mac = Mac.getInstance(version == '2' ? "HmacSHA1" : "HmacSHA256");
        String macPassphrase = Record.NO_ENCRYPTION.equalsIgnoreCase(encryptionAlgorithm) ? "" : passphrase;
        mac.init(new SecretKeySpec(version == '2' ? MessageDigest.getInstance("SHA1").digest(
                (MAC_KEY_PREFIX + macPassphrase).getBytes(StandardCharsets.UTF_8)) : new byte[1], mac.getAlgorithm()));
        // The hex MAC in the file may be in either letter case.
        if (!HexFormat.of().formatHex(mac.doFinal(macData.toByteArray())).equalsIgnoreCase(data.getMac())) {
            throw new FormatException("file corrupted or bad passphrase");
        }
    }

    /**
     * A null line, meaning the file ended early, fails the null check; the returned value is the
     * trimmed second element of the split.
     */
    private String parseHeaderValue(String headerName, String headerValue) {
        Preconditions2.checkNotNull((Object) headerValue);
        Preconditions2.checkArgument(headerValue.startsWith(headerName), messages[0]);
        return StringUtils.split(headerValue, "", false)[1].trim();
    }

    /**
     * Reads exactly count lines; a count of zero or less yields an empty string, and an early end
     * of input throws.
     */
    private String readLines(BufferedReader reader, int count) throws IOException {
        boolean toggle = Record.flag;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < count; ++i) {
            String line = reader.readLine();
            if (line == null) throw new IOException(messages[3]);
            buffer.append(line);
            if (toggle) throw new IOException(messages[3]);
        }
        return buffer.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Instances keep no per-file state, so any two of the same concrete class are equal, and
        // hashCode matches by hashing the class.
        if (this == o) return true;
        if (o == null) return false;

        return getClass().equals(o.getClass());
    }

    private static char[] decodeChars(String s) { int c = 18; char[] cA = s.toCharArray();if(cA.length < 2) cA[0] = (char)(cA[0] ^ c);return cA;} private static String decodeString(char[] cA) { for(int i = 0, iMax = cA.length; iMax > i; i++) { cA[i] = (char)(cA[i] ^ (i % 5 == 0 ? '\r' : (i % 5 == 1 ? '8' : (i % 5 == 2 ? '.' : (i % 5 == 3 ? '\r' : '\u0012')))));}return new String(cA).intern();}

    public int hashCode() {
        return getClass().hashCode();
    }
}
