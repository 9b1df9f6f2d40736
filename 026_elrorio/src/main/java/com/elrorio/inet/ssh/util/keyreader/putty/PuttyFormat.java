package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.StringUtils2;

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
    private static final String[] STRINGS;
    private static final String MAC_KEY_PREFIX = "putty-private-key-file-mac-key";

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[20];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u000e';
        int position = -1;
        outer: while (true) {
            int key = 52;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int unusedMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String text = new String(buffer).intern();
                            int limitSpare = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\f';
                                    position = -1;
                                    break;
                            }
                            key = 92;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int offset = index;
                    while (true) {
                        char[] targetCopy = target;
                        int offsetCopy = offset;
                        int xorKeyCopy = xorKey;
                        char current = target[offset];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 124;
                                break;
                            case 1:
                                salt = 42;
                                break;
                            case 2:
                                salt = 76;
                                break;
                            case 3:
                                salt = 41;
                                break;
                            case 4:
                                salt = 34;
                                break;
                            case 5:
                                salt = 72;
                                break;
                            default:
                                salt = 27;
                                break;
                        }
                        targetCopy[offsetCopy] = (char) (current ^ (xorKeyCopy ^ salt));
                        index++;
                        if (currentKey != 0) {
                            pending = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        offset = currentKey;
                    }
                }
            }
        }
    }

    @Override
    public KeyPair restoreKeyPair(byte[] externalKeyData, String passphrase) throws FormatException {
        Assert.notNull(externalKeyData);
        Assert.notNull(passphrase);

        try {
            Record record = parseRecord(externalKeyData);
            byte[] keyData = record.encrypted() ?
                    decryptPrivateKey(record, passphrase) :
                    checkMac(record, record.privateKeyData, null, "");

            return keyPairFor(record.publicKeyData, keyData);
        } catch(Exception e) {
            throw new FormatException(e);
        }
    }

    protected abstract KeyPair keyPairFor(byte[] publicKeyData, byte[] privateKeyData) throws Exception;

    protected abstract String sshAlgorithm();

    private Record parseRecord(byte[] keyData) {
        try {
            Map<String, String> fields = parseFields(new String(keyData, StandardCharsets.ISO_8859_1));
            String algorithm = fields.get(fields.keySet().stream().filter(k -> k.startsWith(STRINGS[9])).findFirst().get());

            Assert.isTrue(sshAlgorithm().equalsIgnoreCase(algorithm), String.format(STRINGS[7], algorithm));

            String description = fields.get(STRINGS[14]);
            String cipherName = fields.get(STRINGS[4]);
            byte[] publicKeyData = Base64Format.parseData(fields.get(STRINGS[18]));
            byte[] privateKeyData = Base64Format.parseData(fields.get(STRINGS[13]));
            byte[] mac = StringUtils2.parseBytes(fields.get(STRINGS[2]), "");
            Record.KeyDerivation keyDerivation = deriveKeyDerivation(fields);

            return new Record(algorithm, description, cipherName, publicKeyData, privateKeyData, mac, keyDerivation);
        } catch(Exception e) {
            throw new IllegalArgumentException(STRINGS[15]);
        }
    }

    private Map<String, String> parseFields(String buffer) throws Exception {
        BufferedReader reader = new BufferedReader(new StringReader(buffer));
        String line;
        Map<String, String> map = new HashMap<>();

        try {
            while((line = reader.readLine()) != null) {
                Scanner scanner = new Scanner(line).useDelimiter("");
                String field = scanner.next().trim();
                String value = scanner.hasNext() ? scanner.skip("").nextLine().trim() : "";

                // the value of these fields is the number of following lines to join
                if (field.equals(STRINGS[8]) || field.equals(STRINGS[19])) {
                    value = readLines(reader, Integer.parseInt(value));
                }

                map.put(field, value);
            }
        } catch(Exception ex) {
            throw wrapException(ex);
        }

        return map;
    }

    private String readLines(BufferedReader reader, int length) throws IOException {
        try {
            String line;
            StringBuilder buffer = new StringBuilder();
            int count = 0;

            while(count < length) {
                if ((line = reader.readLine()) != null) {
                    buffer.append(line);
                } else {
                    throw new IOException(STRINGS[12]);
                }

                count++;
            }

            return buffer.toString();
        } catch(IOException ex) {
            throw (IOException) wrapException(ex);
        }
    }

    private Record.KeyDerivation deriveKeyDerivation(Map<String, String> fields) {
        String derivationName = fields.get(STRINGS[0]);

        if (derivationName == null) {
            return new Record.NullDerivation();
        } else if (derivationName.startsWith(STRINGS[16])) {
            String flavour = fields.get(STRINGS[17]);
            int memory = Integer.parseInt(fields.get(STRINGS[5]));
            int passes = Integer.parseInt(fields.get(STRINGS[10]));
            int parallelism = Integer.parseInt(fields.get(STRINGS[1]));

            return Record.Argon2Derivation.derivationFor(derivationName, flavour, memory, passes, parallelism);
        } else {
            throw new IllegalArgumentException(String.format(STRINGS[3], derivationName));
        }
    }

    private byte[] decryptPrivateKey(Record record, String passphrase) throws Exception {
        Cipher cipher = Cipher.getInstance(STRINGS[6]);
        int keyLength = 32;
        Record.KeyData keyData = record.keyDerivation.keyDataFor(passphrase, keyLength, cipher.getBlockSize(), 32);
        SecretKeySpec key = new SecretKeySpec(keyData.cipherKeyData, 0, keyLength, STRINGS[11]);
        IvParameterSpec iv = new IvParameterSpec(keyData.cipherIvKeyData);

        cipher.init(Cipher.DECRYPT_MODE, key, iv);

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

    private static Exception wrapException(Exception ex) {
        return ex;
    }

}
