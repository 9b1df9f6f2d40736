package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StringPayloadCodec2 implements MessageCodec {

    private static final String[] strings = { decodeString(stringChars("")),
            decodeString(stringChars("")),
            decodeString(stringChars("")) };

    public String getCodecName() {
        return strings[0];
    }

    public Class getObjectClass() {
        return StringPayloadMessage.class;
    }

    public String getKeyword() {
        return strings[1];
    }

    public boolean isOptional() {
        return false;
    }

    public void write(Message message, OutputStream output)
        throws IOException
    {
        StringPayloadMessage stringMessage = (StringPayloadMessage) message;
        IoUtil.writeToken(getCodecName(), strings[2], false,
            false, output);
        IoUtil.writeToken(stringMessage.getValue(),
            strings[2], false, true, output);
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
        String value = IoUtil.readToken(input,
            true, strings[2]);
        return new StringPayloadMessage(connection, value);
    }
    
    private static char[] stringChars(String string) {
        char[] arrayOfChar = string.toCharArray();
        if (arrayOfChar.length < 2)
            arrayOfChar[0] = (char) (arrayOfChar[0] ^ 0x69);
        return arrayOfChar;
    }
    
    private static String decodeString(char[] ret) {
        int len = ret.length;
        for (int i = 0; len > i; i++) {
            ret[i] = (char) (ret[i] ^ ((i % 5) == 0 ? 34 
            : ((i % 5) == 1 ? 101
            : ((i % 5) == 2 ? 105
            : ((i % 5) == 3 ? 120 : 105)))));
        }
        return new String(ret).intern();
    }
}
