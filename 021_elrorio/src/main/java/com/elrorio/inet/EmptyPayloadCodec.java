package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.MessageCodec;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EmptyPayloadCodec implements MessageCodec {

    private static final String[] strings = { decodeString(stringChars("")),
            decodeString(stringChars("")),
            decodeString(stringChars("")),
            decodeString(stringChars("")) };

    public String getCodecName() {
        return strings[3];
    }

    public Class getObjectClass() {
        return EmptyPayloadMessage.class;
    }

    public String getKeyword() {
        return strings[0];
    }

    public boolean isOptional() {
        return false;
    }

    public void write(Message message, OutputStream output)
        throws IOException
    {
        Assert.areEqual(message.getClass(), getClass(), strings[1]);
        IoUtil.writeToken(getCodecName(), strings[2], false,
            false, output);
    }

    public Message read(Session connection, InputStream input)
        throws IOException
    {
        if (!IoUtil.readToken(input, false,
            strings[2])
            .equalsIgnoreCase(getCodecName()))
        {
            return null;
        }
        return new EmptyPayloadMessage(connection);
    }
    
    private static char[] stringChars(String string) {
        char[] arrayOfChar = string.toCharArray();
        if (arrayOfChar.length < 2)
            arrayOfChar[0] = (char) (arrayOfChar[0] ^ 0x7C);
        return arrayOfChar;
    }
    
    private static String decodeString(char[] ret) {
        int len = ret.length;
        for (int i = 0; len > i; i++) {
            ret[i] = (char) (ret[i] ^ ((i % 5) == 0 ? 60 
        : ((i % 5) == 1 ? 84 
        : ((i % 5) == 2 ? 61 
        : ((i % 5) == 3 ? 15 : 124)))));
        }
        return new String(ret).intern();
    }

}
