package com.elrorio.inet;

import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IdMessageCodec extends MessageCodec2
{
    public Value read(InputStream input)
        throws IOException
    {
        String name = ShortStringCodec.readBigEndianValue(label2, input);
        int port = IntCodec.readBigEndianValue(input);
        byte[] payload = IntByteArrayCodec.readBigEndianValue(input);

        return new NamedMessage(name, port, payload);
    }

    public void write(Value value, OutputStream output)
        throws IOException
    {
        NamedMessage message = (NamedMessage)value;
        ShortStringCodec.writeBigEndianValue(message.name, label2, output);
        IntCodec.writeBigEndianValue(message.port, output);
        IntByteArrayCodec.writeBigEndianValue(message.payload, output);
    }

    private static final String label2 = xorToString(toXorChars(""));

    /* Helpers decoding the obfuscated string constant. */
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x2c;
        return chars;
    }

    private static String xorToString(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
