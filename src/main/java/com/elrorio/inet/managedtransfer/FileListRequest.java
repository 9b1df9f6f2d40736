package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class FileListRequest implements Request<FileListRequestHandler> {

    private final String name;
    private final Account account;
    private final VirtualFile directory;
    private String[] files;

    public FileListRequest (String aName, Account aAccount, VirtualFile aVirtualFile) {
        Assert.notNull(aName);
        name = aName;
        Assert.notNull(aAccount);
        account = aAccount;
        Assert.notNull(aVirtualFile);
        directory = aVirtualFile;
    }

    public boolean accept(FileListRequestHandler aFileListRequestHandler, EventContext aEventContext) throws RequestException {
        aFileListRequestHandler.handle(this, aEventContext);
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

    public VirtualFile getDirectory() {
        return directory;
    }

    public String[] getFiles() {
        return files;
    }

    public void setFiles(String... aFiles) {
        Assert.notNull(aFiles);
        files = aFiles;
    }

}
