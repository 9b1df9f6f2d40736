package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Global Request message.
 */
public class GlobalRequestMessage extends Message2
        implements MessageVisitor {
    public static final int DEFAULT_PORT = 80;
    private final String requestName;
    private final boolean replyRequested;
    private final byte[] data;

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public static GlobalRequestMessage readFrom(InputStream input)
            throws IOException {
        Assert.notNull(input);
        byte[] sessionBytes = BytesIo.readStringBytes(input);
        String requestName = new String(sessionBytes, strings[0]);
        boolean replyRequested = BooleanValue.readCheckedBoolean(input);
        byte[] data = new byte[input.available()];
        IoUtils.readFully(data, input);
        return new GlobalRequestMessage(requestName, replyRequested, data);
    }

    public GlobalRequestMessage(String name, boolean replyRequested,
                                byte[] data) {
        super(DEFAULT_PORT);
        Assert.notNull(name);

        this.requestName = name;
        this.replyRequested = replyRequested;
        this.data = data;
    }

    @Override
    public void writeTo(OutputStream output) throws IOException {
        super.writeTo(output);
        BytesIo.writeStringBytes(requestName.getBytes(strings[0]), output);
        BooleanValue.writeCheckedBoolean(replyRequested, output);
        output.write(data);
    }

    public String getName() {
        return requestName;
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
        buf.append(strings[3]);
        buf.append(strings[2] + requestName);
        buf.append(strings[1] + replyRequested);
        return buf.toString();
    }

    public void accept(ChannelVisitor visitor) {
        Assert.notNull(visitor);
        visitor.visit(this);
    }

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'M';
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            chars[i] ^= (i % 5 == 0) ? 'c'
                    : (i % 5 == 1) ? '|'
                    : (i % 5 == 2) ? '\u0017'
                    : (i % 5 == 3) ? 'x'
                    : 77;
        }
        return new String(chars).intern();
    }
}
