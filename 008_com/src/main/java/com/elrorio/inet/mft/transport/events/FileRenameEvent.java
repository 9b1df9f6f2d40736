package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public class FileRenameEvent extends AbstractFileSystemEvent {

    private final VirtualFile destination;

    public FileRenameEvent(EventContext context, TransportAddress address, TransportAddress dest, String topDirectory, Account account, VirtualFile source, VirtualFile destination, boolean success) {
        super(context, address, dest, topDirectory, account, source, success);
        this.destination = destination;
    }

    public String getNewName() {
        return destination.getName();
    }

    public String getNewDir() {
        return parent(destination);
    }

    public VirtualFile getDestination() {
        return destination;
    }

    public String getNewLocalPath() {
        return localPath(destination);
    }

    public String getNewLocalDir() {
        String localPath = getNewLocalPath();
        return localPath.length() > 0 ? new File(localPath).getParent() : "";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public static interface Handler extends EventHandler {
        public void handle(FileRenameEvent event);
    }

    public static Resources getHelp() {
        return new Resources(FileRenameEvent.helpText);
    }

    private static final String helpText =

        FileRenameEvent.unscramble(
                             FileRenameEvent.scrambleChars(""));

    private static char[] scrambleChars(String dirty) {
        char[] array = dirty.toCharArray();
		if (array.length < 2) {
			array[0] ^= (char) 0x4e;
		}
		return array;
    }

    // XOR-decodes the characters in place with a five-value key
    private static String unscramble(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 29;
                    break;
                case 1:
                    c ^= 38;
                    break;
                case 2:
                    c ^= 42;
                    break;
                case 3:
                    c ^= 63;
                    break;
                default:
                    c ^= 78;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
