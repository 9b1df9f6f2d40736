package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class EmailFileSentEvent extends AbstractFileSystemEvent {

    public static Resources getHelp() {
        return new Resources(helpResource);
    }

    private final long bytes;
    private final String recipient;

    public EmailFileSentEvent(EventContext eventContext, Connection connection, Account account, VirtualFile file, long bytes, String recipient) {
        super(eventContext, connection, account, file, true);
        this.bytes = bytes;
        this.recipient = recipient;
    }

    public long getBytes() {
        return bytes;
    }

    public String getRecipient() {
        return recipient;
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
            seedChars[0] = (char)(seedChars[0] ^ 0x78);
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
                case 0: xorValue = 98; break;
                case 1: xorValue = 30; break;
                case 2: xorValue = 15; break;
                case 3: xorValue = 115; break;
                default: xorValue = 120; break;
            }
            decodedChars[i] ^= xorValue;
        }
        return new String(decodedChars).intern();
    }

    public static interface Handler extends EventHandler {

        public void handle(EmailFileSentEvent event);
    }
}
