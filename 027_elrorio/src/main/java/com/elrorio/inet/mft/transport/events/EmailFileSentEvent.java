/*
 * Records a file sent by email, with the byte count and recipient added to the inherited account,
 * file and endpoints. The success flag is fixed at construction, so this event only describes a
 * completed send.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class EmailFileSentEvent extends AbstractFileSystemEvent {

    private final long bytes;
    /**
     * Stored as given; no check for null or empty.
     */
    private final String recipient;

    public EmailFileSentEvent(EventContext context, Connection connection, Account account, VirtualFile file, long bytes, String recipient) {
        // Passes true for success, so isSuccess on this event always returns true.
        super(context, connection, account, file, true);
        this.bytes = bytes;
        this.recipient = recipient;
    }

    public long getBytes() {
        return bytes;
    }
    
    public String getRecipient() {
		return recipient;
	}

    /**
     * Casts to this class's Handler; any other handler type throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }
    
    public static abstract class Handler implements EventHandler {

        public abstract void handle(EmailFileSentEvent event);

    }

}
