package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthSuccess;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgUserAuthSuccessCodec
    implements ReadableCodec<Message>
{

    public SshMsgUserAuthSuccessCodec()
    {
    }

    public Message read( InputStream is )
        throws IOException
    {
        return new SshMsgUserAuthSuccess();
    }

    public void write( Message message, OutputStream os )
        throws IOException
    {
    }
}
