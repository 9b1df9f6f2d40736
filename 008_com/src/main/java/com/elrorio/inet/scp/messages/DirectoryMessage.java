package com.elrorio.inet.scp.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DirectoryMessage implements Message {

    public final String name;
    public final String mode;
    private static final String[] labels = new String[]{
            xorString(xorChars("")), xorString(xorChars(""))
    };

    public DirectoryMessage(String name, String mode) {
        Assert.isValidString(name);
        this.name = name;
        Assert.notNull(mode);
        this.mode = mode;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(labels[0]).append(name).append('\'').
                append(labels[1]).append(mode).append('\'').
                append('}').toString();
    }

    // Helpers that unmask the XOR-masked string constants.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 98);
        }
        return chars;
    }

    private static String xorString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 98 : 86 : 24 : 36 : 107));
        }
        return new String(chars).intern();
    }

    public static class Codec extends CodecBase {

        private static final String[] codecStrings = new String[]{
                xorString(xorChars("")), xorString(xorChars(""))
        };

        public Message read(InputStream is) throws IOException {
            try {
                String line = readLine(is);
                String[] split = StringTools.split(line, SPACE, false);
                return new DirectoryMessage(split[2], split[0]);
            } catch (Exception e) {
                throw IOTools.ioException(e);
            }
        }

        public void write(Message m, OutputStream os) throws IOException {
            DirectoryMessage dm = (DirectoryMessage) m;
            os.write(StringTools.encode(String.format(codecStrings[1], dm.mode, dm.name), codecStrings[0]));
            os.write(EOL);
        }

        // Helpers that unmask the XOR-masked string constants.
        private static char[] xorChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) (chars[0] ^ 122);
            }
            return chars;
        }

        private static String xorString(char[] chars) {
            for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
                chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 122 : 77 : 67 : 61 : 49));
            }
            return new String(chars).intern();
        }
    }
}
