package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public class FileUploadStartedEvent extends AbstractFileSystemEvent {

    public FileUploadStartedEvent(EventContext context, TransportAddress address, TransportAddress dest, String topDirectory, Account account, VirtualFile file, boolean success) {
        super(context, address, dest, topDirectory, account, file, success);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {
        public void handle(FileUploadStartedEvent event);
    }

    public static Resources getHelp() {
        return new Resources(FileUploadStartedEvent.helpText);
    }

    private static final String helpText =

        FileUploadStartedEvent.unscramble(
                             FileUploadStartedEvent.scrambleChars(""));

    private static char[] scrambleChars(String dirty) {
        char[] array = dirty.toCharArray();
		if (array.length < 2) {
			array[0] ^= (char) 0x60;
		}
		return array;
    }

    // XOR-decodes the characters in place with a five-value key
    private static String unscramble(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 46;
                    break;
                case 1:
                    c ^= 66;
                    break;
                case 2:
                    c ^= 17;
                    break;
                case 3:
                    c ^= 103;
                    break;
                default:
                    c ^= 96;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
