package com.elrorio.inet.ssh.impl.v2.assemblers;

import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgNewkeys;
import com.elrorio.inet.MessageContext;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler for messages of type SshMsgNewkeys.
 */
public final class SshMsgNewkeysAssembler implements SshMsgAssembler {

    private static final String assertMessage;

    /**
     * The get method for the message type. This value is an id
     * that is used by the SSH protocol to identify the type of
     * message being transmitted.
     *
     * @return int value corresponding to SSH_MSG_NEWKEYS.
     */
    public int getMessageType() {
        return 21;
    }

    /**
     * Get the types of messages assembled by this assembler.
     *
     * @return Class[]
     */
    public Class[] getMessageClasses() {
        return new Class[] { SshMsgNewkeys.class };
    }

    /**
     * Serializes the specified SshMsgNewkeys format.
     *
     * @param msg SshMsg
     * @param out OutputStream
     * @throws IOException if there is an error injecting the message
     * 		to the OutputStream.
     * @see MessageContext
     */
    public void storeMessage(SshMsg msg, OutputStream out) throws IOException {
        Assert.areEqual(msg.getClass(), SshMsgNewkeys.class,
                assertMessage);
    }

    /**
     * Reads the specified SshMsgNewkeys format.
     *
     * @param context MessageContext
     * @param in InputStream
     * @return SshMsg
     * @throws IOException if there is an error reading the message from
     * 		the InputStream.
     * @see MessageContext
     */
    public SshMsg restoreMessage(MessageContext context, InputStream in)
            throws IOException
    {
        return new SshMsgNewkeys(context);
    }

    // XOR-decodes the obfuscated message text
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        assertMessage = new String(chars).intern();
    }
}
