/*
 * Common base for permission checks on file operations. It holds the acting account and target
 * file that handlers read when deciding; each subclass adds its own fire, accept and any extra
 * data.
 */
package com.elrorio.inet.vfs.requests;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionRequest;

public abstract class FileOperationPermissionRequest extends PermissionRequest {
    private final Account account;
    private final VirtualFile file;

    /**
     * Both arguments are asserted non-null, so getAccount and getFile never return null in any
     * subclass.
     */
    protected FileOperationPermissionRequest(EventContext anEventContext, Account anAccount, VirtualFile aFile) {
        super(anEventContext);

        Assert.notNull(anAccount);

        account = anAccount;

        Assert.notNull(aFile);

        file = aFile;
    }

    public Account getAccount() {
        return account;
    }

    public VirtualFile getFile() {
        return file;
    }
}
