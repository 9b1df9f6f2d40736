package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64Codec;
import com.elrorio.util.Strings;
import com.elrorio.util.Check;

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
 * Base implementation for Putty format key loading.  PuttyFormat handles common Putty format parsing details,
 * passing specific key pair parsing on to implementations of this abstract class.
 */
public abstract class PuttyFormat implements KeyPairFormat {
    private static final String MAC_KEY_PREFIX = "putty-private-key-file-mac-key";
    private final Base64Codec codec = new Base64Codec();
    private final CipherFactory cipherFactory = new CipherFactory();
    private static final String[] strings;
    private static final String entry4;
    private static final String entry7;
    private static final String entry1;
    private static final String entry6;
    private static final String entry12;
    private static final String entry15;
    private static final String emptyTag = "";

    static {
        String[] decoded = new String[18];
        int count = decodeStrings("", '\n', 86, decoded, 0);
        decodeStrings("", '\r', 15, decoded, count);
        strings = decoded;
        entry4 = strings[4];
        entry15 = strings[15];
        entry12 = strings[12];
        entry7 = strings[7];
        entry6 = strings[6];
        entry1 = strings[1];
    }

    protected PuttyFormat() {
        cipherFactory.add(strings[3], strings[8], 32);
    }

    @Override
    public KeyPair restoreKeyPair(byte[] data, String passphrase) throws FormatException {
        Check.notNull(data);
        Check.notNull((Object) passphrase);
        Record record = parseRecord(data);
        try {
            String encryptionAlgorithm = record.getEncryptionAlgorithm();
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(passphrase);
                record = record.decrypt(cipherFactory, keyFactory);
            }
            checkMac(data, encryptionAlgorithm, record, passphrase);
            return restoreKeyPair(record).toKeyPair();
        } catch (IOException io) {
            throw new FormatException(io.getMessage());
        } catch (GeneralSecurityException ge) {
            throw new FormatException(ge.getMessage());
        }
    }

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    protected abstract String getSshAlgorithm();

    private Record parseRecord(byte[] data) {
        try {
            BufferedReader br = new BufferedReader(new StringReader(new String(data, StandardCharsets.US_ASCII)));
            String algLine = br.readLine();
            String alg = readField(strings[11], algLine);
            Check.isTrue(alg.equalsIgnoreCase(getSshAlgorithm()), strings[16]);
            String encryptionLine = br.readLine();
            String encryptionAlgorithm = readField(strings[17], encryptionLine);
            String commentLine = br.readLine();
            String comment = readField(strings[2], commentLine);
            String numPublicKeyLinesLine = br.readLine();
            int numPublicKeyLines = Integer.parseInt(readField(strings[14], numPublicKeyLinesLine));
            byte[] publicKeyData = codec.decode(readLines(br, numPublicKeyLines).toCharArray());
            String numPrivateKeyLinesLine = br.readLine();
            int numPrivateKeyLines = Integer.parseInt(readField(strings[10], numPrivateKeyLinesLine));
            byte[] privateKeyData = codec.decode(readLines(br, numPrivateKeyLines).toCharArray());
            String macLine = br.readLine();
            String mac = readField(strings[5], macLine);
            return new Record(alg, encryptionAlgorithm, comment, publicKeyData, privateKeyData, mac);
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

    private String readField(String label, String line) {
        Check.notNull((Object) line);
        Check.isTrue(line.startsWith(label), strings[9]);
        return Strings.split(line, emptyTag, false)[1].trim();
    }

    private String readLines(BufferedReader br, int numLines) throws IOException {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < numLines; i++) {
            String line = br.readLine();
            if (line == null) {
                throw new IOException(strings[13]);
            }
            buffer.append(line);
        }

        return buffer.toString();
    }

    @Override
    public boolean equals(Object object) {
        return (object == this) || ((object != null) && (this.getClass().equals(object.getClass())));
    }

    // Decodes length-prefixed entries of the packed table into out, starting at index; returns the next index.
    private static int decodeStrings(String packed, int firstLength, int key, String[] out, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
            }
            out[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 82;
            case 1:
                return 16;
            case 2:
                return 5;
            case 3:
                return 112;
            case 4:
                return 12;
            case 5:
                return 51;
            default:
                return 6;
        }
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
