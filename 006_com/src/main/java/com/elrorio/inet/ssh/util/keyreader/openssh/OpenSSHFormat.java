package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;
import com.elrorio.util.TextUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

public abstract class OpenSSHFormat implements KeyPairFormat {

    private static final String [] strings = decodeStrings();

    private static final String lineSuffix = strings[13];

    private static final String secondSpareText = strings[14];

    private static final String thirdSpareText = strings[5];

    private static final String fourthSpareText = strings[2];

    private final Base64 base64;

    private final CipherFactory cipherFactory;

    protected OpenSSHFormat() {
        this.base64 = new Base64();
        this.cipherFactory = new CipherFactory();
        this.cipherFactory.add(strings[8], strings[6], 24);
        this.cipherFactory.add(strings[17], strings[0], 16);
    }

    @Override
    public KeyPair restoreKeyPair(byte[] bytes, String passphrase) throws FormatException {
        Assert.notNull(bytes);
        Assert.notNull(passphrase);

        Record record = parseRecord(bytes);
        try {
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(passphrase, record.getIv());
                record = record.decrypt(cipherFactory, keyFactory);
            }
            return restoreKeyPair(record).toKeyPair();
        } catch (IOException e) {
            throw new FormatException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new FormatException(e.getMessage());
        }
    }

    protected abstract String getAlgorithm();

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    private Record parseRecord(byte[] bytes) {
        try {
            String[] lines = readBodyLines(new String(bytes, StandardCharsets.US_ASCII));

            String procType;
            try {
                String[] procTypeTokens = TextUtil.splitOnAny(findValue(strings[7], lines), "", false);
                procType = procTypeTokens.length >= 2 ? procTypeTokens[0] : "";
            } catch (Exception e) {
                throw unwrap(e);
            }

            String encryptionAlgorithm;
            byte[] iv;
            try {
                String[] encryptionTokens = TextUtil.splitOnAny(findValue(strings[3], lines), "", false);
                encryptionAlgorithm = encryptionTokens.length >= 2 ? encryptionTokens[0] : strings[10];
                iv = encryptionTokens.length >= 2 ? hexToBytes(encryptionTokens[1].trim()) : new byte[0];
            } catch (Exception e) {
                throw unwrap(e);
            }

            byte[] keyPairData = decodeBodyLines(lines);

            return new Record(getAlgorithm(), procType, encryptionAlgorithm, iv, keyPairData);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[4]);
        }
    }

    private String[] readBodyLines(String string) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(string));

        String beginLine;
        try {
            beginLine = reader.readLine();
        } catch (IOException e) {
            throw unwrap(e);
        }

        Assert.isTrue(beginLine != null && beginLine.startsWith(strings[16] + getAlgorithm() + strings[9]), strings[11]);

        List<String> lines = new ArrayList();
        try {
            String line = reader.readLine();
            while (line != null) {
                lines.add(line);
                line = reader.readLine();
            }
        } catch (IOException e) {
            throw unwrap(e);
        }

        String endLine = lines.remove(lines.size() - 1);
        Assert.isTrue(endLine.startsWith(strings[15] + getAlgorithm() + strings[13]), strings[1]);

        return lines.toArray(new String[0]);
    }

    private String findValue(String search, String[] lines) {
        String value = "";

        int i = 0;
        try {
            while (i < lines.length) {
                String line = lines[i];

                if (line.startsWith(search)) {
                    value = lines[i].substring(search.length()).trim();
                    break;
                }
                i++;
            }
        } catch (IllegalArgumentException e) {
            throw unwrap(e);
        }

        return value;
    }

    private byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        try {
            for (int i = 0; i < hex.length(); i += 2) {
                bytes[i / 2] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
            }
        } catch (IllegalArgumentException e) {
            throw unwrap(e);
        }

        return bytes;
    }

    private byte[] decodeBodyLines(String[] lines) {
        StringBuffer buf = new StringBuffer();
        int head;
        try {
            // skip the leading lines that contain the header separator
            for (head = 0; head < lines.length; head++) {
                if (lines[head].indexOf("") < 0) {
                    break;
                }
            }
        } catch (IllegalArgumentException e) {
            throw unwrap(e);
        }

        int tail = head;
        try {
            while (tail < lines.length) {
                buf.append(lines[tail]);
                tail++;
            }
        } catch (IllegalArgumentException e) {
            throw unwrap(e);
        }


        return base64.decode(buf.toString().toCharArray());
    }

    @Override
    public boolean equals(Object obj) {
        try {
            if (this == obj) {
                return true;
            }
        } catch (IllegalArgumentException e) {
            throw unwrap(e);
        }
        try {
            if (obj == null) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            throw unwrap(e);
        }
        try {
            return getClass().equals(obj.getClass());
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static final String firstSpareText = strings[12];

    private static final String emptyPrefix = "";

    private static final String emptySuffix = "";

    // Decodes the string table: each blob is a run of length-prefixed chunks, XOR-masked with a key and a 7-entry mask.
    private static String[] decodeStrings() {
        String[] decoded = new String[18];
        int count = decodeBlob("", 17, 14, decoded, 0);
        decodeBlob("", 11, 97, decoded, count);
        return decoded;
    }

    private static int decodeBlob(String blob, int firstLength, int key, String[] target, int count) {
        int[] masks = {68, 118, 21, 98, 29, 43, 107};
        int start = 0;
        int length = firstLength;
        while (true) {
            char[] chars = blob.substring(start, start + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            start += length;
            if (start >= blob.length()) {
                return count;
            }
            length = blob.charAt(start);
            start++;
        }
    }

    private static <T extends Exception> T unwrap(T exception) {
        return exception;
    }
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
