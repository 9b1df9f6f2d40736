package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileElement;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

import java.io.File;

public abstract class AbstractFileSystemEvent extends AbstractTransportEvent {

    protected final String sessionid;
    protected final Account account;
    protected final VirtualFile file;
    protected final boolean success;

    public static int eventCount;

    protected AbstractFileSystemEvent(
            EventContext e,
            TransportAddress localAddress,
            TransportAddress remoteAddress,
            String sessionid,
            Account account,
            VirtualFile file,
            boolean success) {
        super(e, localAddress, remoteAddress);
        this.sessionid = sessionid;
        this.account = account;
        this.file = file;
        this.success = success;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUsername() {
        return (account != null) ? account.getLogin() : "";
    }

    public String getUsernameEmail() {
        return (account != null) ? account.getEmailAddress() : "";
    }

    public String getUsernameName() {
        return (account != null) ? account.getUsername() : "";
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

    public VirtualFile getFile() {
        return file;
    }

    public Account getAccount() {
        return account;
    }
    
    protected String parent(VirtualFile file) {
    	return VirtualPaths.getParent(file.getPath()) + VirtualPaths.separator();
    }

    protected String localPath(VirtualFile file) {
        return (file instanceof VirtualFileElement) ? ((VirtualFileElement) file).getLocalPath().replace(((char) 92), ((char) 47)) : "";
    }
    
}
