package com.elrorio.inet.codec;

import com.elrorio.inet.IntStreams;
import com.elrorio.inet.messages.FlagMessage;
import com.elrorio.inet.messages.IntFlagMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FlagMessageBodyCodec implements FlagBodyCodec
{

    @Override
    public FlagMessage readBody(InputStream in, int messageId, boolean isUnicode) throws IOException
    {
        int hashcode = IntStreams.readInt(in);
        return new IntFlagMessage(messageId, isUnicode, hashcode);
    }

    @Override
    public void writeBody(FlagMessage message, OutputStream out) throws IOException
    {
        IntFlagMessage s = (IntFlagMessage) message;
        IntStreams.writeInt(s.value, out);
    }

}
