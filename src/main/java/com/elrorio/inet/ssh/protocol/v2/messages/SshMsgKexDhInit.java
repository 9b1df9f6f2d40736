package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.math.BigInteger;

public class SshMsgKexDhInit extends Message<SshMsgKexDhInit.Handler> {

    public final BigInteger e;

    public SshMsgKexDhInit(BigInteger e) {
        Preconditions.requireNonNull(e);
        this.e = e;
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
        return prefix + e + '}';
    }

    public interface Handler extends HandlerBase {
        void handle(SshMsgKexDhInit message, MessageConnection<Message> from);
    }

    // Obfuscated string constant, decoded on class load.
    private static final String prefix = xorDecode(109, toXorChars(""));

    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 24;
        }
        return chars;
    }

    private static String xorDecode(int key, final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
