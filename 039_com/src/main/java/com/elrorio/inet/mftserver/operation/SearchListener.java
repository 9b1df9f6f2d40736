package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.EventContext;

import java.util.Set;

public interface SearchListener {

    void onComplete(EventContext ctx, Account operator, VirtualFile item, Set<String> results);

    void onError(EventContext ctx, Account operator, VirtualFile item, Set<String> patterns, Throwable error);
}
