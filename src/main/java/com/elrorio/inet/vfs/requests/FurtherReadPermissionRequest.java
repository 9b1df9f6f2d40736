/*
 * Asks whether an account may keep reading a file, carrying the byte count involved. Handlers may
 * deny, for instance by quota, and fire checks the denial state after they have all run.
 */
package com.elrorio.inet.vfs.requests;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;

public class FurtherReadPermissionRequest extends FileOperationPermissionRequest {
    /**
     * Non-negative by construction; zero passes the check.
     */
    private final long readBytes;

    public FurtherReadPermissionRequest(EventContext anEventContext, Account anAccount, VirtualFile aFile, long aReadBytes) {
        super(anEventContext, anAccount, aFile);

        // Rejects negative counts only: 0 and 4096 pass, while -1 fails the assertion.
        Assert.greaterOrEqual(aReadBytes, 0, "bad value");

        readBytes = aReadBytes;
    }

    public FurtherReadPermissionRequest fire() throws PermissionException {
        iterateHandlers();
        assertNotDenied();

        return this;
    }

    public long getReadBytes() {
        return readBytes;
    }

    protected void accept(EventHandler aHandler) {
        ((Handler) aHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(FurtherReadPermissionRequest anEvent);
    }

    /**
     * A PermissionException subtype, so fire's declared throws clause already covers it.
     */
    public static class QuotaExceededException extends PermissionException {
    }
}
