package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;
import com.elrorio.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

public abstract class OpenSSHFormat implements KeyPairFormat {
    private static final String keyPrefixMarker;
    private static final String keyPassphraseMarker;
    private static final String keyEndMarker;
    private static final String emptyValue = "";
    private static final String keyTypeMarker;
    private static final String keyHeaderMarker;
    private static final String emptyDefault = "";
    private final Base64 base64;
    private final CipherFactory cipherFactory;

    private static final String[] constants;

    // Decodes the packed string constants, stored in two blocks.
    static {
        String[] values = new String[18];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkSize = '\u0014';
        int pos = -1;
        int seed = 116;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkSize).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 69;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            if ((pos += chunkSize) < encodedLength) {
                chunkSize = encoded.charAt(pos);
                continue;
            }
            if (secondPart)
                break;
            encoded = "";
            encodedLength = "".length();
            chunkSize = '\u0011';
            pos = -1;
            seed = 69;
            secondPart = true;
        }
        constants = values;
        keyPrefixMarker = constants[6];
        keyTypeMarker = constants[7];
        keyHeaderMarker = constants[1];
        keyPassphraseMarker = constants[4];
        keyEndMarker = constants[9];
    }

    protected OpenSSHFormat() {
        base64 = new Base64();
        cipherFactory = new CipherFactory();
        cipherFactory.add(constants[3], constants[0], 24);
        cipherFactory.add(constants[5], constants[16], 16);
    }

    @Override
    public KeyPair restoreKeyPair(byte[] keyBytes, String passphrase) throws FormatException {
        Assert.notNull(keyBytes);
        Assert.notNull(passphrase);
        Record record = parseRecord(keyBytes);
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

    private Record parseRecord(byte[] keyBytes) {
        try {
            String[] lines = readBodyLines(new String(keyBytes, StandardCharsets.US_ASCII));
            String[] procTypeParts = StringUtils.split(findValue(constants[17], lines), emptyValue, false);
            String procType = procTypeParts.length >= 2 ? procTypeParts[0] : emptyDefault;
            String[] encryptionParts = StringUtils.split(findValue(constants[8], lines), emptyValue, false);
            String encryptionAlgorithm;
            if (encryptionParts.length >= 2)
                encryptionAlgorithm = encryptionParts[0];
            else
                encryptionAlgorithm = constants[13];
            byte[] iv;
            if (encryptionParts.length >= 2)
                iv = hexToBytes(encryptionParts[1].trim());
            else
                iv = new byte[0];
            byte[] keyPairData = decodeBodyLines(lines);
            return new Record(getAlgorithm(), procType, encryptionAlgorithm, iv, keyPairData);
        } catch (Exception exception) {
            throw new IllegalArgumentException(constants[15]);
        }
    }

    private String[] readBodyLines(String keyString) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(keyString));
        String sKeyHeader = reader.readLine();
        boolean validHeader = sKeyHeader != null && sKeyHeader.startsWith(constants[14] + getAlgorithm() + constants[12]);
        Assert.isTrue(validHeader, constants[10]);
        List lines = new ArrayList();
        String line;
        for (line = reader.readLine(); line != null; line = reader.readLine())
            lines.add(line);

        String lastLine = (String) lines.remove(lines.size() - 1);
        StringBuilder sb = (new StringBuilder()).append(constants[2]).append(getAlgorithm()).append(constants[9]);
        String sKeyEnd = sb.toString();
        Assert.isTrue(lastLine.startsWith(sKeyEnd), constants[11]);
        return (String[]) lines.toArray(new String[0]);
    }

    private String findValue(String prefix, String[] lines) {
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith(prefix))
                return lines[i].substring(prefix.length()).trim();
        }

        return emptyValue;
    }

    private byte[] hexToBytes(String sHex) {
        byte[] bytes = new byte[sHex.length() / 2];

        int i = 0;
        do {
            if (i >= sHex.length())
                break;
            bytes[i / 2] = (byte) Integer.parseInt(sHex.substring(i, i + 2), 16);
            i += 2;
        } while (true);
        return bytes;
    }

    private byte[] decodeBodyLines(String[] lines) {
        StringBuffer sb = new StringBuffer();
        int i = 0;
        // Skip the leading lines that contain the separator, then join the rest.
        while (i < lines.length && lines[i].indexOf(emptyValue) >= 0)
            i++;
        for (; i < lines.length; i++)
            sb.append(lines[i]);

        return base64.decode(sb.toString().toCharArray());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!getClass().equals(obj.getClass()))
            return false;
        return true;
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
