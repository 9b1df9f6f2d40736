package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelEof;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgChannelEofAssembler
    implements SshMsgAssembler
{

    public int getMessageType()
    {
        return 96;
    }

    public Class[] getMessageClasses()
    {
        return (new Class[] {
            SshMsgChannelEof.class
        });
    }

    public void storeMessage(SshMsg message, OutputStream out)
        throws IOException
    {
        SshMsgChannelEof channelEof = (SshMsgChannelEof)message;
        SshUint32.writeValue(channelEof.getChannelNo(), out);
    }

    public SshMsg restoreMessage(SessionContext sessionContext, InputStream in)
        throws IOException
    {
        long channelNo = SshUint32.readValue(in);
        return new SshMsgChannelEof(sessionContext, channelNo);
    }
}
