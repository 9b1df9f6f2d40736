package com.elrorio.inet.scp.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileMessage implements Message {

    public final String name;
    public final long length;
    public final String mode;
    private static final String[] labels = new String[]{
            xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars(""))
    };

    public FileMessage(String name, long length, String mode) {
        Assert.notNull(name, labels[0]);
        this.name = name;
        Assert.greaterOrEqual(length, 0L, labels[1]);
        this.length = length;
        Assert.notNull(mode, labels[2]);
        this.mode = mode;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(labels[4]).append(name).append('\'').
                append(labels[3]).append(length).append(labels[5]).
                append(mode).append('\'').
                append('}').toString();
    }

    // Helpers that unmask the XOR-masked string constants.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 23);
        }
        return chars;
    }

    private static String xorString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 23 : 126 : 100 : 52 : 36));
        }
        return new String(chars).intern();
    }

    public static class Codec extends CodecBase {

        private static final String[] formatAndCharset = {
                xorString(xorChars("")), xorString(xorChars(""))
        };

        public Message read(InputStream is) throws IOException {
            try {
                String line = readLine(is);
                String[] split = StringTools.split(line, SPACE, false);
                return new FileMessage(split[2], Long.parseLong(split[1]), split[0]);
            } catch (Exception e) {
                throw IOTools.ioException(e);
            }
        }

        public void write(Message m, OutputStream os) throws IOException {
            int flag = CodecBase.readFlag;
            FileMessage fileMessage = (FileMessage) m;
            os.write(StringTools.encode(String.format(formatAndCharset[0],
                    fileMessage.mode, fileMessage.length, fileMessage.name), formatAndCharset[1]));
            os.write(EOL);
            if (flag != 0) {
                AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
            }
        }

        // Helpers that unmask the XOR-masked string constants.
        private static char[] xorChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) (chars[0] ^ 81);
            }
            return chars;
        }

        private static String xorString(char[] chars) {
            for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
                chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 81 : 120 : 60 : 61 : 66));
            }
            return new String(chars).intern();
        }
    }
}
