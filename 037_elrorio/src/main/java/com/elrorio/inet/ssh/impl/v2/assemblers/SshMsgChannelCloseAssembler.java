package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelClose;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgChannelCloseAssembler
    implements SshMsgAssembler
{

    public int getMessageType()
    {
        return 97;
    }

    public Class[] getMessageClasses()
    {
        return (new Class[] {
            SshMsgChannelClose.class
        });
    }

    public void storeMessage(SshMsg message, OutputStream out)
        throws IOException
    {
        SshMsgChannelClose channelClose = (SshMsgChannelClose)message;
        SshUint32.writeValue(channelClose.getChannelNo(), out);
    }

    public SshMsg restoreMessage(SessionContext sessionContext, InputStream in)
        throws IOException
    {
        long channelNo = SshUint32.readValue(in);
        return new SshMsgChannelClose(sessionContext, channelNo);
    }
}
