package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.messages.Message.HandlerBase;
import com.elrorio.util.Preconditions;
import com.elrorio.util.handling.chain.MessageHandler;

import java.math.BigInteger;

public class SshMsgKexDhGexInit extends Message<SshMsgKexDhGexInit.Handler> {

    public final BigInteger e;
    private static final String TEXT = decode("");

    public SshMsgKexDhGexInit(BigInteger e) {
        Preconditions.checkNotNull(e);
        this.e = e;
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
        return TEXT + e +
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
                    key = 122;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(SshMsgKexDhGexInit msg, MessageHandler<Message> handlers);
    }
}
