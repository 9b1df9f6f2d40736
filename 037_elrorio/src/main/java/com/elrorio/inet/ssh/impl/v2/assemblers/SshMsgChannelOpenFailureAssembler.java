package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenFailure;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgChannelOpenFailureAssembler
    implements SshMsgAssembler
{

    public int getMessageType()
    {
        return 92;
    }

    public Class[] getMessageClasses()
    {
        return (new Class[] {
            SshMsgChannelOpenFailure.class
        });
    }

    public void storeMessage(SshMsg message, OutputStream out)
        throws IOException
    {
        SshMsgChannelOpenFailure failure = (SshMsgChannelOpenFailure)message;
        SshUint32.writeValue(failure.getChannelNo(), out);
        SshUint32.writeValue(failure.getReasonCode(), out);
        SshString.writeValue(failure.getMessage(), out);
        SshString.writeValue(failure.getTag(), out);
    }

    public SshMsg restoreMessage(SessionContext sessionContext, InputStream in)
        throws IOException
    {
        long channelNo = SshUint32.readValue(in);
        long reasonCode = SshUint32.readValue(in);
        byte description[] = SshString.readValue(in);
        byte tag[] = SshString.readValue(in);
        return new SshMsgChannelOpenFailure(sessionContext, channelNo, reasonCode, description, tag);
    }
}
