package com.elrorio.inet;

import com.elrorio.inet.packet.AbstractPacket;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileMessage extends AbstractPacket implements RequestVisitor {

    public static final int TYPE_ID = 13;

    public static AbstractPacket readFrom(InputStream in, String encoding) throws IOException {
        long	rid	= UInt32.readUInt32(in);
        String	p	= StreamIo.readString(in, encoding);
        return new FileMessage(rid, p);
    }

    private FileMessage(long recipientId, String path) {
        this(path);
        setPosition(recipientId);
    }

    public FileMessage(String path) {
        super(TYPE_ID);
        Assert.notNull(path);
        fileName = path;

    }

    public String getFileName() {
        return fileName;
    }

    public AbstractPacket accept(RequestVisitor2 visitor) throws IOException {
        Assert.notNull(visitor);
        return visitor.visit(this);
    }

    @Override
    public void writeTo(OutputStream out, String encoding) throws IOException {
        super.writeTo(out, encoding);
        StreamIo.writeString(fileName, encoding, out);
    }

    @Override
    public String toString() {
        return PREFIX + fileName;
    }

    private final String fileName;

    private static final String PREFIX = decodeString(
            decodeChars("")
        );

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x11;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int len;
        len = chars.length;
        int i = 0;
        char[] _chars = chars;

        for ( ; len > i; i++) _chars[i] ^= code(i);

        return new String(_chars).intern();
    }

    private static int code(int i) {
        switch (i % 5) {
            case 0: return 44;
            case 1: return 93;
            case 2: return 49;
            case 3: return 65;
            default: return 17;

        }
    }
}
