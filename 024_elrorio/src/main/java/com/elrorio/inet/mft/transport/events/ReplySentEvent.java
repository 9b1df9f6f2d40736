package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.ReplyMessage;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class ReplySentEvent extends AbstractTransportEvent {

    public static Resources getHelp() {
        return new Resources(helpResource);
    }

    private final Account account;
    private final ReplyMessage message;

    public ReplySentEvent(EventContext eventContext, Connection connection, Account account, ReplyMessage message) {
        super(eventContext, connection, "");
        this.account = account;
        this.message = message;
    }

    public String getUsername() {
        return account != null ? account.getLogin() : "";
    }

    public String getUsernameEmail() {
        return account != null ? account.getEmailAddress() : "";
    }

    public String getUsernameName() {
        return account != null ? account.getUsername() : "";
    }

    public String getReply() {
        return message.getName();
    }

    public String getParameters() {
        return message.getParametersString();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }


    private static final String helpResource = xorDecode(xorSeed(""));

    private static char[] xorSeed(String seedString) {
        final char[] seedChars = seedString.toCharArray();
        final int seedLength = seedChars.length;
        if (seedLength < 2) {
            seedChars[0] = (char)(seedChars[0] ^ 0x6B);
        }
        return seedChars;
    }

    private static String xorDecode(char[] seedChars) {
        final char[] decodedChars = seedChars;
        final int decodedLength = decodedChars.length;
        final int decodeKeyCount = 5;
        for (int i = 0, limit = decodedLength; i < limit; ++i) {
            final int decodeKey = i % decodeKeyCount;
            final int xorValue;
            switch (decodeKey) {
                case 0: xorValue = 36; break;
                case 1: xorValue = 56; break;
                case 2: xorValue = 56; break;
                case 3: xorValue = 78; break;
                default: xorValue = 107; break;
            }
            decodedChars[i] ^= xorValue;
        }
        return new String(decodedChars).intern();
    }

    public static interface Handler extends EventHandler {

        public void handle(ReplySentEvent event);
    }
}
