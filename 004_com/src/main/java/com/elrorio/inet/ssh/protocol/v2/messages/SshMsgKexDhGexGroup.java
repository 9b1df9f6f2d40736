package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.Preconditions2;

import java.math.BigInteger;

public class SshMsgKexDhGexGroup extends Message<SshMsgKexDhGexGroup.Handler> {

    public final BigInteger p;
    public final BigInteger g;
    
    public SshMsgKexDhGexGroup(BigInteger p, BigInteger g) {
        Preconditions2.checkNotNull(p);
        this.p = p;
        Preconditions2.checkNotNull(g);
        this.g = g;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> messageWriter) {
        handler.handle(this, messageWriter);
    }

    public interface Handler extends HandlerBase {
        void handle(SshMsgKexDhGexGroup message, Writer2<Message> messageWriter);
    }

    @Override
    public String toString() {
        return strings[1] + p + strings[0] + g + '}';
    }

    // Encoded string constants used by toString, decoded on class load
    private static final String[] strings = new String[] {unscramble(toChars("")), unscramble(toChars(""))};

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ '\t');
        }
        return chars;
    }

    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length - 1; i <= len; ++i) {
            switch (i % 5) {
                default: chars[i] = (char)(chars[i] ^ '\t'); break;
                case 0: chars[i] = (char)(chars[i] ^ '\027'); break;
                case 1: chars[i] = (char)(chars[i] ^ 'q'); break;
                case 2: chars[i] = (char)(chars[i] ^ '\037'); break;
                case 3: chars[i] = (char)(chars[i] ^ '\003'); break;
            }
        }
        return new String(chars).intern();
    }
}
