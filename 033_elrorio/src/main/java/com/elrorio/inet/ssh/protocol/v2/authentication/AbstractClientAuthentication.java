package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthBanner;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthSuccess;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.util.net.connection.MessageConnection;

public abstract class AbstractClientAuthentication implements ClientAuthentication, SshMsgUserAuthBanner.Handler {

    protected String banner;
    protected String bannerLanguageTag;

    public void handle(SshMsgUserAuthBanner msg, MessageConnection<Message> conn) {
        banner = msg.message;
        bannerLanguageTag = msg.languageTag;
    }

    public String banner() {
        return banner;
    }

    public String bannerLanguageTag() {
        return bannerLanguageTag;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[0])
                .append(banner)
                .append('\'')
                .append(strings[1])
                .append(bannerLanguageTag)
                .append('\'')
                .append('}')
                .toString();
    }

    protected void init(TransportConnection conn) {
        banner = null;
        bannerLanguageTag = null;
    }

    protected Message receive(TransportConnection conn) throws Exception {
        boolean b = retryLoop;
        Message msg;
        while (true) {
            msg = conn.read();
            if (intermediateMessage(msg)) {
                msg.accept(this, conn);
                msg = null;
            }
            if (msg == null) {
                continue;
            }
            if (b) {
                break;
            }
            break;
        }
        return msg;
    }

    protected boolean intermediateMessage(Message msg) {
        return msg.handlerClass().isAssignableFrom(getClass());
    }

    protected void assertSuccess(Message msg) throws PartialSuccessException, InvalidCredentialsException {
        if (msg instanceof SshMsgUserAuthSuccess) {
            return;
        }
        if (msg instanceof SshMsgUserAuthFailure && ((SshMsgUserAuthFailure) msg).partialSuccess) {
            throw new PartialSuccessException();
        }
        throw new InvalidCredentialsException();
    }

    private static final String[] strings = new String[]{
            clause(""),
            clause(""),
    };

    public static boolean retryLoop;

    // XOR-decodes an embedded string with a repeating 5-byte key
    private static String clause(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
