package com.elrorio.inet.codec;

import com.elrorio.inet.IntStreams;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.StatusMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StatusMessageCodec implements DataCodec<Message>
{

    @Override
    public Message read(InputStream in) throws IOException
    {
        int status = IntStreams.readInt(in);
        return new StatusMessage(status);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException
    {
        StatusMessage m = (StatusMessage) message;
        IntStreams.writeInt(m.status, out);
    }

}
