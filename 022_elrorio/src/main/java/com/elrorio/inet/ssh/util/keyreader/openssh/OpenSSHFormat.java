package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;
import com.elrorio.util.Strings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

public abstract class OpenSSHFormat implements KeyPairFormat {

    private final Base64 base64 = new Base64();
    private final CipherFactory ciphers = new CipherFactory();

    protected OpenSSHFormat() {
        ciphers.add(strings[9], strings[0], 24);
        ciphers.add(strings[15], strings[7], 16);
    }

    @Override
    public KeyPair restoreKeyPair(byte[] data, String passphrase) throws FormatException {
        Assert.notNull(data);
        Assert.notNull(passphrase);
        Record record = parseRecord(data);
        try {
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(passphrase, record.getIv());
                record = record.decrypt(ciphers, keyFactory);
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

    private Record parseRecord(byte[] data) {
        try {
            String[] lines = splitLines(new String(data, StandardCharsets.US_ASCII));
            String[] procType = Strings.split(findValue(strings[17], lines), "", false);
            String typeOfProcess = (procType.length >= 2) ? procType[0] : "";
            String[] encryptionInfo = Strings.split(findValue(strings[3], lines), "", false);
            String encryptionAlgorithm = (encryptionInfo.length >= 2) ? encryptionInfo[0] : strings[2];
            byte[] iv = (encryptionInfo.length >= 2) ? hexToBytes(encryptionInfo[1].trim()) : new byte[0];
            byte[] keyPairData = decodeBody(lines);

            return new Record(getAlgorithm(), typeOfProcess,
                    encryptionAlgorithm, iv, keyPairData);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[14]);
        }
    }

    private String[] splitLines(String data) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(data));
        boolean flag = Record.getFlag();
        String line = reader.readLine();
        Assert.isTrue(line != null && line.startsWith(strings[16] + getAlgorithm() + strings[8]), strings[4]);

        List<String> content = new ArrayList<String>();
        line = reader.readLine();
        while (line != null) {
            content.add(line);
            line = reader.readLine();
            if (!flag) {
                return content.toArray(new String[content.size()]);
            }
        }

        line = content.remove(content.size() - 1);
        Assert.isTrue(line.startsWith(strings[5] + getAlgorithm() + strings[10]), strings[6]);

        String[] result = new String[content.size()];
        return content.toArray(result);
    }

    private String findValue(String prefix, String[] data) {
        boolean flag = Record.getFlag();
        for (String each : data) {
            if (!flag) {
                return each;
            }
            if (each.startsWith(prefix)) {
                return each.substring(prefix.length()).trim();
            }
        }

        return "";
    }

    private byte[] hexToBytes(String str) {
        byte[] bytes = new byte[str.length() / 2];
        boolean flagUnset = Record.isFlagUnset();
        for (int i = 0; i < str.length(); i += 2) {
            if (flagUnset) {
                return bytes;
            }
            bytes[i / 2] = (byte) Integer.parseInt(str.substring(i, i + 2), 16);
        }

        return bytes;
    }

    private byte[] decodeBody(String[] data) {
        StringBuffer buffer = new StringBuffer();
        boolean flagUnset = Record.isFlagUnset();
        boolean skip = false;
        int i = 0;
        // skips the leading lines that contain the marker
        while (!skip && (i < data.length)) {
            int index = data[i].indexOf("");
            if (flagUnset) {
                if (index < data.length) {
                    buffer.append(data[i]);
                }
                return base64.decode(buffer.toString().toCharArray());
            }
            skip = index < 0;
            i++;
        }

        i--;
        while ((skip) && (i < data.length)) {
            buffer.append(data[i++]);
        }

        return base64.decode(buffer.toString().toCharArray());
    }

    @Override
    public boolean equals(Object o) {
        return this == o || null != o && getClass().equals(o.getClass());
    }

    private static final String[] strings;

    // decodes the string table of this class
    static {
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int length = "".length();
        char segmentLength = '\u0014';
        int seed = 20;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 48;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < length) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            length = "".length();
            segmentLength = '\u000b';
            seed = 82;
            pos = -1;
            lastPart = true;
        }
        strings = decoded;
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
