package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public class FileDeleteEvent extends AbstractFileSystemEvent {
    public FileDeleteEvent(EventContext context, TransportAddress address, TransportAddress dest, String topDirectory, Account account, VirtualFile file, boolean success) {
        super(context, address, dest, topDirectory, account, file, success);
    }

	@Override
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}

	public static interface Handler extends EventHandler {
	    public void handle(FileDeleteEvent event);
    }

    public static Resources getHelp() {
        return new Resources(FileDeleteEvent.helpText);
    }

    private static final String helpText =

        FileDeleteEvent.unscramble(
                        FileDeleteEvent.scrambleChars(""));

    private static char[] scrambleChars(String dirty) {
        char[] array = dirty.toCharArray();
		if (array.length < 2) {
			array[0] ^= (char) 0x78;
		}
		return array;
    }

    // XOR-decodes the characters in place with a five-value key
    private static String unscramble(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 66;
                    break;
                case 1:
                    c ^= 11;
                    break;
                case 2:
                    c ^= 121;
                    break;
                case 3:
                    c ^= 95;
                    break;
                default:
                    c ^= 120;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
