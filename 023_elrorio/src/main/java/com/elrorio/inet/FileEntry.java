package com.elrorio.inet;

import com.elrorio.inet.packet.AbstractPacket;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileEntry extends AbstractPacket implements RequestVisitor {
    public static final int FILE_TYPE_ID = 15;
    private final String path;
    private static final String pathPrefix = decodeString(encodeChars(""));

    public static AbstractPacket readFrom(InputStream in, String charset) throws IOException {
        long id = LongCodec.readLongValue(in);
        String name = StreamIo.readString(in, charset);
        return new FileEntry(id, name);
    }

    private FileEntry(long id, String path) {
        this(path);
        this.setId(id);
    }

    public FileEntry(String path) {
        super(15);
        Assert.notNull(path);
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    @Override
    public void writeTo(OutputStream out, String charset) throws IOException {
        super.writeTo(out, charset);
        StreamIo.writeString(this.path, charset, out);
    }

    public AbstractPacket accept(RequestVisitor2 visitor) throws IOException {
        Assert.notNull(visitor);
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return pathPrefix + this.path;
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 75;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
