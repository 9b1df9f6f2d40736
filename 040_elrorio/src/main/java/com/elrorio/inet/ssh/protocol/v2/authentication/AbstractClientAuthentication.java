package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthBanner;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthSuccess;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.util.Checks;
import com.elrorio.util.net.messaging.HandlerContext;

public abstract class AbstractClientAuthentication implements ClientAuthentication, SshMsgUserAuthBanner.Handler {

    
    private static int[] state;
    public static void setState(final int[] state){
    	AbstractClientAuthentication.state = state;
    }
    public static int[] getState(){
    	return AbstractClientAuthentication.state;
    }
    static {
    	setState(null);
    }
    
    protected final MessageCodec.Factory codecFactory;
    protected String banner;
    protected String bannerLanguageTag;

    private static final String[] TEXTS;

    // decodes the obfuscated texts used by toString
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0015';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 84;
                        break;
                    case 3:
                        mask = 114;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (70 ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        TEXTS = strings;
    }

    public AbstractClientAuthentication(MessageCodec.Factory codecFactory) {
        Checks.checkNotNull(codecFactory);
        this.codecFactory = codecFactory;
    }

    @Override
    public void handle(SshMsgUserAuthBanner message, HandlerContext<Message> context) {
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
        return new StringBuilder()
                .append(TEXTS[1]).append(banner).append('\'')
                .append(TEXTS[0]).append(bannerLanguageTag).append('\'')
                .append('}').toString();
    }

    protected void init(TransportConnection connection) {
        this.banner = null;
        this.bannerLanguageTag = null;
    }

    protected Message receive(TransportConnection connection) throws Exception {
        int[] stateCheck = getState();
        while (true) {
            Message message = connection.read();
            if (intermediateMessage(message)) {
                message.accept(this, connection);
                message = null;
            }
            if (message != null) {
                if (stateCheck == null) {
                    return message;
                }
                message.accept(this, connection);
            }
        }
    }

    protected boolean intermediateMessage(Message message) {
        return message.handlerClass().isAssignableFrom(getClass());
    }

    protected void assertSuccess(Message message) throws ClientAuthentication.PartialSuccessException, ClientAuthentication.InvalidCredentialsException {
    	int[] stateCheck = getState();
        boolean matched = message instanceof SshMsgUserAuthSuccess;
        if (stateCheck == null) {
            if (matched) {
                return;
            }
            matched = message instanceof SshMsgUserAuthFailure;
        }
        if (matched) {
            SshMsgUserAuthFailure failureMessage = (SshMsgUserAuthFailure) message;
            if (failureMessage.partialSuccess) {
                throw new ClientAuthentication.PartialSuccessException();
            }
        }
        throw new ClientAuthentication.InvalidCredentialsException();
    }

}
