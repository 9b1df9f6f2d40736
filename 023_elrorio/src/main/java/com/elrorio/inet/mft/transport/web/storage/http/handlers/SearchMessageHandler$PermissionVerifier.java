/*
 * Filters search hits down to the files the current session may see. A file passes only if it does
 * not require a secure connection or the request came over one. A directory must also pass a list
 * permission check for the session and account. Files that are not directories skip that check
 * entirely.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.ListPermissionCheck;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.functor.UnaryPredicate;

public class SearchMessageHandler$PermissionVerifier extends UnaryPredicate<VfsFile> {

    private final Session session;
    private final Account account;
    private final boolean requestSecured;

    public SearchMessageHandler$PermissionVerifier(Session session, Account account, boolean requestSecured) {
        Assert.notNull(session);
        this.session = session;
        Assert.notNull(account);
        this.account = account;
        this.requestSecured = requestSecured;
    }

    @Override
    public boolean evaluate(VfsFile object) {
        // The && short-circuits, so the list check runs only after the secure-connection test
        // passes.
        return isAccessAllowed(object) && isListOperationAllowed(object);
    }

    private boolean isAccessAllowed(VfsFile file) {
        return !file.requiresSecureConnection() || requestSecured;
    }

    private boolean isListOperationAllowed(VfsFile file) {
        if (!file.isDirectory()) {
            return true;
        }
        try {
            new ListPermissionCheck(session, account, file).check();
            return true;
        } catch (PermissionException e) {
            return false;
        }
    }
}
