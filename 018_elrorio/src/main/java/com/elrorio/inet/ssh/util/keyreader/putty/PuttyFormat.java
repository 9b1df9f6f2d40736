package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.Preconditions2;
import com.elrorio.util.Strings;
import com.elrorio.inet.Base64Codec2;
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
    private static final String MAC_KEY_PREFIX = "putty-private-key-file-mac-key";

    private static final String keyTypeHeader;
    private static final String cipherHeader;
    private static final String kdfHeader;
    private static final String macHeader;
    private static final String publicKeyHeader;
    private static final String commentHeader;
    private static final String empty = "";


    private final Base64Codec2 base64Decoder = new Base64Codec2();
    private final CipherFactory ciphers = new CipherFactory();
    private static final String[] strings;


    protected PuttyFormat() {
        ciphers.add(strings[12], strings[11], 32);
    }


    @Override
    public KeyPair restoreKeyPair(byte[] bytes, String passphrase) throws FormatException {
        Preconditions2.requireNonNull(bytes);
        Preconditions2.requireNonNull(passphrase);

        Record record = parseRecord(bytes);

        try {
            String encryptionAlgorithm = record.getEncryptionAlgorithm();
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(passphrase);
                record = record.decrypt(ciphers, keyFactory);
            }
            checkMac(bytes, encryptionAlgorithm, record, passphrase);
            return restoreKeyPair(record).toKeyPair();
        } catch (IOException oops) {
            throw new FormatException(oops.getMessage());
        } catch (GeneralSecurityException oops) {
            throw new FormatException(oops.getMessage());
        }
    }


    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;


    protected abstract String getSshAlgorithm();


    private Record parseRecord(byte[] bytes) {
        try {
            BufferedReader reader = new BufferedReader(new StringReader(new String(bytes, StandardCharsets.US_ASCII)));

            // read type
            String line = reader.readLine();
            String type = extractField(strings[0], line);
            Preconditions2.checkArgument(type.equalsIgnoreCase(getSshAlgorithm()), strings[4]);

            // read cipher
            line = reader.readLine();
            String cipher = extractField(strings[15], line);

            // read comment
            line = reader.readLine();
            String comment = extractField(strings[17], line);


            // read public key data
            line = reader.readLine();
            int count = Integer.parseInt(extractField(strings[13], line));
            String publicKey = readLines(reader, count);

            // read private key data
            line = reader.readLine();
            count = Integer.parseInt(extractField(strings[14], line));
            String privateKey = readLines(reader, count);

            // read MAC
            line = reader.readLine();
            String mac = extractField(strings[10], line);

            return new Record(type, cipher, comment, base64Decoder.decode(publicKey.toCharArray()), base64Decoder.decode(privateKey.toCharArray()), mac);
        } catch (Exception oops) {
            throw new IllegalArgumentException(strings[7]);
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


    private String extractField(String folder, String line) {
        Preconditions2.requireNonNull(line);
        Preconditions2.checkArgument(line.startsWith(folder), strings[3]);
        String [] fields = Strings.split(line, empty, false);
        return fields[1].trim();
    }


    private String readLines(BufferedReader reader, int count) throws IOException {
        StringBuffer buffer = new StringBuffer();
        boolean strict = Record.isStrict();

        for (int pos = 0; pos < count; pos++) {
            String line = reader.readLine();

            if (line == null) {
                throw new IOException(strings[1]);
            }

            buffer.append(line);

            // outside strict mode reading stops with an error after the first line
            if (!strict) {
                throw new IOException(strings[1]);
            }
        }

        return buffer.toString();
    }


    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj != null && getClass().equals(obj.getClass()));
    }


    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }


    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0: mask = 61; break;
                case 1: mask = 65; break;
                case 2: mask = 63; break;
                case 3: mask = 103; break;
                case 4: mask = 26; break;
                case 5: mask = 112; break;
                default: mask = 92; break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }


    static {
        // decode the string table in two passes, each with its own key
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0014';
        int pos = -1;
        outer:
        while (true) {
            int key = 18;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0: {
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    }
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\f';
                        pos = -1;
                        break;
                }
                key = 7;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }

        strings = decoded;

        cipherHeader = strings[9];
        keyTypeHeader = strings[5];
        commentHeader = strings[2];
        kdfHeader = strings[8];
        publicKeyHeader = strings[6];
        macHeader = strings[16];
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
