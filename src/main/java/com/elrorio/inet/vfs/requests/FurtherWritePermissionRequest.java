/*
 * Asks whether an account may keep writing a file, carrying a running byte total. Handlers may
 * deny, for instance by quota, and fire checks the denial state after they have all run.
 */
package com.elrorio.inet.vfs.requests;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;

public class FurtherWritePermissionRequest extends FileOperationPermissionRequest {
    /**
     * Non-negative by construction; a total of 0 is allowed.
     */
    private final long totalBytes;

    public FurtherWritePermissionRequest(EventContext anEventContext, Account anAccount, VirtualFile aFile, long aTotal) {
        super(anEventContext, anAccount, aFile);

        // Only negative totals fail: 0 passes and -1 is rejected.
        Assert.greaterOrEqual(aTotal, 0, "bad value");

        totalBytes = aTotal;
    }

    public FurtherWritePermissionRequest fire() throws PermissionException {
        iterateHandlers();
        assertNotDenied();

        return this;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    protected void accept(EventHandler aHandler) {
        ((Handler) aHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(FurtherWritePermissionRequest anEvent);
    }

    /**
     * A PermissionException subtype, so it fits fire's declared throws clause.
     */
    public static class QuotaExceededException extends PermissionException {
    }
}
