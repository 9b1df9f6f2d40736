package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public final class EmailFileSentEvent extends AbstractFileSystemEvent {

    private final long bytes;
    private final String recipient;

    public EmailFileSentEvent(EventContext context, TransportAddress address, TransportAddress dest, String topDirectory, Account account, VirtualFile file, long bytes, String recipient) {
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
        public void handle(EmailFileSentEvent event);
    }

    public static Resources getHelp() {
        return new Resources(EmailFileSentEvent.helpText);
    }

    private static final String helpText =

        EmailFileSentEvent.unscramble(
                        EmailFileSentEvent.scrambleChars(""));

    private static char[] scrambleChars(String dirty) {
        char[] array = dirty.toCharArray();
		if (array.length < 2) {
			array[0] ^= (char) 0x33;
		}
		return array;
    }

    // XOR-decodes the characters in place with a five-value key
    private static String unscramble(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 118;
                    break;
                case 1:
                    c ^= 90;
                    break;
                case 2:
                    c ^= 13;
                    break;
                case 3:
                    c ^= 5;
                    break;
                default:
                    c ^= 51;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
