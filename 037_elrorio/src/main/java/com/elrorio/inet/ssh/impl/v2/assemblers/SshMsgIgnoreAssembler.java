package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.MessageContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler for messages of type SshMsgIgnore.
 */
public final class SshMsgIgnoreAssembler implements SshMsgAssembler {

	private static final byte[] emptyData = new byte[0];

    /**
     * The get method for the message type. This value is an id
     * that is used by the SSH protocol to identify the type of
     * message being transmitted.
     *
     * @return int value corresponding to SSH_MSG_IGNORE.
     */
    public int getMessageType() {
        return 2;
    }

    /**
     * Get the types of messages assembled by this assembler.
     *
     * @return Class[]
     */
    public Class[] getMessageClasses() {
        return new Class[] { SshMsgIgnore.class };
    }

    /**
     * Serializes the specified SshMsgIgnore format.
     *
     * @param msg SshMsgIgnore
     * @param out OutputStream
     * @throws IOException if there is an error injecting the message to
     * 		the output stream.
     * @see MessageContext
     */
    public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
        SshString.writeValue(((SshMsgIgnore)msg).getData(), out);
    }


    /**
     * Reads the specified SshMsgIgnore format.
     *
     * @param context MessageContext
     * @param in InputStream
     * @return SshMsgIgnore
     * @throws IOException if there is an error reading the message to
     * 		the input stream.
     * @see MessageContext
     */
    public SshMsg restoreMessage(MessageContext context, InputStream in)
            throws IOException
    {
		return new SshMsgIgnore(context, emptyData);
    }
}
