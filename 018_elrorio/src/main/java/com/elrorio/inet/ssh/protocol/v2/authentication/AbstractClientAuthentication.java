package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.MessageConnection;
import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthBanner;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthSuccess;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;

public abstract class AbstractClientAuthentication implements ClientAuthentication, SshMsgUserAuthBanner.Handler {

    protected final MessageCodec.Factory codecFactory;

    protected String banner;
    protected String bannerLanguageTag;

    public AbstractClientAuthentication(MessageCodec.Factory codecFactory) {
        Preconditions.requireNonNull(codecFactory);
        this.codecFactory = codecFactory;
    }

    @Override
    public void handle(SshMsgUserAuthBanner message, MessageConnection<Message> connection) {
        banner = message.message;
        bannerLanguageTag = message.languageTag;
    }

    public String banner() {
        return banner;
    }

    public String bannerLanguageTag() {
        return bannerLanguageTag;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(labels[0]);
        builder.append(banner);
        builder.append('\'');
        builder.append(labels[1]);
        builder.append(bannerLanguageTag);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }

    protected void init(TransportConnection transportConnection) {
        banner = null;
        bannerLanguageTag = null;
    }

    protected Message receive(TransportConnection connection) throws Exception {
        Message message;
        do {
            message = connection.read();
            if (intermediateMessage(message)) {
                message.accept(this, connection);
                message = null;
            }
        }
        while (message == null);
        return message;
    }

    protected boolean intermediateMessage(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }

    protected void assertSuccess(Message message) throws ClientAuthentication.PartialSuccessException, ClientAuthentication.InvalidCredentialsException {
        if (!(message instanceof SshMsgUserAuthSuccess)) {
            if (message instanceof SshMsgUserAuthFailure) {
                SshMsgUserAuthFailure failure = (SshMsgUserAuthFailure) message;
                if (failure.partialSuccess) {
                    throw new ClientAuthentication.PartialSuccessException();
                }
            }
            throw new ClientAuthentication.InvalidCredentialsException();
        }
    }

    private static int[] flags;

    public static void setFlags(int[] newFlags) {
        flags = newFlags;
    }

    public static int[] flags() {
        return flags;
    }

    private static final String[] labels;
    // decodes the length-prefixed string table
    static {
        int i = 0;
        int j = -1;
        String[] decoded = new String[2];
        setFlags(null);
        String raw = "";
        int rawLen = raw.length();
        char step = 38;
        for (;;) {
            ++j;
            decoded[i++] = decodeString(84, decodeChars(raw.substring(j, j + step)));

            j += step;
            if (j >= rawLen) break;
            step = raw.charAt(j);
        }
        labels = decoded;
    }

private static char[] decodeChars(String s) {
        int l = s.length();
        char[] c = s.toCharArray();
        if (l < 2) c[0] = (char) (c[0] ^ 0x75);
        return c;
    }

    private static String decodeString(int k, char[] c) {
        int l = c.length;
        for (int i = 0; l > i; i++) {
            int j = c[i];
            switch (i % 7) {
                case 0: j = j ^ k ^ 0xa;          break;
                case 1: j = j ^ k ^ 0x37;          break;
                case 2: j = j ^ k ^ 0x3a;          break;
                case 3: j = j ^ k ^ 0x42;          break;
                case 4: j = j ^ k ^ 0x34;          break;
                case 5: j = j ^ k ^ 0x39;          break;
                default: j = j ^ k ^ 0x75;
            }
            c[i] = (char) j;
        }
        return new String(c).intern();
    }
}
