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

/**
 * <code>PuttyFormat</code> is the base class for reading
 * a Putty private key file. It relies on subclasses implementing
 * how a key pair is restored from the generic format supported
 * by <code>Record</code>.
 */
public abstract class PuttyFormat implements KeyPairFormat {
    private static final String MAC_KEY_PREFIX = "putty-private-key-file-mac-key";

    private static final String publicLinesPrefix;
    private static final String macPrefix;
    private static final String algorithmPrefix;
    private static final String encryptionPrefix;
    private static final String commentPrefix;
    private static final String charsetName;
    private static final String privateLinesPrefix;

    private final Base64 base64 = new Base64();
    private final CipherFactory cipherFactory = new CipherFactory();

    protected PuttyFormat() {
        cipherFactory.add(strings[2], strings[1], 32);
    }

    public KeyPair restoreKeyPair(byte[] bytes, String passphrase) throws FormatException {
        Assert.notNull(bytes);
        Assert.notNull(passphrase);

        Record record = parseRecord(bytes);

        try {

            String encryptionAlgorithm = record.getEncryptionAlgorithm();
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(passphrase);
                record = record.decrypt(cipherFactory, keyFactory);
            }
            checkMac(bytes, encryptionAlgorithm, record, passphrase);

            return restoreKeyPair(record).toKeyPair();

        } catch (IOException e) {
            throw new FormatException(e.getMessage());

        } catch (GeneralSecurityException e) {
            throw new FormatException(e.getMessage());
        }
    }

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    protected abstract String getSshAlgorithm();

    private Record parseRecord(byte[] bytes) {
        try {
            BufferedReader reader =
                    new BufferedReader(new StringReader(new String(bytes, charsetName)));

            String algorithmLine = reader.readLine();
            String algorithm = extractValue(algorithmPrefix, algorithmLine);
            Assert.isTrue(algorithm.equalsIgnoreCase(getSshAlgorithm()), strings[4]);

            String encryptionLine = reader.readLine();
            String encryptionAlgorithm = extractValue(encryptionPrefix, encryptionLine);

            String commentLine = reader.readLine();
            String comment = extractValue(commentPrefix, commentLine);

            String publicComponentLine = reader.readLine();
            String valueString = extractValue(publicLinesPrefix, publicComponentLine);
            int publicComponentLength = Integer.parseInt(valueString);
            byte[] publicKeyData = base64.decode(readLines(reader, publicComponentLength).toCharArray());

            String privateComponentLine = reader.readLine();
            valueString = extractValue(privateLinesPrefix, privateComponentLine);
            int privateComponentLength = Integer.parseInt(valueString);
            byte[] privateKeyData = base64.decode(readLines(reader, privateComponentLength).toCharArray());

            String macLine = reader.readLine();
            String mac = extractValue(macPrefix, macLine);

            return new Record(algorithm, encryptionAlgorithm, comment, publicKeyData,
                    privateKeyData, mac);

        } catch (Exception e) {
            throw new IllegalArgumentException(strings[3]);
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
        char version = line.charAt(line.indexOf(':') - 1);
        if (version != '2' && version != '3') return;
        br.readLine();
        line = br.readLine();
        String comment = line.substring(line.indexOf(':') + 2);

        ByteArrayOutputStream macData = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(macData);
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
        if (!HexFormat.of().formatHex(mac.doFinal(macData.toByteArray())).equalsIgnoreCase(data.getMac())) {
            throw new FormatException("file corrupted or bad passphrase");
        }
    }

    private String extractValue(String prefix, String line) {
        Assert.notNull(line);
        Assert.isTrue(line.startsWith(prefix), strings[3]);
        return StringTools.split(line, empty, false)[1].trim();
    }

    private String readLines(BufferedReader reader, int numberOfLines) throws IOException {
        boolean b = flag;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < numberOfLines; i++) {
            String line = reader.readLine();
            if (line == null || b) {
                throw new IOException(strings[0]);
            }
            buffer.append(line);
        }
        return buffer.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } 

        if (o == null) {
            return false;
        }

        return getClass().equals(o.getClass());
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 122);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 32);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 29);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 58);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 60);
            }
        } return new String(chars).intern();
    } private static char[] prepareChars(String to_prepare) { char[] chars = to_prepare.toCharArray(); if (chars.length < 2) chars[0] = (char) (chars[0] ^ 60); return chars; } private static final String strings[] = {
            decodeString(prepareChars("")), //0
            decodeString(prepareChars("")), //1
            decodeString(prepareChars("")), //2
            decodeString(prepareChars("")), //3
            decodeString(prepareChars("")), //4
    };
    private static final String empty = "";
    public static boolean flag = false;

    static {
        publicLinesPrefix = decodeString(prepareChars(""));
        macPrefix = decodeString(prepareChars(""));
        encryptionPrefix = decodeString(prepareChars(""));
        commentPrefix = decodeString(prepareChars(""));
        algorithmPrefix = decodeString(prepareChars(""));
        charsetName = decodeString(prepareChars(""));
        privateLinesPrefix = decodeString(prepareChars(""));
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
