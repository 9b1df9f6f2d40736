package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgChannelOpenConfirmation;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class SshMsgChannelOpenConfirmationAssembler
    implements SshMsgAssembler
{

    public int getMessageType()
    {
        return 91;
    }

    public Class[] getMessageClasses()
    {
        return (new Class[] {
            SshMsgChannelOpenConfirmation.class
        });
    }

    public void storeMessage(SshMsg message, OutputStream out)
        throws IOException
    {
        SshMsgChannelOpenConfirmation msg = (SshMsgChannelOpenConfirmation)message;
        SshUint32.writeValue(msg.getRecipientChannel(), out);
        SshUint32.writeValue(msg.getSenderChannel(), out);
        SshUint32.writeValue(msg.getInitialWindowSize(), out);
        SshUint32.writeValue(msg.getMaxPacketSize(), out);
        out.write(msg.getData());
    }

    public SshMsg restoreMessage(SessionContext sessionContext, InputStream in)
        throws IOException
    {
        long recipientChannel = SshUint32.readValue(in);
        long senderChannel = SshUint32.readValue(in);
        long initialWindowSize = SshUint32.readValue(in);
        long maxPacketSize = SshUint32.readValue(in);
        byte data[] = new byte[in.available()];
        StreamUtils.readFully(data, in);
        return new SshMsgChannelOpenConfirmation(sessionContext, recipientChannel, senderChannel, initialWindowSize, maxPacketSize, data);
    }
}
