package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.security.PublicKey;

public class SshMsgKexEcdhInit extends Message<SshMsgKexEcdhInit.Handler> {

    public final PublicKey qc;

    public SshMsgKexEcdhInit(PublicKey qc) {
        Preconditions.requireNonNull(qc);
        this.qc = qc;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageConnection<Message> from) {
        handler.handle(this, from);
    }

    @Override
    public String toString() {
        return prefix + qc + '}';
    }

    public interface Handler extends HandlerBase {
        void handle(SshMsgKexEcdhInit message, MessageConnection<Message> from);
    }

    // Obfuscated string constant, decoded on class load.
    private static final String prefix = xorDecode(111, toXorChars(""));

    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'g';
        }
        return chars;
    }

    private static String xorDecode(int key, final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 42;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
