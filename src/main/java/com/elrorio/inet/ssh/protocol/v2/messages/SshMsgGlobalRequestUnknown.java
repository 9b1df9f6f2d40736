package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.HexCodec;
import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

// Holds an SSH_MSG_GLOBAL_REQUEST of an unrecognized request type
public class SshMsgGlobalRequestUnknown extends SshMsgGlobalRequest<SshMsgGlobalRequestUnknown.Handler> {

    static {
        String[] res = new String[3];
        int j = 0;
        String decoded = "";
        int len = decoded.length();
        int chunk = 7;
        int i = -1;
        while (true) {
            i++;
            res[j++] = decode(93, prepare(decoded.substring(i, i + chunk)));
            if ((i += chunk) >= len) {
                break;
            }
            chunk = decoded.charAt(i);
        }
        strings = res;
    }

    public interface Handler extends Message.HandlerBase {
        void handle(SshMsgGlobalRequestUnknown message, MessageConnection<Message> connection);
    }

    public final String requestName;
    public final byte[] data;

    public SshMsgGlobalRequestUnknown(String requestName, boolean wantReply, byte[] data) {
        super(wantReply);
        Preconditions.requireNonNull((Object) requestName);
        this.requestName = requestName;
        Preconditions.requireNonNull(data);
        this.data = data;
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
        return strings[2] + requestName + '\'' +
                (strings[1]) + wantReply +
                strings[0] + HexCodec.toHex(data) +
                '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the embedded strings
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 30;
                    break;
                case 3:
                    mask = 70;
                    break;
                case 4:
                    mask = 99;
                    break;
                case 5:
                    mask = 96;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

private static final String[] strings;
}
