package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.io.BytesIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class InteractiveResponses extends Message2
{
    public static final int MESSAGE_ID = 61;
    private final String[] responses;
    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    public static InteractiveResponses readFrom(InputStream aStream) throws IOException
    {
        int flag = RuntimeFlags.state;
        Assert.notNull(aStream);

        int length = UnsignedInt.readAsInt(aStream);
        if (length < 0) {
            throw new IOException("Invalid response count: " + length);
        }
        List responses = new ArrayList();

        for (int i = 0; i < length; i++) {
            responses.add(new String(BytesIo.readBytes(aStream), strings[0]));
            if (flag != 0) {
                break;
            }
        }

        return new InteractiveResponses((String[])responses.toArray(new String[responses.size()]));
    }

    public InteractiveResponses(String[] aResponses)
    {
        super(MESSAGE_ID);

        Assert.notNull(aResponses);

        responses = (String[])aResponses.clone();
    }

    public String[] getResponses()
    {
        return (String[])responses.clone();
    }

    @Override
    public void writeTo(OutputStream aStream) throws IOException
    {
        int flag = RuntimeFlags.state;
        Assert.notNull(aStream);

        super.writeTo(aStream);
        UnsignedInt.writeInt(responses.length, aStream);

        for (int i = 0; i < responses.length; i++) {
            BytesIo.writeBytes(responses[i].getBytes(strings[0]), aStream);
            if (flag != 0) {
                break;
            }
        }
    }

    @Override
    public String toString()
    {
        int flag = RuntimeFlags.state;
        StringBuffer buffer = new StringBuffer();

        buffer.append(strings[2]);

        for (int i = 0; i < responses.length; i++) {
            buffer.append(responses[i]);

            if (i < (responses.length - 1)) {
                buffer.append(strings[1]);
            }
            if (flag != 0) {
                break;
            }
        }

        return buffer.toString();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x28);
        }
        return chars;
    }

    // Unmasks an embedded string literal with a five-character XOR key.
    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for(int i = 0; i < len; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 0x4E : i % 5 == 1 ? 0x2F : i % 5 == 2 ? 0x13 :
                                                                                i % 5 == 3 ? 0x19 :
                                                                                             0x28));
        }
        return new String(chars).intern();
    }
}
