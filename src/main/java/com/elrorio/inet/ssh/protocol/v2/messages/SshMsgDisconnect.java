package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

/**
 * Implements SSH_MSG_DISCONNECT packets.
 *
 */
public class SshMsgDisconnect extends Message<SshMsgDisconnect.Handler> {

    static {
        String[] res = new String[3];
        int off = 0;
        String ed = "";
        int len = ed.length();
        int lim = 15;
        int dex = -1;
        while (true) {
            dex++;
            res[off++] = decode(74, prepare(ed.substring(dex, dex + lim)));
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
        void handle(SshMsgDisconnect message, MessageConnection<Message> connection);
    }

    public final int reasonCode;
    public final String description;
    public final String languageTag;

    /**
     * @param reasonCode code indicating why the connection is closed
     * @param description   human readable disconnect reason
     * @param languageTag   The language tag for this message
     */
    public SshMsgDisconnect(int reasonCode, String description, String languageTag) {
        this.reasonCode = reasonCode;
        Preconditions.requireNonNull((Object) description);
        this.description = description;
        Preconditions.requireNonNull((Object) languageTag);
        this.languageTag = languageTag;
    }

    public SshMsgDisconnect(DisconnectReason reasonCode, String description, String languageTag) {
        this(reasonCode.code, description, languageTag);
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
        return strings[2] + reasonCode +
                (strings[0]) + description + '\'' +
                strings[1] + languageTag + '\'' +
                '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the embedded strings
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 59;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

private static final String[] strings;
}
