package com.elrorio.inet;

import com.elrorio.inet.protocol.Packet;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads data from file.
 */
public class ReadRequest extends Packet implements PathVisitable {

    public static Packet readFrom(InputStream in) throws IOException {
        long id = LongIo.readUIntStrict(in);
        return new ReadRequest(id, BytesIo.read(in), LongCodec.read(in), LongIo.readUIntAsInt(in));
    }

    public ReadRequest(long id, byte[] handle, long offset, int len) {
        this(handle, offset, len);
        setId(id);
    }

    public ReadRequest(byte[] handle, long offset, int len) {
        super(TYPE_ID);
        Assert.notNull(handle);
        this.handle = handle;
        this.offset = offset;
        this.len = len;
    }

    public byte[] getHandle() {
        return handle;
    }

    public long getOffset() {
        return offset;
    }

    public int getLen() {
        return len;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        BytesIo.write(handle, out);
        LongCodec.write(offset, out);
        LongIo.writeIntValue(len, out);
    }

    public Packet accept(Visitor channelPathVisitor) throws IOException {
        Assert.notNull(channelPathVisitor);
        return channelPathVisitor.visit(this);
    }

    @Override
    public String toString() {
        boolean stopAfterFirst = Container2.flag;
        StringBuffer sb = new StringBuffer();
        sb.append(labels[3]);
        sb.append(labels[1]);
        for (int i = 0; i < handle.length; ++i) {
            sb.append(handle[i]);
            if (i < handle.length - 1) {
                sb.append(' ');
            }
            if (stopAfterFirst) {
                break;
            }
        }
        sb.append(labels[0]).append(offset);
        sb.append(labels[2]).append(len);
        return sb.toString();
    }

    public static final int TYPE_ID = 5;

    private final byte[] handle;
    private final long offset;
    private final int len;

    private static final String[] labels = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    // String constants are stored XOR-encoded and decoded on class load.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x22;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
