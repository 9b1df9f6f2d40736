package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class FileUploadAbortedEvent extends AbstractFileSystemEvent {

    public static Resources getHelp() {
        return new Resources(helpResource);
    }

    public FileUploadAbortedEvent(EventContext eventContext, Connection connection, Account account, VirtualFile file, boolean successful) {
        super(eventContext, connection, account, file, successful);
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((FileUploadAbortedEvent.Handler)eventHandler).handle(this);
    }


    private static final String helpResource = xorDecode(xorSeed(""));

    private static char[] xorSeed(String seedString) {
        final char[] seedChars = seedString.toCharArray();
        final int seedLength = seedChars.length;
        if (seedLength < 2) {
            seedChars[0] = (char)(seedChars[0] ^ 0x61);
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
                case 0: xorValue = 58; break;
                case 1: xorValue = 74; break;
                case 2: xorValue = 127; break;
                case 3: xorValue = 84; break;
                default: xorValue = 97; break;
            }
            decodedChars[i] ^= xorValue;
        }
        return new String(decodedChars).intern();
    }

    public static interface Handler extends EventHandler {

        public void handle(FileUploadAbortedEvent event);
    }
}
