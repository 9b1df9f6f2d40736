package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.Preconditions2;
import com.elrorio.StringUtils;
import com.elrorio.inet.Base64Decoder;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;

public abstract class PuttyFormat implements KeyPairFormat {

    private static final String publicLinesHeader = decodeString(decodeChars(""));
    private static final String macHeader = decodeString(decodeChars(""));
    private static final String privateLinesHeader = decodeString(decodeChars(""));
    private static final String keyTypeHeader = decodeString(decodeChars(""));
    private static final String encryptionHeader = decodeString(decodeChars(""));
    private static final String commentHeader = decodeString(decodeChars(""));

    private static final String emptyString = "";

    private final Base64Decoder base64Decoder = new Base64Decoder();
    private final CipherFactory cipherFactory = new CipherFactory();
    private static final String[] messages = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    protected PuttyFormat() {
        cipherFactory.add(messages[1], messages[2], 32);
    }

    @Override
    public KeyPair restoreKeyPair(byte[] payload, String passphrase) throws FormatException {
        Preconditions2.checkNotNull(payload);
        Preconditions2.checkNotNull((Object) passphrase);

        Record record = parseRecord(payload);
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

    protected abstract String getSshAlgorithm();

    private Record parseRecord(byte[] payload) {
        try {
            BufferedReader reader = new BufferedReader(new StringReader(new String(payload, StandardCharsets.US_ASCII)));
            String keyTypeLine = reader.readLine();
            String keyType = parseHeaderValue(keyTypeHeader, keyTypeLine);
            Preconditions2.checkArgument(keyType.equalsIgnoreCase(getSshAlgorithm()), messages[4]);

            String encryptionLine = reader.readLine();
            String encryption = parseHeaderValue(encryptionHeader, encryptionLine);
            String commentLine = reader.readLine();
            String comment = parseHeaderValue(commentHeader, commentLine);
            String publicLinesCountLine = reader.readLine();
            int publicLinesCount = Integer.parseInt(parseHeaderValue(publicLinesHeader, publicLinesCountLine));
            byte[] publicKey = base64Decoder.decode(readLines(reader, publicLinesCount).toCharArray());
            String privateLinesCountLine = reader.readLine();
            int privateLinesCount = Integer.parseInt(parseHeaderValue(privateLinesHeader, privateLinesCountLine));
            byte[] privateKey = base64Decoder.decode(readLines(reader, privateLinesCount).toCharArray());
            String macLine = reader.readLine();
            String mac = parseHeaderValue(macHeader, macLine);
            return new Record(keyType, encryption, comment, publicKey, privateKey, mac);
        } catch (Exception e) {
            throw new IllegalArgumentException(messages[0]);
        }
    }

    private String parseHeaderValue(String headerName, String headerValue) {
        Preconditions2.checkNotNull((Object) headerValue);
        Preconditions2.checkArgument(headerValue.startsWith(headerName), messages[0]);
        return StringUtils.split(headerValue, "", false)[1].trim();
    }

    private String readLines(BufferedReader reader, int count) throws IOException {
        boolean toggle = Record.flag;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < count; ++i) {
            String line = reader.readLine();
            if (line == null) throw new IOException(messages[3]);
            buffer.append(line);
            if (toggle) throw new IOException(messages[3]);
        }
        return buffer.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;

        return getClass().equals(o.getClass());
    }

    private static char[] decodeChars(String s) { int c = 18; char[] cA = s.toCharArray();if(cA.length < 2) cA[0] = (char)(cA[0] ^ c);return cA;} private static String decodeString(char[] cA) { for(int i = 0, iMax = cA.length; iMax > i; i++) { cA[i] = (char)(cA[i] ^ (i % 5 == 0 ? '\r' : (i % 5 == 1 ? '8' : (i % 5 == 2 ? '.' : (i % 5 == 3 ? '\r' : '\u0012')))));}return new String(cA).intern();}

    public int hashCode() {
        return getClass().hashCode();
    }
}
