package com.elrorio.inet;

import com.elrorio.inet.packet.AbstractPacket;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReadRequest extends AbstractPacket implements RequestVisitor {

    public static final int TYPE_ID = 5;
    private final byte[] handle;
    private final long offset;
    private final int length;
    private static final String[] labels = new String[]{decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public static AbstractPacket readFrom(InputStream in, String charSet) throws IOException {
        long reqId = UInt32.readUInt32(in);
        byte[] handle = StreamIo.readBytes(in);
        long offset = BigIdentifier.readLongValue(in);
        int len = UInt32.readInt(in);
        ReadRequest req = new ReadRequest(reqId, handle, offset, len);
        return req;
    }

    public ReadRequest(long reqId, byte[] handle, long offset, int len) {
        this(handle, offset, len);
        setRequestId(reqId);
    }

    public ReadRequest(byte[] handle, long offset, int len) {
        super(5);
        Assert.notNull(handle);
        this.handle = handle;
        this.offset = offset;
        this.length = len;
    }

    public byte[] getHandle() {
        return handle;
    }

    public long getOffset() {
        return offset;
    }

    public int getLen() {
        return length;
    }

    @Override
    public void writeTo(OutputStream out, String charSet) throws IOException {
        super.writeTo(out, charSet);
        StreamIo.writeBytes(handle, out);
        BigIdentifier.writeValue(offset, out);
        UInt32.writeUInt32(length, out);
    }

    public AbstractPacket accept(RequestVisitor2 visitor) throws IOException {
        Assert.notNull(visitor);
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        int debug = FileAttributes.mode;

        StringBuffer buff = new StringBuffer();

        buff.append(labels[3]);
        buff.append(labels[2]);

        int i = 0;
        while (i < handle.length) {
            buff.append(handle[i]);
            if (i < handle.length - 1) {
                buff.append(' ');
            }

            ++i;
            if (debug != 0) {
                break;
            }
        }

        buff.append(labels[0]).append(offset);
        buff.append(labels[1]).append(length);

        return buff.toString();
    }

    // Reverses the XOR obfuscation of the string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
