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
    private static final String startMarker;
    private static final String endMarker;
    private static final String emptyString = "";
    private final Base64 base64 = new Base64();
    private static boolean lenient;
    private static final String[] strings;

    // Unpacks the string table: segments of the first block use key 45, those of the second block key 47.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        int segmentLength = 28;
        setLenient(false);
        int key = 45;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = unscramble(packed.substring(position, position + segmentLength), key);
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (key == 47) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            segmentLength = 41;
            position = -1;
            key = 47;
        }
        strings = decoded;
        endMarker = strings[3];
        startMarker = strings[1];
    }

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    protected abstract String getAlgorithm();

    @Override
    public KeyPair restoreKeyPair(byte[] encoded, String passphrase) throws FormatException {
        Assert.notNull(encoded);
        Assert.notNull(passphrase);
        Record record = this.parseRecord(encoded);

        try {
            if (record.isEncrypted()) {
                throw new FormatException(VanDykeFormat.strings[0]);
            } else {
                KeyPairSpec spec = this.restoreKeyPair(record);
                return spec.toKeyPair();
            }
        } catch (IOException e) {
            throw new FormatException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new FormatException(e.getMessage());
        }
    }

    private Record parseRecord(byte[] bytes) {
        boolean strict = isStrict();
        Assert.notNull(bytes);

        try {
            String data = new String(bytes, StandardCharsets.US_ASCII);
            String[] lines = this.splitLines(data);
            Map headers = new HashMap<>();
            int versionIndex = this.parseHeaders(lines, headers);
            StringBuffer buffer = new StringBuffer();

            for (int i = versionIndex; i < lines.length; ++i) {
                buffer.append(lines[i]);
                if (!strict) {
                    break;
                }
            }

            char[] chars = buffer.toString().toCharArray();
            byte[] decodedKey = this.base64.decode(chars);
            DataReader reader = new DataReader(new ByteArrayInputStream(decodedKey));
            reader.readInt();
            byte[] yPartProp = reader.readStringAsByteArray();
            String curveName = reader.readString();
            byte[] xProp = reader.readStringAsByteArray();
            byte[] kProp = reader.readStringAsByteArray();
            return new Record(this.getAlgorithm(), curveName, headers, yPartProp, xProp, kProp);
        } catch (Exception e) {
            throw new IllegalArgumentException(VanDykeFormat.strings[4]);
        }
    }

    private String[] splitLines(String text) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(text));
        boolean lenientMode = isLenient();
        String temp = reader.readLine();

        boolean headerFound = temp != null && temp.startsWith(VanDykeFormat.strings[6]);
        Assert.isTrue(headerFound, VanDykeFormat.strings[7]);
        List<String> lines = new ArrayList();

        temp = reader.readLine();
        while (temp != null) {
            lines.add(temp);
            temp = reader.readLine();
            if (lenientMode) {
                // the end line is neither removed nor checked in lenient mode
                return lines.toArray(new String[lines.size()]);
            }
        }

        temp = lines.remove(lines.size() - 1);
        Assert.isTrue(temp.startsWith(VanDykeFormat.strings[2]), VanDykeFormat.strings[5]);
        return lines.toArray(new String[lines.size()]);
    }

    private int parseHeaders(String[] lines, Map headers) {
        int i = 0;
        boolean lenientMode = isLenient();
        int versionIndex = lines[i].indexOf("");

        while (i < lines.length) {
            if (lenientMode) {
                return versionIndex;
            }
            if (versionIndex < 0) {
                break;
            }

            String key = lines[i].substring(0, versionIndex).trim();
            String value = "";
            if (versionIndex < lines[i].length() - 1) {
                value = lines[i].substring(versionIndex + 1).trim();
            }

            headers.put(key, value);

            ++i;
            versionIndex = lines[i].indexOf("");
            if (lenientMode) {
                return i;
            }
        }

        return i;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this != obj) {
            if (obj == null) {
                result = false;
            } else {
                result = this.getClass().equals(obj.getClass());
            }
        }

        return result;
    }

    public static void setLenient(boolean lenient) {
        VanDykeFormat.lenient = lenient;
    }

    public static boolean isLenient() {
        return lenient;
    }

    public static boolean isStrict() {
        return !isLenient();
    }

    private static String unscramble(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 28;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
