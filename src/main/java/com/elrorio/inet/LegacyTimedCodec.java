package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LegacyTimedCodec implements LegacyMessageCodec
{

    @Override
    public LegacyMessage read(InputStream inputStream, int id) throws IOException
    {
        byte[] data = TextStreams.readBytes(inputStream);
        long time = LongStreams.readLong(inputStream);
        return new LegacyTimedMessage(id, data, time);
    }

    @Override
    public void write(LegacyMessage message, OutputStream outputStream) throws IOException
    {
        LegacyTimedMessage legacyTimedMessage = (LegacyTimedMessage)message;
        TextStreams.writeBytes(legacyTimedMessage.data, outputStream);
        LongStreams.writeLong(legacyTimedMessage.time, outputStream);
    }

}
