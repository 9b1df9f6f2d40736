package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;

import java.util.Set;

/**
 * This interface provides methods for notification about search operations
 */
public interface SearchListener {
    void onSearchComplete(EventContext context, Account account, VirtualFile vfile, Set<String> results);

    void onSearchError(EventContext context, Account account, VirtualFile vfile, Set<String> results, Throwable error);
}
