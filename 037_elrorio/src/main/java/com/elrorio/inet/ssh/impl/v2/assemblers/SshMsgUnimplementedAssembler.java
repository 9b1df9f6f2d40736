package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnimplemented;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.MessageContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler for messages of type SshMsgUnimplemented.
 */
public final class SshMsgUnimplementedAssembler implements SshMsgAssembler {

    /**
     * The get method for the message type. This value is an id
     * that is used by the SSH protocol to identify the type of
     * message being transmitted.
     *
     * @return int value corresponding to SSH_MSG_UNIMPLEMENTED.
     */
    public int getMessageType() {
        return 3;
    }

    /**
     * Get the types of messages assembled by this assembler.
     *
     * @return Class[]
     */
    public Class[] getMessageClasses() {
        return new Class[] { SshMsgUnimplemented.class };
    }

    /**
     * Serializes the specified SshMsgUnimplemented format.
     *
     * @param msg SshMsg
     * @param out OutputStream
     * @throws IOException if there is an error writing
     * 		the message to the output stream.
     * @see MessageContext
     */
    public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
        SshUint32.writeValue(((SshMsgUnimplemented)msg).getMessageNo(), out);
    }

    /**
     * Reads the specified SshMsgUnimplemented format.
     *
     * @param context MessageContext
     * @param in InputStream
     * @return SshMsgUnimplemented
     * @throws IOException if there is an error reading
     * 		from the input stream.
     * @see MessageContext
     */
    public SshMsg restoreMessage(MessageContext context, InputStream in)
            throws IOException
    {
        long messageNo = SshUint32.readValue(in);
        return new SshMsgUnimplemented(context, messageNo);
    }
}
