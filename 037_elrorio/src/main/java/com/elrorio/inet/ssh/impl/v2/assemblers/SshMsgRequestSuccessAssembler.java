package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgRequestSuccess;
import com.elrorio.inet.MessageContext;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler for messages of type SshMsgRequestSuccess.
 */
public final class SshMsgRequestSuccessAssembler implements SshMsgAssembler {

    /**
     * The get method for the message type. This value is an id
     * that is used by the SSH protocol to identify the type of
     * message being transmitted.
     *
     * @return int value corresponding to SSH_MSG_REQUEST_SUCCESS.
     */
    public int getMessageType() {
        return 81;
    }

    /**
     * Get the types of messages assembled by this assembler.
     *
     * @return Class[]
     */
    public Class[] getMessageClasses() {
        return new Class[] { SshMsgRequestSuccess.class };
    }

    /**
     * Serializes the specified SshMsgRequestSuccess format.
     *
     * @param msg SshMsg
     * @param out OutputStream
     * @throws IOException if there is a problem writing the message to
     * 		the output stream.
     * @see SshMsg
     */
    public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
        out.write(((SshMsgRequestSuccess)msg).getData());
    }

    /**
     * Reads the specified SshMsgRequestSuccess format.
     *
     * @param context MessageContext
     * @param in InputStream
     * @return SshMsgRequestSuccess
     * @throws IOException if there is a problem reading from
     * 		the input stream.
     * @see MessageContext
     */
    public SshMsg restoreMessage(MessageContext context, InputStream in)
            throws IOException
    {
        byte[] data = new byte[in.available()];
        StreamUtils.readFully(data, in);
        return new SshMsgRequestSuccess(context, data);
    }
}
