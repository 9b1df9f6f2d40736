/*
 * Records a finished upload attempt with its byte count. It can be built from raw endpoint values
 * or from a Connection; both paths fill the same fields. It also exposes an inherited
 * custom-attribute check as a form-data flag. Handlers get it through the nested Handler.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class FileUploadEvent extends AbstractFileSystemEvent {

    /**
     * Stored as passed; nothing here checks it against the file size or for a negative value.
     */
    private final long bytes;

    /**
     * For callers that have the address and port values but no Connection object.
     */
    public FileUploadEvent(EventContext context, String localAddress, int localPort, String remoteAddress, int remotePort,
                               Account account, VirtualFile file, boolean success, long bytes) {
        super(context, localAddress, localPort, remoteAddress, remotePort, account, file, success);
        this.bytes = bytes;
    }

    public FileUploadEvent(EventContext context, Connection connection, Account account, VirtualFile file, boolean success, long bytes) {
        super(context, connection, account, file, success);
        this.bytes = bytes;
    }
    
    public long getBytes() {
        return bytes;
    }

	/**
	 * Returns the result of the inherited isCustomAttributePresent check unchanged.
	 */
	public boolean isFormDataFound() {
		return isCustomAttributePresent();
	}
    
    /**
     * Casts to this class's Handler; any other handler type throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }
    
    public static abstract class Handler implements EventHandler {

        public abstract void handle(FileUploadEvent event);

    }
}
