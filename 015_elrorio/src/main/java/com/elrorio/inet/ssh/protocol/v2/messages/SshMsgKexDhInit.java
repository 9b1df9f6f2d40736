package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.messages.Message.HandlerBase;
import com.elrorio.util.Preconditions;
import com.elrorio.util.handling.chain.MessageHandler;

import java.math.BigInteger;

/**
 * Represents SSH_MSG_KEXDH_INIT.
 */
public class SshMsgKexDhInit extends Message<SshMsgKexDhInit.Handler> {

    public final BigInteger e;
    private static final String TEXT = decode("");

    public SshMsgKexDhInit(BigInteger e) {
        Preconditions.checkNotNull(e);
        this.e = e;
    }

    public Class handlerClass() {
        return Handler.class;
    }

    public void accept(Handler handler, MessageHandler<Message> handlers) {
        handler.handle(this, handlers);
    }

    public String toString() {
        return TEXT + e +'}';
    }

    /**
     * Restores a string stored in scrambled form.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Common handler interface for {@link SshMsgKexDhInit}.
     */
    public interface Handler extends HandlerBase {

        /**
         * Receives {@link SshMsgKexDhInit} messages.
         *
         * @param msg      the SSH_MSG_KEXDH_INIT message to receive
         * @param handlers all the accept handlers
         */
        void handle(SshMsgKexDhInit msg, MessageHandler<Message> handlers);
    }
}
