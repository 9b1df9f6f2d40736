package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;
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

    // Shared control-flow counter.
    public static int counter;

    private static final String[] STRINGS = {xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    public AbstractClientAuthentication(MessageCodec.Factory codecFactory) {
        Preconditions2.checkNotNull(codecFactory);
        this.codecFactory = codecFactory;
    }
    
    @Override
    public void handle(SshMsgUserAuthBanner message, Writer2<Message> writer) {
        this.banner = message.message;
        this.bannerLanguageTag = message.languageTag;
    }
    
    public String banner() {
        return banner;
    }
    
    public String bannerLanguageTag() {
        return bannerLanguageTag;
    }

    @Override
    public String toString() {
        return STRINGS[1] + banner + '\'' + STRINGS[0] + bannerLanguageTag + '\'' + '}';
    }

    private static char[] toXorChars(final String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String xorDecode(final char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            int pad = 0;
            switch (i % 5) {
                case 0: pad = 30; break;
                case 1: pad = 92; break;
                case 2: pad = 58; break;
                case 3: pad = 111; break;
                default: pad = 54; break;
            }
            encoded[i] = (char) (encoded[i] ^ pad);
        }
        return new String(encoded).intern();
    }
    
    protected void init(TransportConnection transport) {
        banner = null;
        bannerLanguageTag = null;
    }

    protected Message receive(TransportConnection transport) throws Exception {
        Message message;
        do {
            message = transport.read();
            if (intermediateMessage(message)) {
                message.accept(this, transport);
                message = null;
            }
        } while (message == null);
        return message;
    }
    
    protected boolean intermediateMessage(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }

    protected void assertSuccess(Message message) throws PartialSuccessException, InvalidCredentialsException {
        if (message instanceof SshMsgUserAuthSuccess) {
            return;
        }
        if (message instanceof SshMsgUserAuthFailure && ((SshMsgUserAuthFailure) message).partialSuccess) {
            throw new PartialSuccessException();
        }
        throw new InvalidCredentialsException();
    }
}
