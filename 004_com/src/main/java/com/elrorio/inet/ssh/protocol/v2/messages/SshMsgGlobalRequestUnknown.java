package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Writer2;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.Preconditions2;
import com.elrorio.HexFormatter;

public class SshMsgGlobalRequestUnknown extends SshMsgGlobalRequest<SshMsgGlobalRequestUnknown.Handler> {

    public final String requestName;
    public final byte[] data;
    
    public SshMsgGlobalRequestUnknown(String requestName, boolean wantReply, byte[] data) {
        super(wantReply);
        Preconditions2.checkNotNull((Object) requestName);
        this.requestName = requestName;
        Preconditions2.checkNotNull(data);
        this.data = data;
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
        void handle(SshMsgGlobalRequestUnknown message, Writer2<Message> messageWriter);
    }

    @Override
    public String toString() {
        return strings[2] + requestName + '\'' + strings[1] + wantReply + strings[0] + HexFormatter.toHex(data) + '}';
    }

    // Encoded string constants used by toString, decoded on class load
    private static final String[] strings = new String[] {unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars(""))};

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ '?');
        }
        return chars;
    }

    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length - 1; i <= len; ++i) {
            switch (i % 5) {
                default: chars[i] = (char)(chars[i] ^ '?'); break;
                case 0: chars[i] = (char)(chars[i] ^ '\020'); break;
                case 1: chars[i] = (char)(chars[i] ^ '1'); break;
                case 2: chars[i] = (char)(chars[i] ^ 'A'); break;
                case 3: chars[i] = (char)(chars[i] ^ 'I'); break;
            }
        }
        return new String(chars).intern();
    }
}
