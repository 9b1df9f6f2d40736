package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgServiceRequest;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.MessageContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler for messages of type SSH_MSG_SERVICE_REQUEST.
 */
public final class SshMsgServiceRequestAssembler implements SshMsgAssembler {

    /**
     * The get method for the message type. This value is an id
     * that is used by the SSH protocol to identify the type of
     * message being transmitted.
     *
     * @return int value corresponding to SSH_MSG_SERVICE_REQUEST.
     */
    public int getMessageType() {
        return 5;
    }

    /**
     * Get the types of messages assembled by this assembler.
     *
     * @return Class[]
     */
    public Class[] getMessageClasses() {
        return new Class[] { SshMsgServiceRequest.class };
    }

    /**
     * Serializes the specified SshMsgServiceRequest format.
     *
     * @param msg SshMsg
     * @param out OutputStream
     * @throws IOException if there is an error occurs injecting the
     * 		service name string to the output stream.
     * @see MessageContext
     */
    public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
        SshString.writeValue(((SshMsgServiceRequest)msg).getServiceName(), out);
    }

    /**
     * Reads the specified SshMsgServiceRequest format.
     *
     * @param context MessageContext
     * @param in InputStream
     * @return SshMsgServiceRequest
     * @throws IOException if there is an error occurs reading the
     *		the service name from the input stream.
     * @see MessageContext
     */
    public SshMsg restoreMessage(MessageContext context, InputStream in)
            throws IOException
    {
        byte[] serviceName = SshString.readValue(in);
        return new SshMsgServiceRequest(context, serviceName);
    }
}
