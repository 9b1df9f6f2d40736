package com.elrorio.inet.filetransfer;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class AccountPathsRequest implements Request<AccountPathsRequestHandler> {

    private final String name;
    private final Account account;
    private final VirtualFile folder;
    private String[] paths;

    public AccountPathsRequest(String name, Account account, VirtualFile folder) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(folder);
        this.folder = folder;
    }

    public boolean accept(AccountPathsRequestHandler handler, EventContext ctx) throws RequestException {
        handler.handleAccountPaths(this, ctx);

        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public Account getAccount() {
        return account;
    }

    public VirtualFile getFolder() {
        return folder;
    }

    public String[] getPaths() {
        return paths;
    }

    public void setPaths(String... paths) {
        Assert.notNull(paths);
        this.paths = paths;
    }

}
