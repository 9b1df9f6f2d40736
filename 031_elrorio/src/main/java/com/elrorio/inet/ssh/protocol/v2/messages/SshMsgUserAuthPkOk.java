package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.MessageWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.security.PublicKey;

public class SshMsgUserAuthPkOk extends Message<SshMsgUserAuthPkOk.Handler> {

    public final String publicKeyAlgorithm;
    public final PublicKey publicKey;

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
    public void accept(Handler handler, MessageWriter writer) {
        handler.handle(this, writer);
    }

    public String toString() {
        return labels[1] + publicKeyAlgorithm + '\'' + labels[0] + publicKey + '}';
    }

    public static interface Handler extends HandlerBase {

        void handle(SshMsgUserAuthPkOk message, MessageWriter writer);

    }

    private static final String[] labels = {decode(prepareChars("")), decode(prepareChars(""))};
    private static char[] prepareChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'X';
        }
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 'R';
                    break;
                case 1:
                    chars[i] ^= 0x13;
                    break;
                case 2:
                    chars[i] ^= 0x11;
                    break;
                case 3:
                    chars[i] ^= 'Y';
                    break;
                default:
                    chars[i] ^= 'X';
            }
        }
        return new String(chars).intern();
    }
}
