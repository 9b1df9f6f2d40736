package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public class FileDownloadEvent extends AbstractFileSystemEvent {

    private final long bytes;

    public FileDownloadEvent(EventContext context, TransportAddress address, TransportAddress dest, String topDirectory, Account account, VirtualFile file, long bytes, boolean success) {
        super(context, address, dest, topDirectory, account, file, success);
        this.bytes = bytes;
    }

    public long getBytes() {
        return bytes;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {
        public void handle(FileDownloadEvent event);
    }

    public static Resources getHelp() {
        return new Resources(FileDownloadEvent.helpText);
    }

    private static final String helpText =

        FileDownloadEvent.unscramble(
                             FileDownloadEvent.scrambleChars(""));

    private static char[] scrambleChars(String dirty) {
        char[] array = dirty.toCharArray();
		if (array.length < 2) {
			array[0] ^= (char) 0xa;
		}
		return array;
    }

    // XOR-decodes the characters in place with a five-value key
    private static String unscramble(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 24;
                    break;
                case 1:
                    c ^= 8;
                    break;
                case 2:
                    c ^= 16;
                    break;
                case 3:
                    c ^= 17;
                    break;
                default:
                    c ^= 10;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
