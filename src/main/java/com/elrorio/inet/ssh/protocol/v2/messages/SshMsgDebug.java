package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

/**
 * Implements SSH_MSG_DEBUG packets.
 *
 */
public class SshMsgDebug extends Message<SshMsgDebug.Handler> {

    static {
        String[] res = new String[3];
        int off = 0;
        String ed = "";
        int len = ed.length();
        int lim = 11;
        int dex = -1;
        while (true) {
            dex++;
            res[off++] = decode(58, prepare(ed.substring(dex, dex + lim)));
            if ((dex += lim) >= len) {
                break;
            }
            lim = ed.charAt(dex);
        }
        strings = res;
    }

    /**
     * Message handler interface
     */
    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgDebug message, MessageConnection<Message> connection);
    }

    public final boolean alwaysDisplay;
    public final String message;
    public final String languageTag;

    /**
     * @param alwaysDisplay indicates that this message should always be displayed
     * @param message       debug message
     * @param languageTag   The language tag for this message
     */
    public SshMsgDebug(boolean alwaysDisplay, String message, String languageTag) {
        this.alwaysDisplay = alwaysDisplay;
        Preconditions.requireNonNull((Object) message);
        this.message = message;
        Preconditions.requireNonNull((Object) languageTag);
        this.languageTag = languageTag;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    /**
     * Invoke the handler's appropriate handle method
     *
     * @param handler    Handler instance
     * @param connection MessageConnection
     */
    @Override
    public void accept(Handler handler, MessageConnection<Message> connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return strings[1] + alwaysDisplay +
                (strings[0]) + message + '\'' +
                strings[2] + languageTag + '\'' +
                '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3b;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the embedded strings
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

private static final String[] strings;
}
