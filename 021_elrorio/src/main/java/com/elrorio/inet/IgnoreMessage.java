package com.elrorio.inet;

import com.elrorio.inet.client.MessageReader;
import com.elrorio.inet.client.ClientState;
import com.elrorio.util.Assert;
import com.elrorio.util.io.BytesIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IgnoreMessage
    extends TransportMessage
    implements VisitableMessage
{
    public static final int MESSAGE_TYPE = 2;

    private final byte[] data;

    public static IgnoreMessage readFrom(InputStream inputStream) {
        try {
            byte[] data = BytesIo.readBytes(inputStream);
            return new IgnoreMessage(data);
        }
        catch (Exception ex) {
            return new IgnoreMessage(new byte[0]);
        }
    }

    public static TransportMessage readFrom(MessageReader inputStream)
        throws IOException
    {
        Assert.notNull(inputStream);

        byte[] data = inputStream.readBytes();
        return new IgnoreMessage(data);
    }

    public IgnoreMessage(byte[] data) {
        super(MESSAGE_TYPE);

        Assert.notNull(data);

        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public void writeTo(OutputStream outputStream)
        throws IOException
    {
        super.writeTo(outputStream);
        BytesIo.writeBytes(data, outputStream);
    }

    @Override
    public void writeTo(ClientState clientState)
        throws IOException
    {
        super.writeTo(clientState);
        clientState.writeBytes(data);
    }

    public boolean accept(MessageVisitor visitor) {
        return visitor.visit(this);
    }

    private static final char[] xors = new char[]{
        (char) 0x31, (char) 0x77, (char) 0x16, (char) 0x52, (char) 0x11
    };

    private static final String description = decodeString(toXorChars(""));

    @Override
    public String toString() {
        return description;
    }

    // Decodes a string by XOR-ing each character with a repeating five-character key.
    private static String decodeString(char[] encodedChars) {
        char[] chars = encodedChars;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (chars[i] ^ xors[i % xors.length]);
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x11;
        }
        return chars;
    }

}
