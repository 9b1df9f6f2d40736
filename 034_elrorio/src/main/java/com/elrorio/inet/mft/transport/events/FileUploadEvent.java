package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class FileUploadEvent extends AbstractFileSystemEvent {

    private final long bytes;

    public FileUploadEvent(EventContext context, Connection connection, Account account, VirtualFile file, boolean success, long bytes) {

        super (context, connection, account, file, success);
        
        this.bytes = bytes;
    }

    public long getBytes() {
        return bytes;
    }

    public boolean isFormDataFound() {
        return isCustomAttributePresent();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((FileUploadEvent$Handler) handler).handle(this);
    }
}
