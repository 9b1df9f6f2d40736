/*
 * Reports a file retrieved in connection with an email recipient. It adds the byte count and the
 * recipient to the file-system base's data and dispatches to EmailFileRetrievedEvent.Handler.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class EmailFileRetrievedEvent extends AbstractFileSystemEvent {

    public interface Handler extends EventHandler {
        public void handle(EmailFileRetrievedEvent event);
    }

    private final long bytes;
    private final String recipient;

    public EmailFileRetrievedEvent(Domain domain, String localAddress, int localPort, String remoteAddress, int remotePort, String username, String name, String currentDir, String localPath, long bytes, String recipient) {
        // The success flag is fixed at true, so isSuccess always reports true for this event.
        super(domain, localAddress, localPort, remoteAddress, remotePort, username, name, currentDir, localPath, true);
        this.bytes = bytes;
        // The recipient is required, while bytes is stored as given with no range check.
        Assert.notNull(recipient);
        this.recipient = recipient;
    }

    public long getBytes() {
        return bytes;
    }

    public String getRecipient() {
        return recipient;
    }

    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

}
