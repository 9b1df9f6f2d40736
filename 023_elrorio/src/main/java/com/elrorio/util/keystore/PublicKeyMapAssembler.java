package com.elrorio.util.keystore;

import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;

public class PublicKeyMapAssembler {

    private static final String[] SUPPORTED_ALGORITHMS = {
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars(""))
    };

    private static final String header = decryptString(decryptChars(""));

    public static void write(PublicKeyMap keyRings,
                             OutputStream stream) throws IOException
    {
        try {
            String[] aliases = keyRings.getAliases();

            Uint32.writeValue(aliases.length, stream);

            for (int i = 0; i < aliases.length; i++) {
                String alias = aliases[i];

                Data.writeValue(alias, header, stream);

                PublicKeyMapAssembler$KeyAssembler.write(keyRings.get(alias).getKey(), stream);
            }

            PublicKeyMapAssembler$DateAssembler.write(keyRings, stream);
        }

        catch (Throwable t) {
            throw IOTools.ioException(t);
        }
        finally {
            IOTools.close(stream);
        }
    }

    public static PublicKeyMap read(InputStream stream) throws IOException {
        try {
            int numberOfContainers = (int) Uint32.readValue(stream);

            PublicKeyMap keyRings = new PublicKeyMap();

            PublicKeyRecord[] records = new PublicKeyRecord[numberOfContainers];

            for (int i = 0; i < numberOfContainers; i++) {
                String alias = Data.readValue(stream, header);

                PublicKey key = PublicKeyMapAssembler$KeyAssembler.read(stream);

                records[i] = new PublicKeyRecord(key);

                keyRings.set(alias, records[i]);
            }

            PublicKeyMapAssembler$DateAssembler.read(records, stream);

            return keyRings;
        }

        catch (Throwable t) {
            throw IOTools.ioException(t);
        }

        finally {
            IOTools.close(stream);
        }
    }

    private PublicKeyMapAssembler() {
    }

    static String[] getSupportedAlgorithms() {
        return SUPPORTED_ALGORITHMS;
    }

    // Decodes the XOR-encoded string constants
    private static char[] decryptChars(String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x2d;
        }

        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 99;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 45;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
