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

public abstract class SSHComFormat implements KeyPairFormat {
    private static final String headerSeparator = "";
    private static final String lineContinuation = "";
    private static final String algorithmHeader;
    private static final String footerPrefix;
    private final Base64 base64 = new Base64();
    private final CipherFactory cipherFactory = new CipherFactory();
    private static String passphrase;
    private static final String[] strings;

    protected SSHComFormat() {
        cipherFactory.add(SSHComFormat.strings[9], SSHComFormat.strings[3], 24);
    }

    @Override
    public KeyPair restoreKeyPair(byte[] keyFileContents, String passphrase) throws FormatException {
        Assert.notNull(keyFileContents);
        Assert.notNull(passphrase);

        Record record = parseRecord(keyFileContents);
        try {
            if (record.isEncrypted()) {
                KeyFactory keyFactory = new KeyFactory(passphrase);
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

    private Record parseRecord(byte[] keyFileContents) {
        String lastToken = getPassphrase();
        String rawData;
        try {
            String[] keyFileLines = splitLines(new String(keyFileContents, StandardCharsets.US_ASCII));
            Map<String, String> headers = new HashMap<String, String>();
            int i = parseHeaders(keyFileLines, headers);
            StringBuffer encodedPrivateKey = new StringBuffer();
            while (i < keyFileLines.length) {
                encodedPrivateKey.append(keyFileLines[i++]);
                if (lastToken != null) {
                    break;
                }
            }

            rawData = encodedPrivateKey.toString();
            byte[] data = base64.decode(rawData.toCharArray());
            DataReader keyReader = new DataReader(new ByteArrayInputStream(data));
            keyReader.readInt();
            keyReader.readInt();

            String algorithm = keyReader.readString();

            Assert.isTrue(algorithm.toUpperCase(Locale.ENGLISH).indexOf(getAlgorithm()) != -1, SSHComFormat.strings[2]);

            String cipherType = keyReader.readString();
            byte[] keyData = keyReader.readStringAsByteArray();

            return new Record(algorithm, cipherType, headers, keyData);
        } catch (Exception e) {
            throw new IllegalArgumentException(SSHComFormat.strings[5]);
        }
    }

    private String[] splitLines(String key) throws IOException {
        BufferedReader br = new BufferedReader(new StringReader(key));
        String lastToken = getPassphrase();
        String firstLine = br.readLine();
        Assert.isTrue(firstLine != null && firstLine.startsWith(SSHComFormat.strings[4]), SSHComFormat.strings[0]);

        List<String> lines = new ArrayList<String>();
        String previousLine = null;
        String line = br.readLine();
        String recentLine;
        while (true) {
            if (line == null) {
                recentLine = lines.remove(lines.size() - 1);
                break;
            }
            recentLine = previousLine;
            if (lastToken != null) {
                break;
            }

            // a line ending with the continuation marker is joined with the following one
            if (previousLine != null && previousLine.endsWith(lineContinuation)) {
                lines.remove(lines.size() - 1);
                line = previousLine + line;
            }
            lines.add(line);
            previousLine = line;
            line = br.readLine();
        }

        Assert.isTrue(recentLine.startsWith(SSHComFormat.strings[7]), SSHComFormat.strings[8]);
        return lines.toArray(new String[lines.size()]);
    }

    private int parseHeaders(String[] keyFileLines, Map headers) {
        int i = 0;
        String lastToken = getPassphrase();
        int j = keyFileLines[i].indexOf(headerSeparator);

        while (i < keyFileLines.length) {
            if (lastToken != null) {
                return j;
            }
            if (j < 0) {
                break;
            }
            String key = keyFileLines[i].substring(0, j).trim();
            String value = "";
            if (j < keyFileLines[i].length() - 1) {
                value = keyFileLines[i].substring(j + 1).trim();
            }
            headers.put(key, value);
            i++;
            j = keyFileLines[i].indexOf(headerSeparator);
            if (lastToken != null) {
                break;
            }
        }
        return i;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        return getClass().equals(obj.getClass());
    }

    public static void setPassphrase(String password) {
        passphrase = password;
    }

    public static String getPassphrase() {
        return passphrase;
    }

    // Decodes the string table: each encoded part holds length-prefixed segments XOR-ed with a key
    static {
        String[] localStrings = new String[10];
        int count = 0;
        setPassphrase(null);
        String encoded = "";
        int encodedLength = "".length();
        int segmentLength = 11;
        int position = -1;
        int key = 118;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 37;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 54;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            localStrings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = 10;
            position = -1;
            key = 81;
            lastPart = true;
        }
        strings = localStrings;
        footerPrefix = localStrings[6];
        algorithmHeader = localStrings[1];
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
