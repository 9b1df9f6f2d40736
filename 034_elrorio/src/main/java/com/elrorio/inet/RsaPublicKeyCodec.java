package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for message type 0x34 (52), which has no body: writing only checks
 * that the message is a {@link HandlerDispatchEvent2}, and reading creates a
 * new {@link HandlerDispatchEvent2} for the session.
 */
public final class RsaPublicKeyCodec implements MessageCodec3
{

    private static final String typeMismatchMessage = xorDecode(stringToChars(""));

    @Override
    public int getMessageType()
    {
        return 0x34;
    }

    @Override
    public Class[] getMessageClasses()
    {
        return new Class[] {HandlerDispatchEvent2.class};
    }

    @Override
    public void writeMessage(Message message, OutputStream output) throws IOException
    {
        // Only HandlerDispatchEvent2 messages are accepted.
        Class<? extends Message> actual = message.getClass();
        Class<HandlerDispatchEvent2> expected = HandlerDispatchEvent2.class;
        Assert.areEqual(actual, expected, typeMismatchMessage);
        // No body is written.
    }

    @Override
    public Message readMessage(Session session, InputStream input) throws IOException
    {
        return new HandlerDispatchEvent2(session);
    }

    private static char[] stringToChars(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }

        return chars;
    }

    private static String xorDecode(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int maskByte;
            switch (i % 5) {
                case 0: maskByte = 68; break;
                case 1: maskByte = 28; break;
                case 2: maskByte = 18; break;
                case 3: maskByte = 5; break;
                default: maskByte = 16; break;
            }
            chars[i] = (char) (maskByte ^ chars[i]);
        }

        return new String(chars).intern();
    }
}
