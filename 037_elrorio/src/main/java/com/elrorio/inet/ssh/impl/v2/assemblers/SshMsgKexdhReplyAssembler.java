package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexdhReply;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.MessageContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler for messages of type SshMsgKexdhReply.
 */
public final class SshMsgKexdhReplyAssembler implements SshMsgAssembler {

    /**
     * The get method for the message type. This value is an id
     * that is used by the SSH protocol to identify the type of
     * message being transmitted.
     *
     * @return int value corresponding to SSH_MSG_KEXDH_REPLY.
     */
    public int getMessageType() {
        return 31;
    }

    /**
     * Get the types of messages assembled by this assembler.
     *
     * @return Class[]
     */
    public Class[] getMessageClasses() {
        return new Class[] { SshMsgKexdhReply.class };
    }

    /**
     * Serializes the specified SshMsgKexdhReply format.
     *
     * @param msg SshMsgKexdhReply
     * @param out OutputStream
     * @throws IOException if there is an error generated when accessing
     * 		the output stream.
     * @see MessageContext
     */
    public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
        SshMsgKexdhReply message = (SshMsgKexdhReply)msg;
        SshString.writeValue(message.getServerHostKey(), out);
        SshMpint.writeValue(message.getF(), out);
        SshString.writeValue(message.getSignature(), out);
    }

    /**
     * Reads the specified SshMsgKexdhReply format.
     *
     * @param context MessageContext
     * @param in InputStream
     * @return SshMsgKexdhReply
     * @throws IOException if there is an error generated when accessing
     * 		the input stream.
     * @see MessageContext
     */
    public SshMsg restoreMessage(MessageContext context, InputStream in)
            throws IOException
    {
        byte[] serverHostKey = SshString.readValue(in);
        byte[] f = SshMpint.readValue(in);
        byte[] signature = SshString.readValue(in);

        return new SshMsgKexdhReply(context, serverHostKey, f, signature);
    }
}
