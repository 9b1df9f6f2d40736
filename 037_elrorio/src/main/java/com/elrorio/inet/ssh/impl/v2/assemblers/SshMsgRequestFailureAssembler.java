package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgRequestFailure;
import com.elrorio.inet.MessageContext;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler for messages of type SshMsgRequestFailure.
 */
public final class SshMsgRequestFailureAssembler implements SshMsgAssembler {

    private static final String assertMessage;

    /**
     * The get method for the message type. This value is an id
     * that is used by the SSH protocol to identify the type of
     * message being transmitted.
     *
     * @return int value corresponding to SSH_MSG_REQUEST_FAILURE.
     */
    public int getMessageType() {
        return 82;
    }

    /**
     * Get the types of messages assembled by this assembler.
     *
     * @return Class[]
     */
    public Class[] getMessageClasses() {
        return new Class[] { SshMsgRequestFailure.class };
    }

    /**
     * Serializes the specified SshMsgRequestFailure format.
     *
     * @param msg SshMsg
     * @param out OutputStream
     * @throws IOException if there is a problem injecting the
     * 		the message to the output stream.
     * @see SshMsg
     */
    public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
        Assert.areEqual(msg.getClass(), SshMsgRequestFailure.class,
                assertMessage);
    }

    /**
     * Reads the specified SshMsgRequestFailure from the
     * InputStream.
     *
     * @param context MessageContext
     * @param in InputStream
     * @return SshMsgRequestFailure
     * @throws IOException if there is a problem reading from the
     * 		input stream.
     * @see MessageContext
     */
    public SshMsg restoreMessage(MessageContext context, InputStream in)
            throws IOException
    {
        return new SshMsgRequestFailure(context);
    }

    // XOR-decodes the obfuscated message text
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        assertMessage = new String(chars).intern();
    }
}
