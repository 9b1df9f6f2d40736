package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

public abstract class OpenSSHFormat implements KeyPairFormat {

    private static final String beginMarker;

    private static final String endMarker;

    private static final String markerSuffix;

    private static final String blank = "";

    private static final String encryptionHeader;

    private static final String ivHeader;

    private static final String emptyMarker = "";

    private static final String charsetName;

    private final Base64 base64 = new Base64();
    private final CipherFactory cipherFactory = new CipherFactory();

    public static boolean pendingReset = false;

    private static final String messages[] = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
    };

    static {
        encryptionHeader = decodeString(prepareChars(""));
        endMarker = decodeString(prepareChars(""));
        charsetName = decodeString(prepareChars(""));
        beginMarker = decodeString(prepareChars(""));
        ivHeader = decodeString(prepareChars(""));
        markerSuffix = decodeString(prepareChars(""));
    }

    protected OpenSSHFormat() {

        cipherFactory.add(messages[1], messages[0], 24);

    }

    public KeyPair restoreKeyPair(byte[] data, String passphrase) throws FormatException {

        Assert.notNull(data);
        Assert.notNull(passphrase);

        Record record = parseRecord(data);

        try {
            if (record.isEncrypted()) {
                KeyFactory factory = new KeyFactory(passphrase, record.getIv());
                record = record.decrypt(cipherFactory, factory);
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

            String[] body = readBody(new String(data, charsetName));
            String encryptionHeaderValue = findHeaderValue(encryptionHeader, body);
            String encryptionHeaderParts[] = StringTools.split(encryptionHeaderValue, blank, false);
            String procType = encryptionHeaderParts.length>=2? encryptionHeaderParts[0]: emptyMarker;
            String ivHeaderValue = findHeaderValue(ivHeader, body);
            String ivHeaderParts[] = StringTools.split(ivHeaderValue, blank, false);
            String algorithm = ivHeaderParts.length>=2? ivHeaderParts[0]: messages[3];
            byte[] iv = ivHeaderParts.length>=2? hexToBytes(ivHeaderParts[1].trim()): new byte[0];
            byte[] keyPairData = decodeBody(body);

            return new Record(getAlgorithm(), procType, algorithm, iv, keyPairData);

        } catch (Exception e) {
            throw new IllegalArgumentException(messages[2]);
        }
    }

    private String[] readBody(String data) throws IOException {

        BufferedReader reader = new BufferedReader(new StringReader(data));
        Assert.isTrue(reader.readLine().startsWith(beginMarker + getAlgorithm() + markerSuffix), messages[2]);
        List lines = new ArrayList();
        String line = reader.readLine();
        while(line!=null) {
            lines.add(line);
            line = reader.readLine();
            if (pendingReset) {
                break;
            }
        }
        Assert.isTrue(((String)lines.remove(lines.size()-1)).startsWith(endMarker + getAlgorithm() + markerSuffix), messages[2]);
        return (String[])lines.toArray(new String[lines.size()]);
    }

    private String findHeaderValue(String header, String[] body) {

        for(int i = 0; i<body.length; i++) {
            if (body[i].startsWith(header)) {
                return body[i].substring(header.length()).trim();
            }
            if (pendingReset) {
                break;
            }
        }
        return blank;

    }

    private byte[] hexToBytes(String s) {

        byte[] data = new byte[s.length()/2];
        for(int i = 0; i<s.length(); i+=2) {
            data[i/2] = (byte)Integer.parseInt(s.substring(i, i+2), 16);
            if (pendingReset) {
                break;
            }
        }
        return data;

    }

    private byte[] decodeBody(String[] body) {

        StringBuffer encodedData = new StringBuffer();
        // skip the header lines, then collect the remaining lines
        int i = 0;
        while(i<body.length&&body[i].indexOf("")>=0) {
            i++;
            if (pendingReset) {
                break;
            }
        }
        while(i<body.length) {
            encodedData.append(body[i]);
            i++;
            if (pendingReset) {
                break;
            }
        }
        return base64.decode(encodedData.toString().toCharArray());
    }

    public boolean equals(Object object) {
        if (this==object) {
            return true;
        }
        if (object==null) {
            return false;
        }
        return getClass().equals(object.getClass());
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length<2) {
            chars[0] = (char)(chars[0]^106);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for(int i = 0, j = (chars = chars).length; i<j; i++) {
            chars[i] = (char)(chars[i]^("TRtsj".charAt(i%5)));
        }
        return new String(chars).intern();
    }

    public int hashCode() {
        return getClass().hashCode();
    }
}   // end OpenSSHFormat
