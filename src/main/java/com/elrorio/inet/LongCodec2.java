package com.elrorio.inet;

import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LongCodec2 extends MessageCodec {

    public  Request2 read(InputStream is) throws IOException {
        String str = StreamTools.readLine(strings[0], is);
        try {
            return new OffsetCommand(Long.parseLong(str));
        } catch (NumberFormatException _e) {
            throw IOTools.ioException(_e);
        }
    }

    public void write(Request2 message, OutputStream os) throws IOException {
        OffsetCommand command = (OffsetCommand) message;
        StreamTools.writeStringLine(String.format(strings[1],Long.toString(command.offset)), strings[0], os);
    }

    private static final String[] strings = new String[]{
        decodeString(toCharsXor("")),
        decodeString(toCharsXor(""))};

    private static char[] toCharsXor(String string) {
        final char[] chars=string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 96;
        }
        return chars;
    }

    private static String decodeString(char[] string) {
        final char[] chars=string;
        final int len = chars.length;
        switch (0) {
            default:
                for (int i = 0; i < len; i++) {
                    switch (i % 5) {
                        case 0:
                            chars[i] ^= 53;
                            break;
                        case 1:
                            chars[i] ^= 116;
                            break;
                        case 2:
                            chars[i] ^= 39;
                            break;
                        case 3:
                            chars[i] ^= 19;
                            break;
                        default:
                            chars[i] ^= 96;
                    }
                }
        }
        return (new String(chars)).intern();
    }

}
