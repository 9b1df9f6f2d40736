package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64Decoder;
import com.elrorio.util.Check;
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
    private static final String prefixMarker;
    private static final String suffixMarker;
    private static final String footerMarker;
    private static final String blankValue = "";
    private static final String ivPrefix;
    private static final String ivSuffix;
    private static final String blankValue2 = "";
    private static final String[] strings;

    private final Base64Decoder decoder = new Base64Decoder();
    private final CipherFactory cipherFactory = new CipherFactory();

    protected OpenSSHFormat() {
        cipherFactory.add(strings[2], strings[4], 24);
        cipherFactory.add(strings[17], strings[8], 16);
    }

    @Override
    public KeyPair restoreKeyPair(byte[] keyPairData, String password) throws FormatException {
        Check.notNull(keyPairData);
        Check.notNull((Object) password);

        Record record = parseRecord(keyPairData);
        try {
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(password, record.getIv());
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

    private Record parseRecord(byte[] keyPairData) {
        String encryptionAlgorithm = Record.encryptionAlgorithm();
        try {
            String body = new String(keyPairData, StandardCharsets.US_ASCII);
            String[] lines = readBody(body);

            String[] encryptionValues = Strings.split(findLineValue(strings[12], lines), blankValue, false);
            String encryptionCipherName = encryptionAlgorithm != null && encryptionValues.length < 2 ? blankValue : encryptionValues[0];

            String[] passPhraseValues = Strings.split(findLineValue(strings[1], lines), blankValue, false);
            String passPhraseHashName = encryptionAlgorithm != null && passPhraseValues.length < 2 ? strings[3] : passPhraseValues[0];

            byte[] salt;
            if (encryptionAlgorithm == null) {
                salt = new byte[passPhraseValues.length];
            } else {
                salt = passPhraseValues.length >= 2 ? hexToBytes(passPhraseValues[1].trim()) : new byte[0];
            }
            byte[] encryptedData = decodeBody(lines);
            return new Record(getAlgorithm(), encryptionCipherName, passPhraseHashName, salt, encryptedData);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[9]);
        }
    }

    private String[] readBody(String body) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(body));
        String encryptionAlgorithm = Record.encryptionAlgorithm();
        String firstLine = reader.readLine();
        boolean validHeader = (encryptionAlgorithm == null || firstLine != null)
                && firstLine.startsWith(strings[15] + getAlgorithm() + strings[10]);
        Check.isTrue(validHeader, strings[11]);

        List strings = new ArrayList();

        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            strings.add(line);
            // when Record.encryptionAlgorithm() is null only the first line is kept and no footer is checked
            if (encryptionAlgorithm == null) {
                return (String[]) strings.toArray(new String[strings.size()]);
            }
        }

        String footer = (String) strings.remove(strings.size() - 1);
        String footerPrefix = OpenSSHFormat.strings[0] + getAlgorithm() + OpenSSHFormat.footerMarker;
        Check.isTrue(footer.startsWith(footerPrefix), OpenSSHFormat.strings[13]);
        return (String[]) strings.toArray(new String[strings.size()]);
    }

    private String findLineValue(String prefix, String[] lines) {
        String encryptionAlgorithm = Record.encryptionAlgorithm();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (encryptionAlgorithm == null) {
                return line;
            }
            if (line.startsWith(prefix)) {
                return line.substring(prefix.length()).trim();
            }
        }

        return blankValue2;
    }

    private byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        String encryptionAlgorithm = Record.encryptionAlgorithm();
        for (int i = 0; i < hex.length(); i += 2) {
            if (encryptionAlgorithm == null) {
                return bytes;
            }
            bytes[i / 2] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return bytes;
    }

    private byte[] decodeBody(String[] lines) {
        StringBuffer body = new StringBuffer();
        String encryptionAlgorithm = Record.encryptionAlgorithm();

        if (encryptionAlgorithm == null) {
            if (lines.length > 0 && lines[0].indexOf(blankValue) < lines.length) {
                body.append(lines[0]);
            }
            return decoder.decode(body.toString().toCharArray());
        }

        int i = 0;
        // skip the leading lines that contain the marker
        while (i < lines.length && lines[i].indexOf(blankValue) >= 0) {
            i++;
        }

        for (; i < lines.length; i++) {
            body.append(lines[i]);
        }

        return decoder.decode(body.toString().toCharArray());
    }

    @Override
    public boolean equals(Object o) {
        String encryptionAlgorithm = Record.encryptionAlgorithm();
        if (encryptionAlgorithm != null) {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
        }
        return getClass().equals(o.getClass());
    }

    // decodes the string table: chunks of the first part use key 23, chunks of the second part key 123
    static {
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\t';
        int position = -1;
        int key = 23;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 110;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u000b';
            position = -1;
            key = 123;
            secondPart = true;
        }
        strings = decoded;
        prefixMarker = strings[16];
        ivSuffix = strings[6];
        ivPrefix = strings[7];
        suffixMarker = strings[5];
        footerMarker = strings[14];
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
