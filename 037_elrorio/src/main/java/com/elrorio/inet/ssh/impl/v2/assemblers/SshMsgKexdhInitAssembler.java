package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexdhInit;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.MessageContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler for messages of type SSH_MSG_KEXDH_INIT.
 */
public final class SshMsgKexdhInitAssembler implements SshMsgAssembler {

    /**
     * The get method for the message type. This value is an id
     * that is used by the SSH protocol to identify the type of
     * message being transmitted.
     *
     * @return int value corresponding to SSH_MSG_KEXDH_INIT.
     */
    public int getMessageType() {
        return 30;
    }

    /**
     * Get the types of messages assembled by this assembler.
     *
     * @return Class[]
     */
    public Class[] getMessageClasses() {
        return new Class[] { SshMsgKexdhInit.class };
    }

    /**
     * Serializes the specified SshMsgKexdhInit format.
     *
     * @param msg SshMsgKexdhInit
     * @param out OutputStream
     * @throws IOException if there is an error generated when accessing
     * 		the output stream.
     * @see MessageContext
     */
    public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
        SshMpint.writeValue(((SshMsgKexdhInit)msg).getE(), out);
    }

    /**
     * Reads the specified SshMsgKexdhInit format.
     *
     * @param context MessageContext
     * @param in InputStream
     * @return SshMsgKexdhInit
     * @throws IOException if there is an error generated when accessing
     * 		the input stream.
     * @see MessageContext
     */
    public SshMsg restoreMessage(MessageContext context, InputStream in)
            throws IOException
    {
        byte[] e = SshMpint.readValue(in);
        return new SshMsgKexdhInit(context, e);
    }
}
