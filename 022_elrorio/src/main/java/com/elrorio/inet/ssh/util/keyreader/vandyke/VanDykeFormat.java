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
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class VanDykeFormat implements KeyPairFormat {
    private static final String headerTag;
    private static final String footerTag;
    private static final String emptyString = "";

    private final Base64 base64 = new Base64();

    @Override
    public KeyPair restoreKeyPair(byte[] encodedKey, String passphrase) throws FormatException {
        Assert.notNull(encodedKey);
        Assert.notNull(passphrase);
        Record record = parseRecord(encodedKey);
        try {
            if (record.isEncrypted()) {
                throw new FormatException(messages[6]);
            }
        } catch (IOException exception) {
            throw new FormatException(exception.getMessage());
        }
        try {
            return restoreKeyPair(record).toKeyPair();
        } catch (IOException exception) {
            throw new FormatException(exception.getMessage());
        } catch (GeneralSecurityException exception2) {
            throw new FormatException(exception2.getMessage());
        }
    }

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    protected abstract String getAlgorithm();

    private Record parseRecord(byte[] encodedKey) {
        Assert.notNull(encodedKey);
        try {
            String key = new String(encodedKey, StandardCharsets.US_ASCII);
            String[] lines = readBodyLines(key);
            Map headers = new HashMap();
            int line = parseHeaders(lines, headers);
            StringBuffer buffer = new StringBuffer();
            for (int l = line; l < lines.length; l++) {
                buffer.append(lines[l]);
            }
            byte[] in = base64.decode(buffer.toString().toCharArray());
            DataReader dataReader = new DataReader(new ByteArrayInputStream(in));
            dataReader.readInt();
            byte[] type = dataReader.readStringAsByteArray();
            String cipher = dataReader.readString();
            byte[] comment = dataReader.readStringAsByteArray();
            byte[] data = dataReader.readStringAsByteArray();
            return new Record(getAlgorithm(), cipher, headers, type, comment, data);
        } catch (Exception e) {
            throw new IllegalArgumentException(messages[0]);
        }
    }

    private String[] readBodyLines(String key) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(key));
        String header = reader.readLine();
        Assert.isTrue(header != null && header.startsWith(messages[1]), messages[5]);
        List lines = new ArrayList();
        String line;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        String footer = (String) lines.remove(lines.size() - 1);
        Assert.isTrue(footer.startsWith(messages[4]), messages[3]);
        return (String[]) (String[]) lines.toArray(new String[lines.size()]);
    }

    // Reads the leading header lines into the map and returns the index of the first body line
    private int parseHeaders(String[] lines, Map headers) {
        int line = 0;
        int index = lines[line].indexOf(emptyString);
        while (line < lines.length) {
            if (index < 0) {
                break;
            }
            String name = lines[line].substring(0, index).trim();
            String value = emptyString;
            if (index < lines[line].length() - 1) {
                value = lines[line].substring(index + 1).trim();
            }
            headers.put(name, value);
            line++;
            index = lines[line].indexOf(emptyString);
        }
        return line;
    }

    @Override
    public boolean equals(Object object) {
        return (this == object) || ((object != null) && (getClass().equals(object.getClass())));
    }

    // Decodes the string table
    static {
        String[] decoded = new String[8];
        int count = 0;
        setGuard(new int[3]);
        String data = "";
        int length = data.length();
        char chunkLength = '\n';
        int key = 71;
        int position = -1;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 39;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (key == 71) {
                // first block done, continue with the second one
                data = "";
                length = data.length();
                chunkLength = '\u001c';
                position = -1;
                key = 30;
                continue;
            }
            break;
        }
        messages = decoded;
        headerTag = VanDykeFormat.messages[2];
        footerTag = VanDykeFormat.messages[7];
    }

    private static int[] guard;

    public static void setGuard(int[] guard) {
        VanDykeFormat.guard = guard;
    }

    public static int[] getGuard() {
        return guard;
    }

    private static final String[] messages;

    public int hashCode() {
        return getClass().hashCode();
    }
}
