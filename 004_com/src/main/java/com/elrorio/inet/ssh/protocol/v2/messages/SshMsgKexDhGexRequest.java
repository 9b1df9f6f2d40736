package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgKexDhGexRequest extends Message<SshMsgKexDhGexRequest.Handler> {

    public final int min;
    public final int n;
    public final int max;
    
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
    public void accept(Handler handler, Writer2<Message> responseWriter) {
        handler.handle(this, responseWriter);
    }

    public interface Handler extends HandlerBase {
        void handle(SshMsgKexDhGexRequest message, Writer2<Message> responseWriter);
    }

    @Override
    public String toString() {
        return strings[0] + min + strings[2] + n + strings[1] + max + '}';
    }

    // Encoded string constants used by toString, decoded on class load
    private static final String[] strings = new String[] {unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars(""))};

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 'H');
        }
        return chars;
    }

    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length - 1; i <= len; ++i) {
            switch (i % 5) {
                default: chars[i] = (char)(chars[i] ^ 'H'); break;
                case 0: chars[i] = (char)(chars[i] ^ 'P'); break;
                case 1: chars[i] = (char)(chars[i] ^ '~'); break;
                case 2: chars[i] = (char)(chars[i] ^ '9'); break;
                case 3: chars[i] = (char)(chars[i] ^ '^'); break;
            }
        }
        return new String(chars).intern();
    }
}
