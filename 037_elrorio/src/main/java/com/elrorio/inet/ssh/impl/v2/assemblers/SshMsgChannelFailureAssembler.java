package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelFailure;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgChannelFailureAssembler
    implements SshMsgAssembler
{

    public int getMessageType()
    {
        return 100;
    }

    public Class[] getMessageClasses()
    {
        return (new Class[] {
            SshMsgChannelFailure.class
        });
    }

    public void storeMessage(SshMsg message, OutputStream out)
        throws IOException
    {
        SshMsgChannelFailure msg = (SshMsgChannelFailure)message;
        SshUint32.writeValue(msg.getChannelNo(), out);
    }

    public SshMsg restoreMessage(SessionContext sessionContext, InputStream in)
        throws IOException
    {
        long channelNo = SshUint32.readValue(in);
        return new SshMsgChannelFailure(sessionContext, channelNo);
    }
}
