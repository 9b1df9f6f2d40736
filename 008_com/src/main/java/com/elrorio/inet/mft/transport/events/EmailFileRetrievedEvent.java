package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public final class EmailFileRetrievedEvent extends AbstractFileSystemEvent {

    private final long bytes;
    private final String recipient;

    public EmailFileRetrievedEvent(EventContext context, TransportAddress address, TransportAddress dest, String topDirectory, Account account, VirtualFile file, long bytes, String recipient) {
        super(context, address, dest, topDirectory, account, file, true);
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
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {
        public void handle(EmailFileRetrievedEvent event);
    }

    public static Resources getHelp() {
        return new Resources(EmailFileRetrievedEvent.helpText);
    }

    private static final String helpText =

        EmailFileRetrievedEvent.unscramble(
                        EmailFileRetrievedEvent.scrambleChars(""));

    private static char[] scrambleChars(String dirty) {
        char[] array = dirty.toCharArray();
		if (array.length < 2) {
			array[0] ^= (char) 0x18;
		}
		return array;
    }

    // XOR-decodes the characters in place with a five-value key
    private static String unscramble(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 3;
                    break;
                case 1:
                    c ^= 6;
                    break;
                case 2:
                    c ^= 53;
                    break;
                case 3:
                    c ^= 39;
                    break;
                default:
                    c ^= 24;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
