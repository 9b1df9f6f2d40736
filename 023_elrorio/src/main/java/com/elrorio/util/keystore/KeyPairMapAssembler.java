package com.elrorio.util.keystore;

import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.cert.Certificate;

public class KeyPairMapAssembler {


    private static final String aliasTag = decodeString(prepareKey(""));


    public static void write(KeyPairMap keyPairs, OutputStream output) throws IOException {
        try {
            String[] aliases = keyPairs.getAliases();
            Uint32.writeValue(aliases.length, output);
            for (int i = 0; i < aliases.length; i++) {
                String alias = aliases[i];
                Data.writeValue(alias, aliasTag, output);
                KeyPairRecord keyPair = keyPairs.get(alias);
                KeyPairMapAssembler$KeyPairAssembler.write(keyPair.getKeyPair(), output);
                KeyPairMapAssembler$CertificateAssembler.write(keyPair.getCertificates(), output);
            }
            KeyPairMapAssembler$DateAssembler.write(keyPairs, output);
        } catch (Throwable t) {
            throw IOTools.ioException(t);
        }
    }

    public static KeyPairMap read(InputStream input) throws IOException {
        try {
            int count = (int) Uint32.readValue(input);
            KeyPairMap keyPairs = new KeyPairMap();
            KeyPairRecord[] records = new KeyPairRecord[count];
            for (int i = 0; i < count; i++) {
                String alias = Data.readValue(input, aliasTag);
                KeyPair keyPair = KeyPairMapAssembler$KeyPairAssembler.read(input);
                Certificate[] certificates = KeyPairMapAssembler$CertificateAssembler.read(input);
                records[i] = new KeyPairRecord(keyPair, certificates);
                keyPairs.set(alias, records[i]);
            }
            KeyPairMapAssembler$DateAssembler.read(records, input);
            return keyPairs;
        } catch (Throwable t) {
            throw IOTools.ioException(t);
        }
    }

    private KeyPairMapAssembler() {
        // prevent instantiation
    }

    private static char[] prepareKey(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    // reverses the XOR masking of a string constant
    private static String decodeString(char[] chars) {
        char[] clearText = chars;
        int length = clearText.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    clearText[i] ^= 7;
                    break;
                case 1:
                    clearText[i] ^= 99;
                    break;
                case 2:
                    clearText[i] ^= 28;
                    break;
                case 3:
                    clearText[i] ^= 89;
                    break;
                default:
                    clearText[i] ^= 6;
            }
        }
        return new String(clearText).intern();
    }

}
