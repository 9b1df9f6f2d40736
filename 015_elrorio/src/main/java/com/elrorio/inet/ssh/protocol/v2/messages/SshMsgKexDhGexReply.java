package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.messages.Message.HandlerBase;
import com.elrorio.util.Preconditions;
import com.elrorio.util.handling.chain.MessageHandler;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.Arrays;

public class SshMsgKexDhGexReply extends Message<SshMsgKexDhGexReply.Handler> {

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

    public SshMsgKexDhGexReply(PublicKey hostKey,
                               BigInteger f,
                               Signature signature) {
        Preconditions.checkNotNull(hostKey);
        this.hostKey = hostKey;
        Preconditions.checkNotNull(f);
        this.f = f;
        Preconditions.checkNotNull(signature);
        this.signature = signature;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageHandler<Message> messageHandlers) {
        handler.handle(this, messageHandlers);
    }

    @Override
    public String toString() {
        return TEXT[0] + hostKey +
                TEXT[2] + f +
                TEXT[3] + signature +
                TEXT[1] + Arrays.toString(hostKeyBlob) +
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
                    key = 115;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(SshMsgKexDhGexReply msg, MessageHandler<Message> handlers);

    }
}
