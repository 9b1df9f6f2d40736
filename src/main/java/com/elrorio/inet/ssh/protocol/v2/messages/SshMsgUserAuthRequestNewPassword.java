package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class SshMsgUserAuthRequestNewPassword extends SshMsgUserAuthRequest<SshMsgUserAuthRequestNewPassword.Handler> {

    public final String oldPassword;
    public final String newPassword;

    public SshMsgUserAuthRequestNewPassword(String username, String serviceName, String oldPassword, String newPassword) {
        super(username, serviceName);
        Preconditions.requireNonNull((Object) oldPassword);
        this.oldPassword = oldPassword;
        Preconditions.requireNonNull((Object) newPassword);
        this.newPassword = newPassword;
    }

    @Override
    public Class handlerClass() {
        return Handler.class;
    }

    @Override
    public void accept(Handler handler, MessageConnection<Message> ctx) {
        handler.handle(this, ctx);
    }


    public interface Handler extends Message.HandlerBase {

        void handle(SshMsgUserAuthRequestNewPassword msg, MessageConnection<Message> ctx);
    }

    @Override
    public String toString() {


        return message ;
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 35);
        }

        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;

        for(int i = 0; length > i; ++i) {

            int maskedIndex = switch (i % 7) {
                case 0 -> chars[i] ^ key ^ 8;
                case 1 -> chars[i] ^ key ^ 95;
                case 2 -> chars[i] ^ key ^ 1;
                case 3 -> chars[i] ^ key ^ 4;
                case 4 -> chars[i] ^ key ^ 59;
                case 5 -> chars[i] ^ key ^ 114;
                default -> chars[i] ^ key ^ 35;
            };
            chars[i] = (char) maskedIndex;
        }

        return (new String(chars)).intern();
    }

    private static final String message = decode(88, toXorChars(""));


}
