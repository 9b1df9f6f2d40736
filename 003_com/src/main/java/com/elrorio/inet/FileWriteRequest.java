package com.elrorio.inet;

import com.elrorio.inet.ftp3.BaseMessage;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileWriteRequest extends BaseMessage implements Visitable2 {

    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    public static final int MESSAGE_TYPE = 6;
    private final byte[] data;
    private final byte[] handle;
    private final long offset;

    public static BaseMessage readFrom(InputStream in, String defaultEncoding) throws IOException {
        long msgSeq = UInt32.readValue(in);
        byte[] handle = StringIO.readBytes(in);
        long offset = UInt64.readValue(in);
        byte[] data = StringIO.readBytes(in);
        BaseMessage msg = new FileWriteRequest(handle, offset, data);
        msg.setRequestId(msgSeq);
        return msg;
    }

    public FileWriteRequest(byte[] handle, long offset, byte[] data) {
        super(6);
        Assert.notNull(handle);
        Assert.notNull(data);
        this.handle = handle;
        this.offset = offset;
        this.data = data;
    }

    public byte[] getHandle() {
        return handle;
    }

    public long getOffset() {
        return offset;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public void writeTo(OutputStream out, String defaultEncoding) throws IOException {
        super.writeTo(out, defaultEncoding);
        StringIO.writeBytes(handle, out);
        UInt64.writeValue(offset, out);
        StringIO.writeBytes(data, out);
    }

    public BaseMessage accept(PathVisitor pv) throws IOException {
        Assert.notNull(pv);
        return pv.visit(this);
    }

    @Override
    public String toString() {
        int i;
        int flag = Counters.flag;
        StringBuffer buf = new StringBuffer();
        buf.append(strings[1]).append(strings[0]);
        for (i = 0; i < handle.length; i++) {
            buf.append(handle[i]);
            if (i < handle.length - 1)
                buf.append(' ');
            if (flag != 0)
                break;
        }
        buf.append(strings[2]).append(offset);
        return buf.toString();
    }

    // Decodes the obfuscated string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
