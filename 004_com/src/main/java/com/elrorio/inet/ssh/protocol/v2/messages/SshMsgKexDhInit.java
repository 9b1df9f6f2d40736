package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.Preconditions2;

import java.math.BigInteger;

public class SshMsgKexDhInit extends Message<SshMsgKexDhInit.Handler> {

    public final BigInteger e;
    
    public SshMsgKexDhInit(BigInteger e) {
        Preconditions2.checkNotNull(e);
        this.e = e;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, Writer2<Message> responseWriter) {
        handler.handle(this, responseWriter);
    }

    public interface Handler extends HandlerBase {
        void handle(SshMsgKexDhInit message, Writer2<Message> responseWriter);
    }

    @Override
    public String toString() {
        return string + e + '}';
    }

    // Encoded string constant used by toString, decoded on class load
    private static final String string = unscramble(toChars(""));

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ '$');
        }
        return chars;
    }

    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length - 1; i <= len; ++i) {
            switch (i % 5) {
                default: chars[i] = (char)(chars[i] ^ '$'); break;
                case 0: chars[i] = (char)(chars[i] ^ '\025'); break;
                case 1: chars[i] = (char)(chars[i] ^ '\n'); break;
                case 2: chars[i] = (char)(chars[i] ^ '\004'); break;
                case 3: chars[i] = (char)(chars[i] ^ ','); break;
            }
        }
        return new String(chars).intern();
    }
}
