package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.Preconditions2;

public class SshMsgIgnore extends Message<SshMsgIgnore.Handler> {

   public final byte[] data;
    
    public SshMsgIgnore(byte[] data) {
        Preconditions2.checkNotNull(data);
        this.data = data;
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
        void handle(SshMsgIgnore message, Writer2<Message> responseWriter);
    }

    @Override
    public String toString() {
        return string + data.length + '}';
    }

    // Encoded string constant used by toString, decoded on class load
    private static final String string = unscramble(toChars(""));

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 'c');
        }
        return chars;
    }

    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length - 1; i <= len; ++i) {
            switch (i % 5) {
                default: chars[i] = (char)(chars[i] ^ 'c'); break;
                case 0: chars[i] = (char)(chars[i] ^ '.'); break;
                case 1: chars[i] = (char)(chars[i] ^ 'L'); break;
                case 2: chars[i] = (char)(chars[i] ^ '\b'); break;
                case 3: chars[i] = (char)(chars[i] ^ 'z'); break;
            }
        }
        return new String(chars).intern();
    }
}
