package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import com.elrorio.inet.io.ByteReader;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <code>DataRequest</code> supports arbitrary data messaging.
 */
public class DataRequest extends ProtocolMessage implements Packet {

    public static final int MESSAGE_TYPE = 80;

    private final String name;
    private final boolean replyRequested;
    private final byte[] data;

    public static DataRequest readFrom(InputStream is) throws IOException {
        Assert.notNull(is);

        String name = new String(BytesIo.readBytes(is), strings[0]);
        boolean reply = BooleanValue.readBoolean(is);
        byte[] data = new byte[is.available()];
        ByteReader.readFully(data, is);
        return new DataRequest(name, reply, data);
    }

    public DataRequest(String name, boolean replyRequested, byte[] data) {
        super(MESSAGE_TYPE);
        Assert.notNull(name);
        this.name = name;
        this.replyRequested = replyRequested;
        this.data = data;
    }

    @Override
    public void writeTo(OutputStream dest) throws IOException {
        super.writeTo(dest);

        BytesIo.writeBytes(name.getBytes(strings[0]), dest);
        BooleanValue.writeBoolean(replyRequested, dest);
        dest.write(data);
    }

    public String getName() {
        return name;
    }

    public boolean wantReply() {
        return replyRequested;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(strings[2]);
        buf.append(strings[1] + name);
        buf.append(strings[3] + replyRequested);
        return buf.toString();
    }

    public void accept(ChannelIdVisitor visitor) {
        Assert.notNull(visitor);
        visitor.visit(this);
    }

    private static final String[] strings = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 12);
        return chars;
    }

    // XOR-decodes a string constant
    private static String decode(char[] str) {
        char[] chars = str;
        int len = chars.length;
        for (int idx = 0; len > idx; idx++) {
            chars[idx] = (char) (chars[idx] ^ (idx % 5 == 0 ? 'f' : idx % 5 == 1 ? 'z' : idx % 5 == 2 ? 'w' : idx % 5 == 3 ? 'd' : '\f'));
        }
        return new String(chars).intern();
    }
}
