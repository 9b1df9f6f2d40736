package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64;
import com.elrorio.util.Strings;
import com.elrorio.util.Preconditions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

public abstract class OpenSSHFormat implements KeyPairFormat {

    private static final String keyFileHeader;
    private static final String keyFileFooter;
    private static final String keyFileEnd;
    private static final String emptyString = "";
    private static final String passphraseCipherName;
    private static final String cipherModeName;
    private static final String emptyText = "";
    private final Base64 base64 = new Base64();
    private final CipherFactory cipherFactory = new CipherFactory();

    protected OpenSSHFormat() {
        cipherFactory.add(constants[1], constants[12], 24);
        cipherFactory.add(constants[6], constants[11], 16);
    }

    @Override
    public KeyPair restoreKeyPair(byte[] data, String passphrase) throws FormatException {
        Preconditions.checkNotNull(data);
        Preconditions.checkNotNull(passphrase);
        Record record = parseRecord(data);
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

    private Record parseRecord(byte[] data) {
        try {
            String[] lines = extractBodyLines(new String(data, StandardCharsets.US_ASCII));

            String[] algorithmParts = Strings.split(findValueAfterPrefix(constants[3], lines), emptyString, false);
            String algorithm = algorithmParts.length >= 2 ? algorithmParts[0] : emptyText;
            String[] cipher_iv = Strings.split(findValueAfterPrefix(constants[13], lines), emptyString, false);
            String cipher = cipher_iv.length >= 2 ? cipher_iv[0] : constants[14];
            byte[] iv = cipher_iv.length >= 2 ? parseHex(cipher_iv[1].trim()) : new byte[0];

            byte[] keyPairData = decodeBody(lines);

            return new Record(getAlgorithm(), algorithm, cipher, iv, keyPairData);
        } catch (Exception e) {
            throw new IllegalArgumentException(constants[7]);
        }
    }

    private String[] extractBodyLines(String text) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(text));
        String firstLine = reader.readLine();
        boolean headerPresent = firstLine != null
                && firstLine.startsWith(constants[15] + getAlgorithm() + constants[8]);

        Preconditions.checkArgument(headerPresent, constants[2]);

        List lines = new ArrayList();
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            lines.add(line);
        }
        String lastLine = (String) lines.remove(lines.size() - 1);
        Preconditions.checkArgument(lastLine.startsWith(constants[5] + getAlgorithm() + constants[9]), constants[16]);

        return (String[]) lines.toArray(new String[lines.size()]);
    }

    private String findValueAfterPrefix(String prefix, String[] lines) {
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith(prefix)) {
                return lines[i].substring(prefix.length()).trim();
            }
        }
        return emptyText;
    }

    private byte[] parseHex(String data) {
        byte[] bytes = new byte[data.length() / 2];
        for (int i = 0; i < data.length(); i += 2) {
            bytes[i / 2] = (byte) Integer.parseInt(data.substring(i, i + 2), 16);
        }
        return bytes;
    }

    private byte[] decodeBody(String[] lines) {
        // Skip the leading header lines; the body starts at the first line without the marker.
        int i;
        for (i = 0; i < lines.length; i++) {
            int j = lines[i].indexOf(emptyText);
            if (j < 0) {
                break;
            }
        }

        StringBuffer buffer = new StringBuffer();
        while ((i < lines.length)) {
            buffer.append(lines[i]);
            i++;
        }
        return base64.decode(buffer.toString().toCharArray());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        return getClass().equals(o.getClass());
    }

    private static final String[] constants;


    static {
        // Decodes the string table used by this class.
        String[] decoded = new String[18];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 9;
        int position = -1;
        int key = 58;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 39;
                }

                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }

            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 10;
            position = -1;
            key = 99;
            secondPart = true;
        }

        constants = decoded;
        passphraseCipherName = constants[17];
        cipherModeName = constants[10];
        keyFileHeader = constants[4];
        keyFileEnd = constants[9];
        keyFileFooter = constants[0];
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
