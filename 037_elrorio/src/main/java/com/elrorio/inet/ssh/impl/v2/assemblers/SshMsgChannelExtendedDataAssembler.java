package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelExtendedData;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgChannelExtendedDataAssembler
    implements SshMsgAssembler
{

    public int getMessageType()
    {
        return 95;
    }

    public Class[] getMessageClasses()
    {
        return (new Class[] {
            SshMsgChannelExtendedData.class
        });
    }

    public void storeMessage(SshMsg message, OutputStream out)
        throws IOException
    {
        SshMsgChannelExtendedData msg = (SshMsgChannelExtendedData)message;
        SshUint32.writeValue(msg.getChannelNo(), out);
        SshUint32.writeValue(msg.getDataTypeCode(), out);
        SshString.writeValue(msg.getData(), out);
    }

    public SshMsg restoreMessage(SessionContext sessionContext, InputStream in)
        throws IOException
    {
        long channelNo = SshUint32.readValue(in);
        long dataTypeCode = SshUint32.readValue(in);
        byte data[] = SshString.readValue(in);
        return new SshMsgChannelExtendedData(sessionContext, channelNo, dataTypeCode, data);
    }
}
