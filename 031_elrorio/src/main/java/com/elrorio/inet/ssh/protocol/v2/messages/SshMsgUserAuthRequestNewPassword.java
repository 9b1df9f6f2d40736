package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.Preconditions;
import com.elrorio.MessageWriter;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgUserAuthRequestNewPassword extends SshMsgUserAuthRequest<SshMsgUserAuthRequestNewPassword.Handler> {

    public final String oldPassword;
    public final String newPassword;

    public SshMsgUserAuthRequestNewPassword(String username, String serviceName, String oldPassword, String newPassword) {
        super(username, serviceName);
        Preconditions.checkNotNull((Object) oldPassword);
        this.oldPassword = oldPassword;
        Preconditions.checkNotNull((Object) newPassword);
        this.newPassword = newPassword;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageWriter<Message> writer) {
        handler.handle(this, writer);
    }

    public String toString() {
        return label;
    }

    public static interface Handler extends HandlerBase {

        void handle(SshMsgUserAuthRequestNewPassword message, MessageWriter<Message> writer);

    }

    private static final String label = decode(prepareChars(""));
    private static char[] prepareChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '/';
        }
        return chars;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '8';
                    break;
                case 1:
                    chars[i] ^= 0x12;
                    break;
                case 2:
                    chars[i] ^= 'q';
                    break;
                case 3:
                    chars[i] ^= 0xb;
                    break;
                default:
                    chars[i] ^= '/';
            }
        }
        return new String(chars).intern();
    }
}
