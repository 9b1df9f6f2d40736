package com.elrorio.inet.ssh.util.keyreader.vandyke;

import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class VanDykeFormat implements KeyPairFormat {

    private static final String beginMarker;
    private static final String endMarker;
    private static final String emptyValue = "";
    private static final String charsetName;
    private final Base64 base64 = new Base64();
    public static boolean enabled;
    private static final String[] strings;

    static {
        charsetName = unscramble("");
        beginMarker = unscramble("");
        endMarker = unscramble("");
        strings = new String[] {
            unscramble(""),
            unscramble(""),
            unscramble("")
        };
    }

    // XORs every character with a repeating five-value key
    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 2;
                    break;
                default:
                    mask = 34;
                    break;
            }
            chars[i] ^= mask;
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    public KeyPair restoreKeyPair(byte[] keyBytes, String passwd) throws FormatException {
        Assert.notNull(keyBytes);
        Assert.notNull(passwd);

        Record record = parseRecord(keyBytes);
        try {
            if (record.isEncrypted()) {
                throw new FormatException(strings[0]);
            }

            KeyPairSpec keyPairSpec = restoreKeyPair(record);
            return keyPairSpec.toKeyPair();

        } catch (IOException e) {
            throw new FormatException(e.getMessage());

        } catch (GeneralSecurityException e) {
            throw new FormatException(e.getMessage());
        }
    }

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    protected abstract String getAlgorithm();

    private Record parseRecord(byte[] keyBytes) {
        Assert.notNull(keyBytes);

        try {
            String[] lines = splitLines(new String(keyBytes, charsetName));
            Map headers = new HashMap();
            int line = parseHeaders(lines, headers);
            StringBuffer privateKeyContent = new StringBuffer();
            while (line < lines.length) {
                privateKeyContent.append(lines[line++]);
            }

            byte[] content = base64.decode(privateKeyContent.toString().toCharArray());
            DataReader dis = new DataReader(new ByteArrayInputStream(content));

            dis.readInt();
            byte[] firstString = dis.readStringAsByteArray();

            String algotithmName = dis.readString();
            byte[] publicExponent = dis.readStringAsByteArray();
            byte[] modulus = dis.readStringAsByteArray();
            return new Record(getAlgorithm(), algotithmName, headers, firstString, publicExponent, modulus);

        } catch (Exception e) {
            throw new IllegalArgumentException(strings[1]);
        }
    }

    private String[] splitLines(String content) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(content));

        String firstLine = reader.readLine();
        Assert.isTrue(firstLine != null && firstLine.startsWith(beginMarker), strings[2]);

        List linesList = new ArrayList();

        String line = reader.readLine();
        do {
            if (line != null) {
                linesList.add(line);
                line = reader.readLine();
            } else {
                String lastLine = (String) linesList.remove(linesList.size() - 1);
                Assert.isTrue(lastLine.startsWith(endMarker), strings[1]);
                break;
            }
        } while (!enabled);

        return (String[]) linesList.toArray(new String[linesList.size()]);
    }

    private int parseHeaders(String[] lines, Map headers) {
        int i = 0;
        int colonIndex = lines[i].indexOf(emptyValue);
        do {
            if (i < lines.length && colonIndex >= 0) {
                headers.put(
                    lines[i].substring(0, colonIndex).trim(),
                    colonIndex < lines[i].length() - 1 ? lines[i].substring(colonIndex + 1).trim() : emptyValue
                );
            } else {
                break;
            }
            colonIndex = lines[++i].indexOf(emptyValue);
        } while (!enabled);

        return i;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null) {
            return false;
        } else {
            return getClass().equals(o.getClass());
        }
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
