package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import com.elrorio.inet.ftp3.BaseMessage;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SymlinkMessage extends BaseMessage implements Visitable2 {
    public static final int TYPE = 20;

    private final String linkPath;
    private final String targetPath;

    public static BaseMessage readFrom(InputStream inputStream, String encoding) throws IOException {
        long offset = UInt32.readValue(inputStream);
        BaseMessage message = new SymlinkMessage(BytesIo.readString(inputStream, encoding), BytesIo.readString(inputStream, encoding));
        message.setOffset(offset);
        return message;
    }

    public SymlinkMessage(String linkPath, String targetPath) {
        super(TYPE);
        Assert.notNull(linkPath);
        Assert.notNull(targetPath);
        this.linkPath = linkPath;
        this.targetPath = targetPath;
    }

    public String getLinkPath() {
        return linkPath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    @Override
    public void writeTo(OutputStream outputStream, String encoding) throws IOException {
        super.writeTo(outputStream, encoding);
        BytesIo.writeString(linkPath, encoding, outputStream);
        BytesIo.writeString(targetPath, encoding, outputStream);
    }

    public BaseMessage accept(PathVisitor visitor) throws IOException {
        Assert.notNull(visitor);
        return ((WriteVisitor)visitor).visit(this);
    }

    @Override
    public String toString() {
        int debug = DebugCounters.value;
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[0]);
        buffer.append(strings[1]).append(linkPath);
        buffer.append(strings[2]).append(targetPath);
        String result = buffer.toString();
        if (AbstractEvent.flag) {
            debug++;
            DebugCounters.value = debug;
        }
        return result;
    }

    private static final String[]  strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x51;
                    break;
                case 1:
                    chars[i] ^= 0x78;
                    break;
                case 2:
                    chars[i] ^= 0x4b;
                    break;
                case 3:
                    chars[i] ^= 0x6e;
                    break;
                case 4:
                    chars[i] ^= 0x31;
            }
        }
        return new String(chars).intern();
    }
}
