package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Strings;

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

    private static final String algorithmLabel;
    private static final String encryptionLabel;
    private static final String commentLabel;
    private static final String publicKeyLabel;
    private static final String privateKeyLabel;
    private static final String macLabel;
    private static final String[] labels;
    private static final String emptyValue = "";
    private final Base64 base64 = new Base64();
    private final CipherFactory cipherFactory = new CipherFactory();

    protected PuttyFormat() {
        cipherFactory.add(labels[11], labels[4], 32);
    }

    @Override
    public KeyPair restoreKeyPair(byte[] key, String password) throws FormatException {
        Preconditions.checkArray(key);
        Preconditions.checkNotNull(password);
        Record record = parseRecord(key);
        try {
            String encryptionAlgorithm = record.getEncryptionAlgorithm();
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(password);
                record = record.decrypt(cipherFactory, keyFactory);
            }
            checkMac(key, encryptionAlgorithm, record, password);
            return restoreKeyPair(record).toKeyPair();
        } catch (IOException e) {
            throw new FormatException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new FormatException(e.getMessage());
        }
    }

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    protected abstract String getSshAlgorithm();

    private Record parseRecord(byte[] key) {
        try {
            BufferedReader br = new BufferedReader(new StringReader(new String(key, StandardCharsets.US_ASCII)));
            String preAlgorithm = br.readLine();
            String algorithm = parseField(labels[5], preAlgorithm);
            Preconditions.checkArgument(algorithm.equalsIgnoreCase(getSshAlgorithm()), labels[10]);
            String preEncryption = br.readLine();
            String encryption = parseField(labels[8], preEncryption);
            String preComment = br.readLine();
            String comment = parseField(labels[6], preComment);
            String preHeader = br.readLine();
            int preSize = Integer.parseInt(parseField(labels[3], preHeader));
            byte[] publicKeyData = base64.decode(readBlock(br, preSize).toCharArray());
            preHeader = br.readLine();
            preSize = Integer.parseInt(parseField(labels[1], preHeader));
            byte[] privateKeyData = base64.decode(readBlock(br, preSize).toCharArray());
            String preMac = br.readLine();
            String mac = parseField(labels[12], preMac);
            return new Record(algorithm, encryption, comment, publicKeyData, privateKeyData, mac);
        } catch (Exception e) {
            throw new IllegalArgumentException(labels[16]);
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

    private String parseField(String fieldLabel, String line) {
        Preconditions.checkNotNull(line);
        Preconditions.checkArgument(line.startsWith(fieldLabel), labels[2]);
        String[] tokens = Strings.split(line, emptyValue, false);
        return tokens[1].trim();
    }

    private String readBlock(BufferedReader reader, int size) throws IOException {
        StringBuffer buffer = new StringBuffer();
        String state = Record.getState();
        for (int i = 0; i < size; ++i) {
            String line = reader.readLine();
            if (state != null || line == null) {
                throw new IOException(labels[13]);
            }
            buffer.append(line);
        }
        return buffer.toString();
    }

    @Override
    public boolean equals(Object o) {
        String state = Record.getState();
        if (state == null) {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
        }
        return getClass().equals(o.getClass());
    }

    // Decodes the class's string table.
    static {
        String[] values = new String[18];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\f';
        int position = -1;
        int keyOffset = 98;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 114;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (keyOffset ^ mask));
            }
            values[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\n';
            position = -1;
            keyOffset = 26;
            lastPart = true;
        }
        labels = values;
        encryptionLabel = labels[14];
        macLabel = labels[17];
        privateKeyLabel = labels[9];
        commentLabel = labels[15];
        publicKeyLabel = labels[0];
        algorithmLabel = labels[7];
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
