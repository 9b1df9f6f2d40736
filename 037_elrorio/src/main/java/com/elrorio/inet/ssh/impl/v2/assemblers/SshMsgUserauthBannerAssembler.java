package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUserauthBanner;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.MessageContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler for messages of type SSH_MSG_USERAUTH_BANNER.
 */
public final class SshMsgUserauthBannerAssembler implements SshMsgAssembler {

    /**
     * The get method for the message type. This value is an id
     * that is used by the SSH protocol to identify the type of
     * message being transmitted.
     *
     * @return int value corresponding to SSH_MSG_USERAUTH_BANNER.
     */
    public int getMessageType() {
        return 53;
    }

    /**
     * Get the types of messages assembled by this assembler.
     *
     * @return Class[]
     */
    public Class[] getMessageClasses() {
        return new Class[] { SshMsgUserauthBanner.class };
    }

    /**
     * Serializes the specified SshMsgUserauthBanner format.
     *
     * @param msg SshMsg
     * @param out OutputStream
     * @throws IOException if there is a problem injecting the
     * 		message to the output stream.
     * @see MessageContext
     */
    public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
        SshMsgUserauthBanner message = (SshMsgUserauthBanner)msg;
        SshString.writeValue(message.getMessage(), out);
        SshString.writeValue(message.getTag(), out);
    }

    /**
     * Reads the specified SshMsgUserauthBanner format.
     *
     * @param context MessageContext
     * @param in InputStream
     * @return SshMsgUserauthBanner
     * @throws IOException if there is a problem reading the
     * 		the message from the input stream.
     * @see MessageContext
     */
    public SshMsg restoreMessage(MessageContext context, InputStream in)
            throws IOException
    {
        byte[] message = SshString.readValue(in);
        byte[] tag = SshString.readValue(in);
        return new SshMsgUserauthBanner(context, message, tag);
    }
}
