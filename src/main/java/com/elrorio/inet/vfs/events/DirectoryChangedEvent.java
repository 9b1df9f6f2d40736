/*
 * Reports a directory change for an account, pairing the file kept by FileSystemEvent with a
 * required destination file; accept routes it to a DirectoryChangedEvent.Handler.
 */
package com.elrorio.inet.vfs.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class DirectoryChangedEvent extends FileSystemEvent {

    private final VirtualFile destination;

    public DirectoryChangedEvent(EventContext context, Account account, VirtualFile file, VirtualFile destination, boolean success) {

        super(context, account, file, success);

        // The base constructor has already checked the account and file, so this check covers only
        // the extra destination, and it applies even when success is false.
        Assert.notNull(destination);

        this.destination = destination;
    }

    public VirtualFile getDestination() {
        return destination;
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(DirectoryChangedEvent event);
    }
}
