package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelData;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgChannelDataAssembler
    implements SshMsgAssembler
{

    public int getMessageType()
    {
        return 94;
    }

    public Class[] getMessageClasses()
    {
        return (new Class[] {
            SshMsgChannelData.class
        });
    }

    public void storeMessage(SshMsg message, OutputStream out)
        throws IOException
    {
        SshMsgChannelData msg = (SshMsgChannelData)message;
        SshUint32.writeValue(msg.getChannelNo(), out);
        SshString.writeValue(msg.getData(), out);
    }

    public SshMsg restoreMessage(SessionContext sessionContext, InputStream in)
        throws IOException
    {
        long id = SshUint32.readValue(in);
        byte data[] = SshString.readValue(in);
        return new SshMsgChannelData(sessionContext, id, data);
    }
}
