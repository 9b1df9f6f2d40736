package com.elrorio.util.keystore;

import com.elrorio.util.Base64Format;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

public class PuttyPublicKeyFile extends SshPublicKeyFile {

    private static final String[] markers = {
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
    };

    public PuttyPublicKeyFile(File file) {
        super(file);
    }

    @Override
    protected byte[] loadData(BufferedReader reader)
        throws IOException
    {
        String line;

        while ((line=reader.readLine())!=null) {
            if (line.indexOf(markers[1])!=-1) {
                break;
            }
        }

        if (line!=null) {
            StringBuffer buffer = new StringBuffer();

            while ((line=reader.readLine())!=null) {
                if (line.indexOf(markers[0])!=-1) {
                    break;
                }

                if (line.startsWith(markers[2])) {
                    continue;
                }

                buffer.append(line.trim());
            }

            return
                Base64Format.parseData(buffer.toString());
        }

        else {
            return new byte[0];
        }
    }

    @Override
    protected void saveData(byte[] data, BufferedWriter writer)
        throws IOException
    {
        writer.write(markers[4]);
        writer.newLine();

        writer.write(Base64Format.formatData(data));
        writer.newLine();

        writer.write(markers[3]);
        writer.newLine();
    }

    // Decodes the XOR-encoded string constants
    private static char[] decryptChars(String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }

        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;

            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 24;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
