package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

import java.util.Map;

public class FileUploadEvent extends AbstractFileSystemEvent {

    private final long bytes;

    public FileUploadEvent(EventContext context, TransportAddress address, TransportAddress dest, String topDirectory, Account account, VirtualFile file, long bytes, Map<String,Object> params, boolean success) {
        super(context, address, dest, topDirectory, account, file, success);
        this.bytes = bytes;
        setAttributes(params);
    }

    public long getBytes() {
        return bytes;
    }

    public boolean isFormDataFound() {
        return isCustomAttributePresent();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {
        public void handle(FileUploadEvent event);
    }

    public static Resources getHelp() {
        return new Resources(FileUploadEvent.helpText);
    }

    private static final String helpText =

        FileUploadEvent.unscramble(
                             FileUploadEvent.scrambleChars(""));

    private static char[] scrambleChars(String dirty) {
        char[] array = dirty.toCharArray();
		if (array.length < 2) {
			array[0] ^= (char) 0x4b;
		}
		return array;
    }

    // XOR-decodes the characters in place with a five-value key
    private static String unscramble(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 54;
                    break;
                case 1:
                    c ^= 86;
                    break;
                case 2:
                    c ^= 17;
                    break;
                case 3:
                    c ^= 28;
                    break;
                default:
                    c ^= 75;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
