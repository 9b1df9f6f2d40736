package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgServiceAccept;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.MessageContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler for messages of type SSH_MSG_SERVICE_ACCEPT.
 */
public final class SshMsgServiceAcceptAssembler implements SshMsgAssembler {

    /**
     * The get method for the message type. This value is an id
     * that is used by the SSH protocol to identify the type of
     * message being transmitted.
     *
     * @return int value corresponding to SSH_MSG_SERVICE_ACCEPT.
     */
    public int getMessageType() {
        return 6;
    }

    /**
     * Get the types of messages assembled by this assembler.
     *
     * @return Class[]
     */
    public Class[] getMessageClasses() {
        return new Class[] { SshMsgServiceAccept.class };
    }

    /**
     * Serializes the specified SshMsgServiceAccept format.
     *
     * @param msg SshMsg
     * @param out OutputStream
     * @throws IOException if there is a problem injecting
     * 		the service name to the output stream.
     * @see MessageContext
     */
    public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
        SshString.writeValue(((SshMsgServiceAccept)msg).getServiceName(), out);
    }

    /**
     * Reads the specified SshMsgServiceAccept format.
     *
     * @param context MessageContext
     * @param in InputStream
     * @return SshMsgServiceAccept
     * @throws IOException if there is a problem reading
     * 		from the input stream.
     * @see MessageContext
     */
    public SshMsg restoreMessage(MessageContext context, InputStream in)
            throws IOException
    {
        byte[] serviceName = SshString.readValue(in);
        return new SshMsgServiceAccept(context, serviceName);
    }
}
