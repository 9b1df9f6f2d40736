package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.handling.chain.MessageHandler;

public class SshMsgKexDhGexRequestOld extends Message<SshMsgKexDhGexRequestOld.Handler> {

    public final int n;
    private static final String TEXT = decode("");

    public SshMsgKexDhGexRequestOld(int n) {
        this.n = n;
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
        return TEXT + n +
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
                    key = 61;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgKexDhGexRequestOld msg,
                    MessageHandler<Message> handlers);
    }
}
