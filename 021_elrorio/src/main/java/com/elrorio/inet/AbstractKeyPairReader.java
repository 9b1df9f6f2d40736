package com.elrorio.inet;

import com.elrorio.inet.crypto.CryptoException;

import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for reading key pairs from a text file made of a begin marker,
 * optional header lines, a base64-encoded and possibly encrypted key body
 * and an end marker.
 */
public abstract class AbstractKeyPairReader implements KeyPairProvider {

    private static final String beginMarker = decodeString(encodeString(""));

    private static final String endMarker = decodeString(encodeString(""));

    private static final String blankPrefix = "";

    private static final String blankSuffix = "";

    private static final String charsetName = decodeString(encodeString(""));

    private static final String[] decodedStrings = new String[] {
            decodeString(encodeString("")),
            decodeString(encodeString("")),
            decodeString(encodeString("")),
    };

    private final Base64 base64;

    private final Cipher2 decryptor;

    protected AbstractKeyPairReader() {
        base64 = new Base64();
        decryptor = new Cipher2();
        decryptor.configure(decodedStrings[1], decodedStrings[2], 24);
    }

    public KeyPair readKeyPair(byte[] data, String passPhrase) throws CryptoException {
        Assert.notNull(data);
        Assert.notNull(passPhrase);
        CryptoEnvelope envelope = parseKeyData(data);
        try {
            if (envelope.isEncrypted()) {
                PasswordKey passwordKey = new PasswordKey(passPhrase);
                envelope = envelope.decrypt(decryptor, passwordKey);
            }
            KeyPairSpec keyPairSpec = parseFile(envelope);
            return keyPairSpec.generateKeyPair();
        } catch (IOException e) {
            throw new CryptoException(e.getMessage());
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e.getMessage());
        }
    }

    protected abstract String getAlgorithm();

    protected abstract KeyPairSpec parseFile(CryptoEnvelope envelope) throws IOException;

    private CryptoEnvelope parseKeyData(byte[] data) {
        try {
            BufferedReader lineReader;
            lineReader = new BufferedReader(new StringReader(new String(data, charsetName)));
            Map headers = new HashMap();
            // check for begin marker;
            Assert.isTrue(lineReader.readLine().startsWith(beginMarker), decodedStrings[0]);
            String[] lines = splitLines(lineReader);
            int startIndex = parseHeaders(lines, headers);

            StringBuffer keyData = new StringBuffer();
            while (startIndex < lines.length) {
                keyData.append(lines[startIndex++]);
                if (loopBreak) {
                    break;
                }
            }

            byte[] bytes = base64.decode(keyData.toString().toCharArray());
            DataReader dataReader = new DataReader(new ByteArrayInputStream(bytes));
            // the two leading integers are read and ignored
            dataReader.readInt();
            dataReader.readInt();
            String algorithm = dataReader.readString();
            Assert.isTrue(algorithm.toUpperCase().indexOf(getAlgorithm()) != -1, decodedStrings[0]);
            String discardedString = dataReader.readString();
            byte[] decodedData = dataReader.readByteArray();
            return new CryptoEnvelope(algorithm, discardedString, headers, decodedData);

        } catch (Exception e) {
            throw new IllegalArgumentException(decodedStrings[0]);
        }
    }

    // Reads the leading header lines into the map and returns the index of the first line after them.
    private int parseHeaders(String[] lines, Map headers) {
        int startIndex = 0;
        int idx = lines[startIndex].indexOf(blankPrefix);
        while (startIndex < lines.length && idx >= 0) {
            headers.put(lines[startIndex].substring(0, idx).trim(), idx < lines[startIndex].length() - 1 ? lines[startIndex].substring(idx + 1).trim() : "");
            startIndex = startIndex + 1;
            idx = lines[startIndex].indexOf(blankPrefix);
            if (loopBreak) {
                break;
            }
        }
        return startIndex;
    }

    private String[] splitLines(BufferedReader lineReader) throws IOException {
        String line;
        List lines = new ArrayList();
        String prevLine = null;
        line = lineReader.readLine();
        while (line != null) {
            // a line ending with the continuation suffix is joined with the next one
            if ((prevLine != null) && prevLine.endsWith(blankSuffix)) {
                lines.remove(lines.size() - 1);
                line = prevLine + line;
            }
            lines.add(line);
            prevLine = line;
            line = lineReader.readLine();
            if (loopBreak) {
                break;
            }
        }
        Assert.isTrue(((String) lines.remove(lines.size() - 1)).startsWith(endMarker),
                decodedStrings[0]);
        return (String[]) lines.toArray(new String[lines.size()]);
    }

    @Override
    public boolean equals(Object obj) {
        return (this == obj) || (null != obj) && getClass().equals(obj.getClass());
    }

    public static boolean loopBreak = false;

    private static char[] encodeString(String s) {
        char[] chars = (s).toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ ';');
        }
        return chars;
    }

    private static String decodeString(char[] c) {
        int s = c.length;
        String r = new String(c);
        for (int j = 0; s > j; j++) {
            switch (j % 5) {
                case 0: {
                    c[j] = (char) (c[j] ^ '_');
                    break;
                }
                case 1: {
                    c[j] = (char) (c[j] ^ ';');
                    break;
                }
                case 2: {
                    c[j] = (char) (c[j] ^ 'w');
                    break;
                }
                case 3: {
                    c[j] = (char) (c[j] ^ 'G');
                    break;
                }
                default: {
                    c[j] = (char) (c[j] ^ ';');
                }
            }
        }
        r = new String(c);
        return r.intern();
    }

}
