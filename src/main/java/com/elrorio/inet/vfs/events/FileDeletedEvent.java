/*
 * Reports a deletion on a virtual file for an account, with a flag telling handlers whether the
 * deleted entry was a directory.
 */
package com.elrorio.inet.vfs.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class FileDeletedEvent extends FileSystemEvent {

    private final boolean directory;

    public FileDeletedEvent(EventContext context, Account account, VirtualFile file, boolean directory, boolean success) {

        super(context, account, file, success);

        // The directory flag is stored as given; nothing here checks it against the file.
        this.directory = directory;
    }

    public boolean isDirectory() {
        return directory;
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(FileDeletedEvent event);
    }

}
