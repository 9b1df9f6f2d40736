/*
 * Reports a rename of a virtual file for an account, pairing the source file kept by
 * FileSystemEvent with a required destination file.
 */
package com.elrorio.inet.vfs.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class FileRenamedEvent extends FileSystemEvent {

    private final VirtualFile destinationFile;

    public FileRenamedEvent(EventContext eventContext, Account account, VirtualFile file, VirtualFile destinationFile, boolean success) {

        super(eventContext, account, file, success);

        // A null destination fails here even when success is false, so callers must supply the
        // target for failed renames too.
        Assert.notNull(destinationFile);

        this.destinationFile = destinationFile;
    }

    public VirtualFile getDestinationFile() {
        return destinationFile;
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }


    public interface Handler extends EventHandler {
        void handle(FileRenamedEvent event);
    }
}
