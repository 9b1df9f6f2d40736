package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.ByteFormat;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class PuttyFormat implements KeyPairFormat {
    private static final String MAC_KEY_PREFIX = "putty-private-key-file-mac-key";

    @Override
    public KeyPair restoreKeyPair(byte[] keyRecordData, String passphrase) throws FormatException {
        Assert.notNull(keyRecordData);
        Assert.notNull(passphrase);

        try {
            Record record = parseRecord(keyRecordData);

            byte[] privateKeyData;
            try {
                privateKeyData = record.encrypted() ?
                        decryptPrivateKey(record, passphrase) :
                        checkMac(record, record.privateKeyData, null, "");
            } catch (Exception e) {
                throw unwrapException(e);
            }

            return keyPairFor(record.publicKeyData, privateKeyData);
        } catch (Exception e) {
            throw new FormatException(e);
        }
    }

    protected abstract KeyPair keyPairFor(byte[] publicKeyData, byte[] privateKeyData) throws Exception;

    protected abstract String sshAlgorithm();

    private Record parseRecord(byte[] keyData) {
        try {
            Map<String, String> parsedData = parseFields(new String(keyData, StandardCharsets.ISO_8859_1));

            String algorithm = parsedData.get(parsedData.keySet().stream().
                    filter(key -> key.startsWith(strings[15])).
                    findFirst().get());

            Assert.isTrue(sshAlgorithm().equalsIgnoreCase(algorithm), String.format(strings[1], algorithm));
            return new Record(algorithm,
                    parsedData.get(strings[5]),
                    parsedData.get(strings[12]),
                    Base64Format.parseData(parsedData.get(strings[4])),
                    Base64Format.parseData(parsedData.get(strings[18])),
                    ByteFormat.parseBytes(parsedData.get(strings[11]), ""),
                    keyDerivationFor(parsedData));
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[19]);
        }
    }

    private Map<String, String> parseFields(String keyData) throws Exception {
        BufferedReader reader = new BufferedReader(new StringReader(keyData));
        Map<String, String> parsedData = new HashMap<>();

        String line;
        while ((line = reader.readLine()) != null) {
            Scanner scanner = new Scanner(line).useDelimiter("");
            String name = scanner.next().trim();
            String value;
            try {
                value = scanner.hasNext() ? scanner.skip("").nextLine().trim() : "";
            } catch (Exception e) {
                throw unwrapException(e);
            }

            try {
                // these fields hold a line count followed by that many lines of data
                if (name.equals(strings[17]) || name.equals(strings[8])) {
                    value = readLines(reader, Integer.parseInt(value));
                }
            } catch (Exception e) {
                throw unwrapException(e);
            }

            parsedData.put(name, value);
        }

        return parsedData;
    }

    private String readLines(BufferedReader reader, int lines) throws IOException {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < lines; i++) {
            String line;
            try {
                line = reader.readLine();
            } catch (IOException e) {
                throw (IOException) unwrapException(e);
            }

            try {
                if (line == null) {
                    throw new IOException(strings[7]);
                }

                result.append(line);
            } catch (IOException e) {
                throw (IOException) unwrapException(e);
            }
        }

        return result.toString();
    }

    private Record.KeyDerivation keyDerivationFor(Map<String, String> parsedData) {
        String keyDerivationName = parsedData.get(strings[16]);
        try {
            if (keyDerivationName == null) {
                return new Record.NullDerivation();
            }
        } catch (IllegalArgumentException e) {
            throw (IllegalArgumentException) unwrapException(e);
        }

        if (keyDerivationName.startsWith(strings[0])) {
            return Record.Argon2Derivation.derivationFor(keyDerivationName,
                    parsedData.get(strings[2]),
                    Integer.parseInt(parsedData.get(strings[3])),
                    Integer.parseInt(parsedData.get(strings[13])),
                    Integer.parseInt(parsedData.get(strings[14])));
        } else {
            throw new IllegalArgumentException(String.format(strings[9], keyDerivationName));
        }
    }

    private byte[] decryptPrivateKey(Record record, String passphrase) throws Exception {
        Cipher cipher = Cipher.getInstance(strings[6]);
        int keyLength = 32; // 256 bits
        Record.KeyData keyData = record.keyDerivation.keyDataFor(passphrase,
                keyLength,
                cipher.getBlockSize(),
                keyLength);

        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(keyData.cipherKeyData, 0, keyLength, strings[10]),
                new IvParameterSpec(keyData.cipherIvKeyData));

        return checkMac(record, cipher.doFinal(record.privateKeyData), keyData.macKeyData, passphrase);
    }

    // Checks the Private-MAC over the length-prefixed key type, encryption, comment, public blob and decrypted private
    // blob. Version 2 (no derived MAC key, and encrypted or a 20-byte MAC) keys an HMAC-SHA1 with
    // SHA1(MAC_KEY_PREFIX + passphrase), the passphrase empty when unencrypted; version 3 keys an HMAC-SHA256 with the
    // Argon2-derived MAC key, or an empty key when unencrypted.
    private byte[] checkMac(Record record, byte[] privateKeyData, byte[] macKey, String passphrase) throws Exception {
        ByteArrayOutputStream macData = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(macData);
        for (byte[] field : new byte[][] {record.algorithm.getBytes(StandardCharsets.ISO_8859_1),
                record.encryptionAlgorithm.getBytes(StandardCharsets.ISO_8859_1),
                record.comment.getBytes(StandardCharsets.ISO_8859_1), record.publicKeyData, privateKeyData}) {
            out.writeInt(field.length);
            out.write(field);
        }
        boolean version2 = macKey == null && (record.encrypted() || record.mac.length == 20);
        Mac mac = Mac.getInstance(version2 ? "HmacSHA1" : "HmacSHA256");
        if (version2) {
            macKey = MessageDigest.getInstance("SHA-1").digest((MAC_KEY_PREFIX + passphrase).getBytes(StandardCharsets.UTF_8));
        }
        mac.init(new SecretKeySpec(macKey == null ? new byte[1] : macKey, mac.getAlgorithm()));
        if (!MessageDigest.isEqual(mac.doFinal(macData.toByteArray()), record.mac)) {
            throw new FormatException("file corrupted or bad passphrase");
        }
        return privateKeyData;
    }

    private static Exception unwrapException(Exception e) {
        return e;
    }

    private static final String[] strings;

    // Builds the string table from two packed, xor-encoded sources.
    static {
        String[] tmp = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int key = 57;
        boolean secondTable = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            tmp[count++] = new String(chars).intern();

            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (!secondTable) {
                packed = "";
                packedLength = "".length();
                chunkLength = '\r';
                position = -1;
                key = 104;
                secondTable = true;
            } else {
                break;
            }
        }
        strings = tmp;
    }
}
