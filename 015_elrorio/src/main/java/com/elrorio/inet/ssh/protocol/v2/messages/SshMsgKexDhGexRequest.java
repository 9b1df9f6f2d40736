package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.messages.Message.HandlerBase;
import com.elrorio.util.handling.chain.MessageHandler;

public class SshMsgKexDhGexRequest extends Message<SshMsgKexDhGexRequest.Handler> {

    public final int min;
    public final int n;
    public final int max;
    private static final String[] TEXT = {
            decode(""),
            decode(""),
            decode("")
    };

    public SshMsgKexDhGexRequest(int min, int n, int max) {
        this.min = min;
        this.n = n;
        this.max = max;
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
        return TEXT[2] + min +
                TEXT[0] + n +
                TEXT[1] + max +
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
                    key = 81;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(SshMsgKexDhGexRequest msg, MessageHandler<Message> handlers);
    }
}
