package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.event.EventContext;

import java.io.File;

public abstract class AbstractFileSystemEvent extends AbstractTransportEvent {

    protected final Account account;
    protected final VirtualFile file;
    protected final boolean success;
    public static boolean trackingEnabled;

    protected AbstractFileSystemEvent(EventContext context, Connection connection, Account account, VirtualFile file, boolean success) {

        super(context, connection);
                
        this.account = account;
        this.file = file;
        this.success = success;
    }
    
    public String getUsername() {
    	return account != null ? account.getLogin() : "";
    }
    
    public String getUsernameEmail() {
    	return account != null ? account.getEmailAddress() : "";
    }
    
    public String getUsernameName() {
    	return account != null ? account.getUsername() : "";
    }
    
    public String getName() {
        return file.getName();
    }

    public String getCurrentDir() {
        return parent(file);
    }

    public String getLocalPath() {
        return localPath(file);
    }

    public String getLocalDir() {
        return isLocal() ? new File(getLocalPath()).getParent() : "";
    }

    public boolean isLocal() {
        return getLocalPath().length() > 0;
    }

    public boolean isSuccess() {
        return success;
    }

    protected String parent(VirtualFile f) {
        return VirtualPaths.getParent(f.getPath()) + VirtualPaths.separator();
    }

    protected String localPath(VirtualFile f) {
        return f instanceof LocalFile ? ((LocalFile) f).getRealPath() : "";
    }

}
