package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PathCodec implements MessageCodec
{
    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    public String getCommandName()
    {
        return strings[1];
    }

    public Class getMessageClass()
    {
        return PathRequest.class;
    }

    public String getDescription()
    {
        return strings[2];
    }

    public boolean isBinary()
    {
        return false;
    }

    public void write(Message aRequest, OutputStream aStream) throws IOException
    {
        PathRequest request = (PathRequest)aRequest;

        IoUtil.writeToken(getCommandName(), strings[0], false, false, aStream);
        IoUtil.writeToken(request.getPath(), strings[0], false, true, aStream);
    }

    public Message read(Session aSessionCommands, InputStream aStream) throws IOException
    {
        if (IoUtil.readToken(aStream, false, strings[0]).equalsIgnoreCase(getCommandName())) {
            String path = IoUtil.readToken(aStream, true, strings[0]);
            return new PathRequest(aSessionCommands, path);
        }

        return null;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x6e);
        }
        return chars;
    }

    // Unmasks an embedded string literal with a five-character XOR key.
    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for(int i = 0; i < len; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 0x03 : i % 5 == 1 ? 0x4A : i % 5 == 2 ? 0x76 :
                                                                                i % 5 == 3 ? 0x77 :
                                                                                             0x6E));
        }
        return new String(chars).intern();
    }
}
