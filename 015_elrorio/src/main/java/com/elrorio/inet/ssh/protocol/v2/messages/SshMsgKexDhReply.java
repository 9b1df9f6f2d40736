package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Preconditions;
import com.elrorio.util.handling.chain.MessageHandler;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.Arrays;

public class SshMsgKexDhReply extends Message<SshMsgKexDhReply.Handler> {

    public final PublicKey hostKey;
    public final BigInteger f;
    public final Signature signature;

    public byte[] hostKeyBlob;
    private static final String[] TEXT = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    public SshMsgKexDhReply(PublicKey hostKey, BigInteger f, Signature signature) {
        Preconditions.checkNotNull(hostKey);
        this.hostKey = hostKey;
        Preconditions.checkNotNull(f);
        this.f = f;
        Preconditions.checkNotNull(signature);
        this.signature = signature;
    }

    public Class handlerClass() {
        return Handler.class;
    }

    public void accept(Handler handler, MessageHandler<Message> handlers) {
        handler.handle(this, handlers);
    }

    public String toString() {
        return TEXT[2] + hostKey +
                TEXT[1] + f +
                TEXT[3] + signature +
                TEXT[0] + Arrays.toString(hostKeyBlob) +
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
                    key = 5;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgKexDhReply msg, MessageHandler<Message> handlers);
    }
}
