package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64;
import com.elrorio.util.ObjectChecks;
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

    private static final String[] strings;
    private final Base64 decoder;
    private final CipherFactory cipherFactory;

    // decodes the string constants of this class
    static {
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\f';
        int pos = -1;
        int key = 106;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 44;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\n';
            pos = -1;
            key = 98;
            secondPart = true;
        }
        strings = decoded;
    }

    protected PuttyFormat() {
        decoder = new Base64();
        cipherFactory = new CipherFactory();
        cipherFactory.add(strings[13], strings[15], 32);
    }

    @Override
    public KeyPair restoreKeyPair(byte[] keyData, String passphrase) throws FormatException {
        ObjectChecks.checkNotNull(keyData);
        ObjectChecks.checkNotNull(passphrase);

        Record record = parseRecord(keyData);
        try {
            String encryptionAlgorithm = record.getEncryptionAlgorithm();
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(passphrase);
                record = record.decrypt(cipherFactory, keyFactory);
            }
            checkMac(keyData, encryptionAlgorithm, record, passphrase);

            return restoreKeyPair(record).toKeyPair();
        } catch (IOException ex) {
            throw new FormatException(ex.getMessage());
        } catch (GeneralSecurityException ex) {
            throw new FormatException(ex.getMessage());
        }
    }

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    protected abstract String getSshAlgorithm();

    private Record parseRecord(byte[] keyData) {
        try {
            String content = new String(keyData, StandardCharsets.US_ASCII);

            BufferedReader br = new BufferedReader(new StringReader(content));
            String algorithm = readField(strings[2], br.readLine());
            ObjectChecks.checkArgument(algorithm.equalsIgnoreCase(getSshAlgorithm()), strings[3]);

            String encryptionAlgorithm = readField(strings[5], br.readLine());
            String comment = readField(strings[14], br.readLine());
            int numberOfPublicLines = Integer.parseInt(readField(strings[0], br.readLine()));
            byte[] publicKeyData = decoder.decode(readBlock(br, numberOfPublicLines).toCharArray());
            int numberOfPrivateLines = Integer.parseInt(readField(strings[1], br.readLine()));
            byte[] privateKeyData = decoder.decode(readBlock(br, numberOfPrivateLines).toCharArray());
            String mac = readField(strings[11], br.readLine());

            return new Record(algorithm, encryptionAlgorithm, comment, publicKeyData, privateKeyData, mac);
        } catch (Exception ex) {
            throw new IllegalArgumentException(strings[9]);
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

    private String readField(String headerPrefix, String line) {
        ObjectChecks.checkNotNull(line);
        ObjectChecks.checkArgument(line.startsWith(headerPrefix), strings[6]);
        return StringTools.split(line, "", false)[1].trim();
    }

    private String readBlock(BufferedReader br, int numberOfLines) throws IOException {
        StringBuffer dataBuffer = new StringBuffer();
        for (int i = 0; i < numberOfLines; i++) {
            String line = br.readLine();
            if (line != null) {
                dataBuffer.append(line);
            } else {
                throw new IOException(strings[10]);
            }
        }

        return dataBuffer.toString();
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

    public int hashCode() {
        return getClass().hashCode();
    }
}
