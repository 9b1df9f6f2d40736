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
    private static final String formatName;
    private final Base64 base64 = new Base64();
    private final CipherFactory cipherFactory = new CipherFactory();
    private static final String emptySeparator = "";
    private static final String emptyTerminator = "";
    private static final String cipherNone;
    private static String passphrase;
    private static final String[] strings;

    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0017';
        int pos = -1;
        int baseKey = 123;
        boolean secondPart = false;
        setPassphrase(null);
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 123;
                        break;
                    case 1:
                        key = 114;
                        break;
                    case 2:
                        key = 114;
                        break;
                    case 3:
                        key = 25;
                        break;
                    case 4:
                        key = 114;
                        break;
                    case 5:
                        key = 17;
                        break;
                    default:
                        key = 29;
                        break;
                }
                chars[j] ^= baseKey ^ key;
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the second packed block is decoded with its own base key
            packed = "";
            packedLength = "".length();
            segmentLength = '\b';
            pos = -1;
            baseKey = 3;
            secondPart = true;
        }
        strings = decoded;
        cipherNone = strings[1];
        formatName = strings[7];
    }

    protected SSHComFormat() {
        cipherFactory.add(strings[8], strings[9], 24);
    }

    @Override
    public KeyPair restoreKeyPair(byte[] encoded, String privateKeyPassword) throws FormatException {
        KeyFactory keyFactory;
        Assert.notNull(encoded);
        Assert.notNull(privateKeyPassword);

        Record record = parseRecord(encoded);

        try {
            if (record.isEncrypted()) {
                keyFactory = new KeyFactory(privateKeyPassword);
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

    private Record parseRecord(byte[] encoded) {
        String keyName;
        Record record;
        String[] lines;
        Map headers;
        int dataBegin;
        StringBuffer keyData;
        DataReader publicBlobDR;
        byte[] publicBlobData;

        String password = getPassphrase();

        try {
            lines = splitLines(new String(encoded, StandardCharsets.US_ASCII));
            headers = new HashMap();

            dataBegin = parseHeaders(lines, headers);
            keyData = new StringBuffer();
            for (int i = dataBegin; i < lines.length; i++) {
                keyData.append(lines[i]);
                if (password != null) break;
            }

            publicBlobData = base64.decode(keyData.toString().toCharArray());
            publicBlobDR = new DataReader(new ByteArrayInputStream(publicBlobData));

            publicBlobDR.readInt();
            publicBlobDR.readInt();

            keyName = publicBlobDR.readString();

            boolean algorithmMatches = keyName.toUpperCase(Locale.ENGLISH).indexOf(getAlgorithm()) != -1;

            Assert.isTrue(algorithmMatches, strings[0]);
            record = new Record(
                keyName,
                publicBlobDR.readString(),
                headers,
                publicBlobDR.readStringAsByteArray());

        } catch (Exception e) {
            throw new IllegalArgumentException(strings[3]);
        }

        return record;
    }

    private String[] splitLines(String str) throws IOException {
        boolean headerOk;
        String password = getPassphrase();
        BufferedReader br = new BufferedReader(new StringReader(str));
        String line = br.readLine();

        headerOk = line != null && line.startsWith(strings[5]);

        Assert.isTrue(headerOk, strings[2]);

        List accum = new ArrayList();
        String previous = null;
        line = br.readLine();
        while (line != null && password == null) {
            // join a continued line with the one before it
            if (previous != null && previous.endsWith(emptySeparator)) {
                accum.remove(accum.size() - 1);
                line = previous + line;
            }

            accum.add(line);
            previous = line;
            line = br.readLine();
        }
        if (line != null) {
            line = previous;
        } else {
            line = (String) accum.remove(accum.size() - 1);
        }

        Assert.isTrue(line.startsWith(strings[6]), strings[4]);
        return (String[]) accum.toArray(new String[accum.size()]);
    }

    private int parseHeaders(String[] lines, Map headers) {
        int i;
        int pos;
        String password = getPassphrase();

        for (i = 0, pos = lines[i].indexOf(emptySeparator); i < lines.length; i++) {
            if (password != null) return pos;
            if (pos < 0) break;

            String name = lines[i].substring(0, pos).trim();
            String value = (pos < lines[i].length() - 1) ? lines[i].substring(pos + 1).trim() : emptyTerminator;

            headers.put(name, value);

            pos = lines[i + 1].indexOf(emptySeparator);
        }

        return i;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null) return false;
        return getClass().equals(object.getClass());
    }

    public static void setPassphrase(String pass) {
        passphrase = pass;
    }

    public static String getPassphrase() {
        return passphrase;
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}
