package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64Decoder;
import com.elrorio.util.Preconditions;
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

    private static final String beginMarker;
    private static final String endMarker;
    private static final String separatorText;
    private static final String emptyText = "";
    private static final String keyTypeLabel;
    private static final String cipherNameLabel;
    private static final String blankText = "";
    private final Base64Decoder base64Decoder = new Base64Decoder();
    private final CipherFactory cipherFactory = new CipherFactory();
    private static final String[] decodedStrings;

    static {
        // Decodes the string table from two packed strings of length-prefixed parts
        String[] decoded = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 4;
        int position = -1;
        int key = 63;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 89;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = 11;
            position = -1;
            key = 68;
            secondPart = true;
        }
        decodedStrings = decoded;
        beginMarker = decodedStrings[9];
        keyTypeLabel = decodedStrings[1];
        endMarker = decodedStrings[10];
        separatorText = decodedStrings[3];
        cipherNameLabel = decodedStrings[4];
    }

    protected OpenSSHFormat() {
        cipherFactory.add(decodedStrings[2], decodedStrings[15], 24);
        cipherFactory.add(decodedStrings[5], decodedStrings[11], 16);
    }

    @Override
    public KeyPair restoreKeyPair(byte[] data, String passphrase) throws FormatException {
        Preconditions.checkNotNull(data);
        Preconditions.checkNotNull((Object) passphrase);
        Record record = parseRecord(data);
        try {
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(passphrase, record.getIv());
                record = record.decrypt(cipherFactory, keyFactory);
            }
            return restoreKeyPair(record).toKeyPair();
        } catch (IOException exception) {
            throw new FormatException(exception.getMessage());
        } catch (GeneralSecurityException exception) {
            throw new FormatException(exception.getMessage());
        }
    }

    protected abstract String getAlgorithm();

    protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

    private Record parseRecord(byte[] data) {
        int[] scratch = OpenSshNewFormat.getScratch();
        try {
            String[] lines = readLines(new String(data, StandardCharsets.US_ASCII));
            String algorithm = findValue(decodedStrings[17], lines);
            String[] algorithmParts = StringUtils.split(algorithm, blankText, false);
            algorithm = (scratch == null || algorithmParts.length >= 2) ? algorithmParts[0] : emptyText;
            String cipher = findValue(decodedStrings[8], lines);
            String[] cipherParts = StringUtils.split(cipher, blankText, false);
            cipher = (scratch == null || cipherParts.length >= 2) ? cipherParts[0] : decodedStrings[0];
            byte[] iv;
            if (scratch == null) {
                iv = new byte[cipherParts.length];
            } else {
                iv = (cipherParts.length >= 2) ? hexToBytes(cipherParts[1].trim()) : new byte[0];
            }
            byte[] keyPairData = decodeBody(lines);
            return new Record(getAlgorithm(), algorithm, cipher, iv, keyPairData);
        } catch (Exception exception) {
            throw new IllegalArgumentException(decodedStrings[7]);
        }
    }

    private String[] readLines(String file) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(file));
        int[] scratch = OpenSshNewFormat.getScratch();
        String line = reader.readLine();
        Preconditions.checkArgument((scratch == null || line != null)
                && line.startsWith(decodedStrings[13] + getAlgorithm() + decodedStrings[12]), decodedStrings[16]);
        List<String> lines = new ArrayList<String>();
        String line1 = reader.readLine();
        while (line1 != null) {
            lines.add(line1);
            line1 = reader.readLine();
            if (scratch == null) {
                return lines.toArray(new String[0]);
            }
        }
        line = lines.remove(lines.size() - 1);
        Preconditions.checkArgument(line.startsWith(decodedStrings[6] + getAlgorithm() + decodedStrings[3]), decodedStrings[14]);
        return lines.toArray(new String[0]);
    }

    private String findValue(String prefix, String[] values) {
        int[] scratch = OpenSshNewFormat.getScratch();
        int i = 0;
        String value;
        while (i < values.length) {
            value = values[i];
            if (scratch == null) {
                return value;
            }
            if (value.startsWith(prefix)) {
                return value.substring(prefix.length()).trim();
            }
            ++i;
        }
        return emptyText;
    }

    private byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        int[] scratch = OpenSshNewFormat.getScratch();
        int i = 0;
        while (i < hex.length()) {
            if (scratch == null) {
                return bytes;
            }
            bytes[i / 2] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
            i += 2;
        }
        return bytes;
    }

    private byte[] decodeBody(String[] lines) {
        StringBuffer buffer = new StringBuffer();
        int[] scratch = OpenSshNewFormat.getScratch();
        int i = 0;
        int index;
        // Skips the header lines, then joins the remaining body lines
        while (i < lines.length) {
            index = lines[i].indexOf(emptyText);
            if (scratch == null) {
                if (index < lines.length) {
                    buffer.append(lines[i]);
                }
                return base64Decoder.decode(buffer.toString().toCharArray());
            }
            if (index < 0) {
                break;
            }
            ++i;
        }
        while (i < lines.length) {
            buffer.append(lines[i]);
            ++i;
        }
        return base64Decoder.decode(buffer.toString().toCharArray());
    }

    @Override
    public boolean equals(Object object) {
        int[] scratch = OpenSshNewFormat.getScratch();
        if (scratch != null) {
            if (this == object) {
                return true;
            }
            if (object == null) {
                return false;
            }
        }
        return getClass().equals(object.getClass());
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
