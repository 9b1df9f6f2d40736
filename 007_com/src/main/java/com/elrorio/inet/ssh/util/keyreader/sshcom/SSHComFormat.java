package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * SSH Communications format.
 */
public abstract class SSHComFormat implements KeyPairFormat {

    private static final String beginMarker;
    private static final String endMarker;

    private static final String emptyText = "";
    private static final String emptyDefault = "";

    private final Base64 base64 = new Base64();
    private final CipherFactory cipherFactory = new CipherFactory();

    protected SSHComFormat() {
        cipherFactory.add(lookupStrings[9], lookupStrings[3], 24);
    }

    @Override
    public KeyPair restoreKeyPair(byte[] keyBytes, String password) throws FormatException {
        Assert.notNull(keyBytes);
        Assert.notNull(password);

        Record record = parseRecord(keyBytes);

        try {
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(password);
                record = record.decrypt(cipherFactory, keyFactory);
            }

            return restoreKeyPair(record).toKeyPair();
        } catch (IOException e) {
            throw new FormatException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new FormatException(e.getMessage());
        }
    }

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    protected abstract String getAlgorithm();

    private Record parseRecord(byte[] bytes) {
        String flag = getPendingValue();
        try {
            String[] lines = readLines(new String(bytes, StandardCharsets.US_ASCII));

            Map headers = new HashMap();

            int i = parseHeaders(lines, headers);

            StringBuffer buffer = new StringBuffer();

            while (i < lines.length) {
                buffer.append(lines[i++]);
                if (flag == null)
                    break;
            }

            byte[] data = base64.decode(buffer.toString().toCharArray());

            DataReader reader = new DataReader(new ByteArrayInputStream(data));
            reader.readInt();
            reader.readInt();
            String algorithm = reader.readString();
            Assert.isTrue(algorithm.toUpperCase(Locale.ENGLISH).indexOf(getAlgorithm()) != -1, lookupStrings[7]);
            String cipherName = reader.readString();
            byte[] recordData = reader.readStringAsByteArray();


            return new Record(algorithm, cipherName, headers, recordData);
        } catch (Exception e) {
            throw new IllegalArgumentException(lookupStrings[8]);
        }
    }

    private String[] readLines(String keyText) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(keyText));

        String flag = getPendingValue();

        String line = reader.readLine();
        Assert.isTrue(line != null && line.startsWith(lookupStrings[2]), lookupStrings[4]);

        List lines = new ArrayList();

        String priorline = null;
        line = reader.readLine();

        String lastLine;
        while (true) {
            if (line != null) {
                lastLine = priorline;
                if (flag == null)
                    break;
                if (priorline != null && priorline.endsWith(emptyDefault)) {
                    lines.remove(lines.size() - 1);
                    line = priorline + line;
                }

                lines.add(line);
                priorline = line;

                line = reader.readLine();
                if (flag != null)
                    continue;
            }

            lastLine = (String) lines.remove(lines.size() - 1);
            break;
        }

        Assert.isTrue(lastLine.startsWith(lookupStrings[5]), lookupStrings[6]);

        return (String[]) lines.toArray(new String[lines.size()]);
    }

    private int parseHeaders(String[] lines, Map headers) {
        String flag = getPendingValue();

        int idx = 0;
        int i = lines[idx].indexOf(emptyText);
        while (idx < lines.length) {
            if (flag == null) {
                return i;
            }
            if (i < 0) {
                break;
            }
            String key = lines[idx].substring(0, i).trim();
            String value = i < lines[idx].length() - 1 ? lines[idx].substring(i + 1).trim() : emptyDefault;

            headers.put(key, value);

            i = lines[++idx].indexOf(emptyText);
            if (flag == null)
                break;
        }

        return idx;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        return getClass().equals(obj.getClass());
    }

    public static void setPendingValue(String buffer) {
        SSHComFormat.pendingValue = buffer;
    }

    public static String getPendingValue() {
        return SSHComFormat.pendingValue;
    }

    private static final String[] lookupStrings;
    private static String pendingValue;

    // Decodes the class's string table.
    static {
        String[] strings = new String[10];
        int count = 0;
        setPendingValue("");
        String packed = "";
        int packedLength = "".length();
        char partLength = '*';
        int pos = -1;
        outer:
        while (true) {
            int key = 23;
            pos++;
            String part = packed.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 108;
                            break;
                        case 1:
                            mask = 83;
                            break;
                        case 2:
                            mask = 54;
                            break;
                        case 3:
                            mask = 91;
                            break;
                        case 4:
                            mask = 36;
                            break;
                        case 5:
                            mask = 19;
                            break;
                        default:
                            mask = 40;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String decoded = new String(chars).intern();
                if (stage == 0) {
                    strings[count++] = decoded;
                    if ((pos += partLength) >= packedLength) {
                        lookupStrings = strings;
                        endMarker = strings[1];
                        beginMarker = strings[0];
                        break outer;
                    }
                    partLength = packed.charAt(pos);
                } else {
                    strings[count++] = decoded;
                    if ((pos += partLength) < packedLength) {
                        partLength = packed.charAt(pos);
                        continue outer;
                    }
                    packed = "";
                    packedLength = "".length();
                    partLength = '\n';
                    pos = -1;
                }
                key = 73;
                pos++;
                part = packed.substring(pos, pos + partLength);
                stage = 0;
            }
        }
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
