package com.elrorio.inet.scp.messages;

import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class CodecBase implements DataCodec<Message> {

    protected static final char EOL = '\n';
    protected static final String SPACE = " ";
    protected static final String CHARSET = xorString(xorChars(""));
    public static int readFlag;

    protected String readLine(InputStream input) throws IOException {
        int flag = readFlag;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int current;
        while (!eof(current = input.read()) && current != EOL) {
            bos.write(current);
            if (flag != 0) {
                break;
            }
        }
        return StringTools.decode(bos.toByteArray(), CHARSET);
    }

    protected boolean eof(int current) {
        return current == -1;
    }

    // Helpers that unmask the XOR-masked string constants.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 124);
        }
        return chars;
    }

    private static String xorString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 124 : 91 : 64 : 96 : 99));
        }
        return new String(chars).intern();
    }
}
