package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.messages.Message.HandlerBase;
import com.elrorio.util.Preconditions;
import com.elrorio.util.handling.chain.MessageHandler;

import java.math.BigInteger;

public class SshMsgKexDhGexGroup extends Message<SshMsgKexDhGexGroup.Handler> {

    public final BigInteger p;
    public final BigInteger g;
    private static final String[] TEXT = {
            decode(""),
            decode("")
    };

    public SshMsgKexDhGexGroup(BigInteger p, BigInteger g) {
        Preconditions.checkNotNull(p);
        this.p = p;
        Preconditions.checkNotNull(g);
        this.g = g;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageHandler<Message> handlers) {
        handler.handle(this, handlers);
    }

    @Override
    public String toString() {
        return TEXT[0] + p +
                TEXT[1] + g +
                '}';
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
                    key = 28;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(SshMsgKexDhGexGroup msg,
                    MessageHandler<Message> handlers);
    }
}
