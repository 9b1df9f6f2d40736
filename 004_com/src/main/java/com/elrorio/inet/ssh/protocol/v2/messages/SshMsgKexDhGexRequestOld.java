package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgKexDhGexRequestOld extends Message<SshMsgKexDhGexRequestOld.Handler> {

    public final int n;
    
    public SshMsgKexDhGexRequestOld(int n) {
        this.n = n;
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
        void handle(SshMsgKexDhGexRequestOld message, Writer2<Message> responseWriter);
    }

    @Override
    public String toString() {
        return string + n + '}';
    }

    // Encoded string constant used by toString, decoded on class load
    private static final String string = unscramble(toChars(""));

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 'R');
        }
        return chars;
    }

    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length - 1; i <= len; ++i) {
            switch (i % 5) {
                default: chars[i] = (char)(chars[i] ^ 'R'); break;
                case 0: chars[i] = (char)(chars[i] ^ '5'); break;
                case 1: chars[i] = (char)(chars[i] ^ 'j'); break;
                case 2: chars[i] = (char)(chars[i] ^ '\177'); break;
                case 3: chars[i] = (char)(chars[i] ^ 'e'); break;
            }
        }
        return new String(chars).intern();
    }
}
