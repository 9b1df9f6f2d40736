package com.elrorio.inet.codec;

import com.elrorio.inet.ByteArrayIO;
import com.elrorio.inet.IntStreams;
import com.elrorio.inet.messages.BodyMessage;
import com.elrorio.inet.messages.StringPairMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringPairBodyCodec implements BodyCodec
{

    @Override
    public BodyMessage read(InputStream in, int version, long timestamp, int sessionId) throws IOException
    {
        String firstName = ByteArrayIO.readAscii(in);
        int firstValue = IntStreams.readInt(in);
        String secondName = ByteArrayIO.readAscii(in);
        int secondValue = IntStreams.readInt(in);
        return new StringPairMessage(version, timestamp, sessionId, firstName, firstValue, secondName, secondValue);
    }

    @Override
    public void write(BodyMessage message, OutputStream out) throws IOException
    {
        StringPairMessage m = (StringPairMessage) message;
        ByteArrayIO.writeAscii(m.firstName, out);
        IntStreams.writeInt(m.firstValue, out);
        ByteArrayIO.writeAscii(m.secondName, out);
        IntStreams.writeInt(m.secondValue, out);
    }

}
