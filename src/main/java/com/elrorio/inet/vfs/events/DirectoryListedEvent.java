/*
 * Reports a directory listing request for an account, carrying only the account, file and success
 * flag that FileSystemEvent stores.
 */
package com.elrorio.inet.vfs.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class DirectoryListedEvent extends FileSystemEvent {

    public DirectoryListedEvent(EventContext context, Account account, VirtualFile file, boolean success) {
        super(context, account, file, success);
    }

    /**
     * Only a handler that implements the nested DirectoryListedEvent.Handler passes this cast.
     */
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(DirectoryListedEvent event);
    }
}
