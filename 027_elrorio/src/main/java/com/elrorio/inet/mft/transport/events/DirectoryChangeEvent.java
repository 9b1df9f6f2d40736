/*
 * Reports a move of the working directory. The starting directory stays in the inherited file
 * field and the target is kept in destination. Both path getters append the VFS separator, so old
 * and new paths compare in the same form. Handlers get the event through the nested Handler via
 * accept.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class DirectoryChangeEvent extends AbstractFileSystemEvent {
    
    /**
     * The directory moved to. getNewPath dereferences it, so it needs to be non-null.
     */
    private final VirtualFile destination;
    

    public DirectoryChangeEvent(EventContext context, Connection connection, Account account, VirtualFile file, boolean success, VirtualFile destination) {
        super(context, connection, account, file, success);
        this.destination = destination;
    }
    
    public String getPath() {
        return file.getPath() + VfsPaths.separator();
    }
    
    public String getNewPath() {
        return destination.getPath() + VfsPaths.separator();
    }

    /**
     * Empty when the destination is not a LocalVirtualFile, as with the inherited local path.
     */
    public String getNewLocalPath() {
        return localPath(destination);
    }

    /**
     * Casts the handler to the nested Handler; a handler of any other type throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }
    
    public static abstract class Handler implements EventHandler {

        public abstract void handle(DirectoryChangeEvent event);
        
    }
}
