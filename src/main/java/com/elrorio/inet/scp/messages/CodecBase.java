package com.elrorio.inet.scp.messages;

import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class CodecBase implements DataCodec<Message> {

    protected static final char EOL                 = '\n';
    protected static final String SPACE;

    protected static final String CHARSET;

    public static boolean readStopFlag = false;

    static {
        SPACE = " ";
        CHARSET = decodeXor(toXorChars(""));
    }

    protected String readLine(InputStream in) throws IOException {
        boolean stopFlag = readStopFlag;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int read;
        while(!eof(read = in.read()) && read != EOL) {
            bos.write(read);
            if (stopFlag) break;
        }

        return StringTools.decode(bos.toByteArray(), CHARSET);
    }

    protected boolean eof(int data) {
        return data == -1;
    }

    // Reverses the XOR masking of the string constants.
    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 0x68;
        return c;
    }
    private static String decodeXor(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            switch(i % 5) {
                case 0:
                    c[i] ^= 126;
                    break;
                case 1:
                    c[i] ^= 20;
                    break;
                case 2:
                    c[i] ^= 115;
                    break;
                case 3:
                    c[i] ^= 32;
                    break;
                default:
                    c[i] ^= 104;
                    break;
            }
        }
        return new String(c).intern();
    }
}
