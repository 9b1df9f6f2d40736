/*
 * Reports data written to a virtual file for an account, with a byte count the constructor checks
 * is not negative; accept routes it to a DataWrittenEvent.Handler.
 */
package com.elrorio.inet.vfs.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class DataWrittenEvent extends FileSystemEvent {

    private final long bytes;

    public DataWrittenEvent(EventContext context, Account account, VirtualFile file, long bytes, boolean success) {

        super(context, account, file, success);

        // Zero passes this check, so a write of no bytes can still be reported.
        Assert.greaterOrEqual(bytes, 0L, "bad value");

        this.bytes = bytes;
    }

    public long getBytes() {
        return bytes;
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(DataWrittenEvent event);

    }

}
