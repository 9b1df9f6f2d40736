package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import com.elrorio.inet.ftp3.BaseMessage;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FlaggedRecord extends PathMessage {

    private final FileFlags flags;
    private static final String strings = decodeString(toXoredChars(""));

    public static BaseMessage readFrom(InputStream stream, String encoding) throws IOException {
        long seq = UInt32.readValue(stream);
        String path = BytesIo.readString(stream, encoding);
        FileFlags flags = (FileFlags) FileFlags.readFrom(stream, encoding);
        BaseMessage message = new FlaggedRecord(path, flags);
        message.setSequence(seq);
        return message;
    }

    public FlaggedRecord(String path, FileFlags flags) {
        super(path);
        Assert.notNull(flags);
        this.flags = flags;
    }

    public FileFlags getFlags() {
        return flags;
    }

    @Override
    public void writeTo(OutputStream stream, String encoding) throws IOException {
        super.writeTo(stream, encoding);
        this.flags.writeTo(stream);
    }

    @Override
    public String toString() {
        return super.toString() + strings
            + flags;
    }

    private static char[] toXoredChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 't';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        int length = chars.length;
        while (i < length) {
            chars[i] ^= i % 5 == 0
                    ? 107
                    : i % 5 == 1
                        ? 49
                        : i % 5 == 2
                            ? 73
                            : i % 5 == 3
                                ? 87
                                : 116;
            i++;
        }
        return new String(chars).intern();
    }

}
