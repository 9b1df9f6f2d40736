package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.messages.Message.HandlerBase;
import com.elrorio.util.Preconditions;
import com.elrorio.util.messaging.handler.MessageHandler;

import java.security.PublicKey;

public class SshMsgUserAuthPkOk extends Message<SshMsgUserAuthPkOk.Handler> {

    public final String    publicKeyAlgorithm;
    public final PublicKey publicKey;
    private static final String[] STRINGS;

    static {
        STRINGS = new String[] { decode(""), decode("") };
    }

    public SshMsgUserAuthPkOk(String publicKeyAlgorithm, PublicKey publicKey) {
        Preconditions.checkNotNull((Object) publicKeyAlgorithm);
        this.publicKeyAlgorithm = publicKeyAlgorithm;
        Preconditions.checkNotNull(publicKey);
        this.publicKey = publicKey;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageHandler messageHandler) {
        handler.handle(this, messageHandler);
    }

    @Override
    public String toString() {
        return STRINGS[0] + publicKeyAlgorithm + '\'' +
                STRINGS[1] + publicKey +
                '}';
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public static interface Handler extends HandlerBase {

        void handle(SshMsgUserAuthPkOk msg, MessageHandler handler);
    }
}
