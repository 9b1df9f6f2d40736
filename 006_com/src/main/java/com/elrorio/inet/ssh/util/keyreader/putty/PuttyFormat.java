package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.HexCodec;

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
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class PuttyFormat implements KeyPairFormat {
    private static final String[] STRINGS;
    private static final String MAC_KEY_PREFIX = "putty-private-key-file-mac-key";

    static {
        String[] decoded = new String[20];
        int count = decodeStrings("", '\u0012', 111, decoded, 0);
        decodeStrings("", '\u0011', 68, decoded, count);
        STRINGS = decoded;
    }

    // Decodes a run of length-prefixed, XOR-masked strings; the length of the first one is passed separately.
    private static int decodeStrings(String data, char firstLength, int key, String[] target, int count) {
        int[] masks = {28, 11, 110, 18, 118, 99, 54};
        int length = firstLength;
        int index = 0;
        while (true) {
            char[] chars = data.substring(index, index + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
                i++;
            } while (i < chars.length);
            target[count++] = new String(chars).intern();
            index += length;
            if (index >= data.length()) {
                return count;
            }
            length = data.charAt(index);
            index++;
        }
    }

    @Override
    public KeyPair restoreKeyPair(final byte[] bytes, String password) throws FormatException {
        Assert.notNull(bytes);
        Assert.notNull(password);
        try {
            Record record = parseRecord(bytes);
            byte[] privateKeyData = record.encrypted() ? decryptPrivateKey(record, password) : checkMac(record, record.privateKeyData, null, "");
            return keyPairFor(record.publicKeyData, privateKeyData);
        } catch (Exception e) {
            throw new FormatException(e);
        }
    }

    protected abstract KeyPair keyPairFor(byte[] publicKeyData, byte[] privateKeyData) throws Exception;

    protected abstract String sshAlgorithm();

    private Record parseRecord(byte[] keyData) {
        try {
            Map<String, String> headers = parseHeaders(new String(keyData, StandardCharsets.ISO_8859_1));

            String keyType = headers.get(headers.keySet().stream().filter(k -> k.startsWith(STRINGS[6])).findFirst().get());
            Assert.isTrue(sshAlgorithm().equalsIgnoreCase(keyType), String.format(STRINGS[4], keyType));

            String encryptionAlgorithm = headers.get(STRINGS[14]);
            String comment = headers.get(STRINGS[11]);
            byte[] publicKeyData = Base64Format.parseData(headers.get(STRINGS[1]));
            byte[] privateKeyData = Base64Format.parseData(headers.get(STRINGS[2]));
            byte[] mac = HexCodec.fromHex(headers.get(STRINGS[8]), "");
            Record.KeyDerivation keyDerivation = keyDerivationFrom(headers);

            return new Record(keyType, encryptionAlgorithm, comment, publicKeyData, privateKeyData, mac, keyDerivation);
        } catch (Exception e) {
            throw new IllegalArgumentException(STRINGS[12]);
        }
    }

    @SuppressWarnings("squid:S2589")
    private Map<String, String> parseHeaders(final String keyData) throws Exception {
        BufferedReader bufferedReader = new BufferedReader(new StringReader(keyData));

        String line;
        Map<String, String> headers = new HashMap<>();

        while ((line = bufferedReader.readLine()) != null) {
            Scanner scanner = new Scanner(line).useDelimiter("");
            String name = scanner.next().trim();
            String value;
            try {
                value = scanner.hasNext() ? scanner.skip("").nextLine().trim() : "";
            } catch (Exception e) {
                throw e;
            }

            // These headers give the number of body lines that follow them
            if (name.equals(STRINGS[7]) || name.equals(STRINGS[17])) {
                value = readBody(bufferedReader, Integer.parseInt(value));
            }

            headers.put(name, value);
        }

        return headers;
    }

    private String readBody(BufferedReader bufferedReader, int count) throws IOException {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < count; i++) {
            String line = bufferedReader.readLine();
            if (line == null) throw new IOException(STRINGS[3]);
            sb.append(line);
        }

        return sb.toString();
    }

    private Record.KeyDerivation keyDerivationFrom(final Map<String, String> headers) {
        String keyDerivationName = headers.get(STRINGS[16]);
        if (keyDerivationName == null) return new Record.NullDerivation();

        if (!keyDerivationName.startsWith(STRINGS[9]))
            throw new IllegalArgumentException(String.format(STRINGS[19], keyDerivationName));

        return Record.Argon2Derivation.derivationFor(
                keyDerivationName,
                headers.get(STRINGS[5]),
                Integer.parseInt(headers.get(STRINGS[13])),
                Integer.parseInt(headers.get(STRINGS[15])),
                Integer.parseInt(headers.get(STRINGS[0]))
        );
    }

    @SuppressWarnings("squid:S2095")
    private byte[] decryptPrivateKey(final Record keyRecord, final String passphrase) throws Exception {
        Cipher cipher = Cipher.getInstance(STRINGS[18]);
        Record.KeyData keyData = keyRecord.keyDerivation.keyDataFor(passphrase, 32, cipher.getBlockSize(), 32);
        SecretKey cipherKey = new SecretKeySpec(keyData.cipherKeyData, 0, 32, STRINGS[10]);
        cipher.init(Cipher.DECRYPT_MODE, cipherKey, new IvParameterSpec(keyData.cipherIvKeyData));
        return checkMac(keyRecord, cipher.doFinal(keyRecord.privateKeyData), keyData.macKeyData, passphrase);
    }

    // Checks the Private-MAC over the length-prefixed key type, encryption, comment, public blob and decrypted private
    // blob. Version 2 (no derived MAC key, and encrypted or a 20-byte MAC) keys an HMAC-SHA1 with
    // SHA1(MAC_KEY_PREFIX + passphrase), the passphrase empty when unencrypted; version 3 keys an HMAC-SHA256 with the
    // Argon2-derived MAC key, or an empty key when unencrypted.
    private byte[] checkMac(final Record keyRecord, final byte[] privateKeyData, byte[] macKey, final String passphrase) throws Exception {
        ByteArrayOutputStream macData = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(macData);
        for (byte[] field : new byte[][] {keyRecord.algorithm.getBytes(StandardCharsets.ISO_8859_1),
                keyRecord.encryptionAlgorithm.getBytes(StandardCharsets.ISO_8859_1),
                keyRecord.comment.getBytes(StandardCharsets.ISO_8859_1), keyRecord.publicKeyData, privateKeyData}) {
            out.writeInt(field.length);
            out.write(field);
        }
        boolean version2 = macKey == null && (keyRecord.encrypted() || keyRecord.mac.length == 20);
        Mac mac = Mac.getInstance(version2 ? "HmacSHA1" : "HmacSHA256");
        if (version2) macKey = MessageDigest.getInstance("SHA-1").digest((MAC_KEY_PREFIX + passphrase).getBytes(StandardCharsets.UTF_8));
        mac.init(new SecretKeySpec(macKey == null ? new byte[1] : macKey, mac.getAlgorithm()));
        if (!MessageDigest.isEqual(mac.doFinal(macData.toByteArray()), keyRecord.mac)) {
            throw new FormatException("file corrupted or bad passphrase");
        }
        return privateKeyData;
    }

}
