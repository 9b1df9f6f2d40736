package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.inet.ssh.protocol.messages.Message;

// Channel request relaying the terminal size
public class SshMsgChannelRequestWindowChange extends SshMsgChannelRequest<SshMsgChannelRequestWindowChange.Handler> {

    static {
        String[] res = new String[6];
        int off = 0;
        String ed = "";
        int len = ed.length();
        int lim = 51;
        int dex = -1;
        int key = 38;
        while (true) {
            dex++;
            res[off++] = decode(key, prepare(ed.substring(dex, dex + lim)));
            if ((dex += lim) < len) {
                lim = ed.charAt(dex);
                continue;
            }
            if (key == 82) {
                break;
            }
            // the second encoded block is decoded with another key
            ed = "";
            len = ed.length();
            lim = 22;
            dex = -1;
            key = 82;
        }
        strings = res;
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgChannelRequestWindowChange message, MessageConnection<Message> connection);
    }

    public final int terminalCharactersWidth;
    public final int terminalRowsHeight;
    public final int terminalPixelsWidth;
    public final int terminalPixelsHeight;

    public SshMsgChannelRequestWindowChange(int recipientChannel, int terminalCharactersWidth, int terminalRowsHeight, int terminalPixelsWidth, int terminalPixelsHeight) {
        super(recipientChannel, false);
        this.terminalCharactersWidth = terminalCharactersWidth;
        this.terminalRowsHeight = terminalRowsHeight;
        this.terminalPixelsWidth = terminalPixelsWidth;
        this.terminalPixelsHeight = terminalPixelsHeight;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return strings[0] + recipientChannel +
                (strings[3]) + wantReply +
                strings[1] + terminalCharactersWidth +
                (strings[5]) + terminalRowsHeight +
                strings[4] + terminalPixelsWidth +
                (strings[2]) + terminalPixelsHeight +
                '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the embedded strings
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 54;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

private static final String[] strings;
}
