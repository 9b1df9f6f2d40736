/*
 * Records a rename attempt. The original file stays in the inherited file field and the new one is
 * kept in newFile, so getName and getNewName give the before and after names. Handlers get it
 * through the nested Handler.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class FileRenameEvent extends AbstractFileSystemEvent {

    /**
     * The file after renaming. getNewName dereferences it, so it needs to be non-null.
     */
    private final VirtualFile newFile;
    

    public FileRenameEvent(EventContext context, Connection connection, Account account, VirtualFile file, boolean success, VirtualFile newFile) {
        super(context, connection, account, file, success);
        this.newFile = newFile;
    }

    /**
     * Only the name part; the inherited getCurrentDir still reflects the original file's parent.
     */
    public String getNewName() {
        return newFile.getName();
    }

    public VirtualFile getNewFile() {
        return newFile;
    }

    /**
     * Casts to this class's Handler; any other handler type throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }
    
    public static abstract class Handler implements EventHandler {

        public abstract void handle(FileRenameEvent event);
        
    }
}
