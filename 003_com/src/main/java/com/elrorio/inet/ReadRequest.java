package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import com.elrorio.inet.ftp3.BaseMessage;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReadRequest extends BaseMessage implements Visitable2 {

    public static final int TYPE = 5;

    public static BaseMessage readFrom(InputStream is, String encoding) throws IOException {
        final long reqId = UInt32.readValue(is);
        final byte[] handle = BytesIo.readBytes(is);
        final long offset = BigIntValue.readLongValue(is);
        final int len = UInt32.readInt(is);
        final ReadRequest request = new ReadRequest(reqId, handle, offset, len);
        return request;
    }

    private final byte[] handle;
    private final long offset;
    private final int length;

    public ReadRequest(long reqId, byte[] handle, long offset, int length) {
        this(handle, offset, length);
        setRequestId(reqId);
    }

    public ReadRequest(byte[] handle, long offset, int length) {
        super(TYPE);
        Assert.notNull(handle);

        this.handle = handle;
        this.offset = offset;
        this.length = length;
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
    public void writeTo(OutputStream os, String encoding) throws IOException {
        super.writeTo(os, encoding);
        BytesIo.writeBytes(handle, os);
        BigIntValue.writeLongValue(offset, os);
        UInt32.writeInt(length, os);
    }

    public BaseMessage accept(PathVisitor p) throws IOException {
        Assert.notNull(p);
        return p.visit(this);
    }

    @Override
    public String toString() {
        int i = Counters.mode;
        final StringBuffer buf = new StringBuffer();
        buf.append(labels[1]);
        buf.append(labels[2]);
        for (int i1 = 0; i1 < handle.length; ++i1) {
            buf.append((int) handle[i1]);
            if (i1 < handle.length - 1) {
                buf.append(' ');
            }
            if (i != 0) {
                break;
            }
        }
        buf.append(labels[0]).append(offset);
        buf.append(labels[3]).append(length);
        return buf.toString();
    }

    private static final String[] labels = new String[]{decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars(""))};

    private static char[] toChars(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 17;
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int char__idx = 0, char__len = chars.length; char__idx < char__len; char__idx++) {
            final int reducedIdx = char__idx % 5;
            final int xorValue;
            switch (reducedIdx) {
                case 0:
                    xorValue = 84;
                    break;
                case 1:
                    xorValue = 113;
                    break;
                case 2:
                    xorValue = '6';
                    break;
                case 3:
                    xorValue = 'Q';
                    break;
                default:
                    xorValue = 17;
            }
            final char decryptedChar = (char) (chars[char__idx] ^ xorValue);
            chars[char__idx] = decryptedChar;
        }
        return new String(chars).intern();
    }
}
