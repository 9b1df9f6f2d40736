/*
 * Reports the start of a write to a virtual file for an account, dispatched through accept to a
 * FileWriteStartedEvent.Handler.
 */
package com.elrorio.inet.vfs.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class FileWriteStartedEvent extends FileSystemEvent {

    public FileWriteStartedEvent(EventContext context, Account accontext, VirtualFile file) {
        // The constructor takes no outcome, so success is always true for this event.
        super(context, accontext, file, true);
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(FileWriteStartedEvent event);
    }

}
