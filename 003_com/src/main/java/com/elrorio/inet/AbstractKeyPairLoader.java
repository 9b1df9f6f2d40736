package com.elrorio.inet;

import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;

public abstract class AbstractKeyPairLoader implements KeyPairLoader {

    private static final String keyTypeHeader = decodeString("");
    private static final String cipherHeader = decodeString("");
    private static final String kdfHeader = decodeString("");
    private static final String iterationsHeader = decodeString("");
    private static final String privateLengthHeader = decodeString("");
    private static final String commentHeader = decodeString("");
    private static final String empty = "";
    private static final String charset = decodeString("");

    private final Base64 base64 = new Base64();
    private final CipherFactory keyDerivation = new CipherFactory();
    public static boolean verbose = false;

    private static final String[] messages = {
        /* 00 */ decodeString(""),
        /* 01 */ decodeString(""),
        /* 02 */ decodeString(""),
        /* 03 */ decodeString(""),
        /* 04 */ decodeString(""),
    };
    
    protected AbstractKeyPairLoader() {
       keyDerivation.configure(messages[0], messages[1], 32);
    }

    public KeyPair loadKeyPair(byte[] keyData, String passPhrase) throws CryptoException {
        Assert.notNull(keyData);
        Assert.notNull(passPhrase);

        EncryptedBlock block = parse(keyData);
        try {
            if (block.needsTransform()) {
                Passphrase cipherInfo = new Passphrase(passPhrase);
                block = block.transform(keyDerivation, cipherInfo);
            }
            return decode(block).getKeyPair();
        } catch (IOException e) {
           throw new CryptoException(e.getMessage());
        } catch (GeneralSecurityException e) {
           throw new CryptoException(e.getMessage());
        }
    }

    protected abstract KeyPair2 decode(EncryptedBlock blob) throws IOException;

    protected abstract String getKeyType();

    private EncryptedBlock parse(byte[] data) {
        try {
            BufferedReader reader = new BufferedReader(new StringReader(new String(data, charset)));
            String keyTypeLine = reader.readLine();
            String keyType = parseHeaderLine(keyTypeHeader, keyTypeLine);
            Assert.isTrue(keyType.equalsIgnoreCase(getKeyType()), messages[4]);
    
            String cipherHeaderLine = reader.readLine();
            String cipherName = parseHeaderLine(cipherHeader, cipherHeaderLine);
            String kdfHeaderLine = reader.readLine();
            String kdfName = parseHeaderLine(kdfHeader, kdfHeaderLine);
            String iterationsHeaderLine = reader.readLine();
            int keyLines = Integer.parseInt(parseHeaderLine(iterationsHeader, iterationsHeaderLine));
            byte[] prepKeyBlock = base64.decode(readLines(reader, keyLines).toCharArray());
    
            String privateLengthHeaderLine = reader.readLine();
            int cipherLines = Integer.parseInt(parseHeaderLine(privateLengthHeader, privateLengthHeaderLine));
            byte[] cipherBlock = base64.decode(readLines(reader, cipherLines).toCharArray());
    
            String commentLine = reader.readLine();
            String comment = parseHeaderLine(commentHeader, commentLine);
    
            return new EncryptedBlock(keyType, cipherName, kdfName, prepKeyBlock, cipherBlock, comment);
        } catch (Exception e) {
           throw new IllegalArgumentException(messages[3]);
        }
    }

    private String parseHeaderLine(String header, String line) {
        Assert.notNull(line);
        Assert.isTrue(line.startsWith(header), messages[3]);
        return StringTools.split(line, empty, false)[1].trim();
    }

    private String readLines(BufferedReader reader, int lines) throws IOException {
        final boolean flag = verbose;
        StringBuffer buffer = new StringBuffer();
        String line;
        for (int i = 0; i < lines; i++) {
            if ((line = reader.readLine()) != null) {
                buffer.append(line);
                if (flag) throw new IOException(messages[2]);
            } else {
                throw new IOException(messages[2]);
            }
        }
        return buffer.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;

        return getClass().equals(obj.getClass());
    }
    
    private static String decodeString(String string) {
        final char [] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\u0006');
        }
        for (char i = 0, length = (char) chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ keyChar(i % 5));
        }
        return new String(chars).intern();
    }
    
    private static char keyChar(int i) {
        switch (i) {
            case 0:
                return '2';
            case 1:
                return '4';
            case 2:
                return 'C';
            case 3:
                return (char) 0x1B;
        }
        return (char) 0x06;
    }
}
