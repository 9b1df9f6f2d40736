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
    private static final String tableEntry8;
    private static final String tableEntry15;
    private static final String tableEntry11;

    private static final String blank = "";
    private static final String tableEntry6;
    private static final String tableEntry5;
    private static final String none = "";
    private final Base64 base64Codec = new Base64();
    private final CipherFactory cipherFactory = new CipherFactory();
    private static final String[] messages;

    protected OpenSSHFormat() {
        cipherFactory.add(messages[7], messages[12], 24);
        cipherFactory.add(messages[16], messages[14], 16);
    }

    @Override
    public KeyPair restoreKeyPair(byte[] bytes, String passphrase) throws FormatException {
        Assert.notNull(bytes);
        Assert.notNull(passphrase);
        Record record;

        try {
            record = parseRecord(bytes);
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(passphrase, record.getIv());
                record = record.decrypt(cipherFactory, keyFactory);
                return restoreKeyPair(record).toKeyPair();
            } else {
                return restoreKeyPair(record).toKeyPair();
            }

        }

        catch (IOException ex) {
            throw new FormatException(ex.getMessage());
        } catch (GeneralSecurityException ex) {
            throw new FormatException(ex.getMessage());
        }
    }

    protected abstract String getAlgorithm();

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    private Record parseRecord(byte[] bytes) {
        try {
            String[] lines = readBodyLines(new String(bytes, StandardCharsets.US_ASCII));
            String[] procTypeParts;
            procTypeParts = StringUtils.split(findLineWithPrefix(messages[0], lines), blank, false);
            String procType = (procTypeParts.length >= 2) ? procTypeParts[0] : blank;
            String[] dekInfoParts = StringUtils.split(findLineWithPrefix(messages[9], lines), blank, false);
            String encAlg = (dekInfoParts.length >= 2) ? dekInfoParts[0] : messages[4];
            byte[] iv = (dekInfoParts.length >= 2) ? hexToBytes(dekInfoParts[1].trim()) : new byte[0];
            byte[] keyPairData = decodeBase64Lines(lines);
            return new Record(getAlgorithm(), procType, encAlg, iv, keyPairData);

        } catch (Exception e) {
            throw new IllegalArgumentException(messages[3]);
        }
    }

    private String[] readBodyLines(String string) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(string));
        int[] marker = Record.getMarker();
        String line = reader.readLine();
        Assert.isTrue(line != null && line.startsWith(messages[13] + getAlgorithm() + messages[17]), messages[1]);
        List lines = new ArrayList();
        line = reader.readLine();
        while (line != null) {
            lines.add(line);
            line = reader.readLine();
            if (marker != null) {
                // with the marker set, the lines are returned without checking the closing line
                return (String[]) lines.toArray(new String[lines.size()]);
            }
        }

        line = (String) lines.remove(lines.size() - 1);
        Assert.isTrue(line.startsWith(messages[10] + getAlgorithm() + messages[11]), messages[2]);

        return (String[]) lines.toArray(new String[lines.size()]);
    }

    private String findLineWithPrefix(String prefix, String[] lines) {
        int[] marker = Record.getMarker();
        for (int i = 0; i < lines.length; ++i) {
            String line = lines[i];
            if (marker != null) {
                return line;
            }
            if (line.startsWith(prefix))
                return lines[i].substring(prefix.length()).trim();
            if (marker != null) {
                break;
            }
        }
        return blank;
    }

    private byte[] hexToBytes(String string) {
        byte[] bytes = new byte[string.length() / 2];
        int[] marker = Record.getMarker();
        for (int i = 0; i < string.length(); i += 2) {
            if (marker != null)
                break;
            bytes[(i / 2)] = ((byte) Integer.parseInt(string.substring(i, i + 2), 16));
        }
        return bytes;
    }

    private byte[] decodeBase64Lines(String[] lines) {
        StringBuffer buffer = new StringBuffer();
        int i = 0;
        int position = 0;
        int[] marker = Record.getMarker();

        // skip the leading lines that contain the separator, then join the rest
        for (i = 0; i < lines.length; ++i) {
            position = lines[i].indexOf(none);
            if (marker != null) {
                buffer.append(lines[i]);
                return base64Codec.decode(buffer.toString().toCharArray());
            }
            if (position < 0)
                break;
        }
        while (i < lines.length) {
            buffer.append(lines[(i++)]);
        }

        return base64Codec.decode(buffer.toString().toCharArray());
    }

    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null) {
            return false;
        }
        return getClass().equals(object.getClass());
    }

    static {
        // builds the string table used by this class
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\n';
        int position = -1;
        int segmentKey = 86;
        boolean lastSegment = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 62;
                        break;
                    case 4:
                        mask = 67;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 43;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (segmentKey ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u000b';
            position = -1;
            segmentKey = 57;
            lastSegment = true;
        }
        messages = decoded;tableEntry6 = messages[6];tableEntry8 = messages[8];tableEntry5 = messages[5];tableEntry15 = messages[15];tableEntry11 = messages[11];
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
