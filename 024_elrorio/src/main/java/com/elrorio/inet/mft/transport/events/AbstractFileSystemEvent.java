package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;

import java.io.File;

public abstract class AbstractFileSystemEvent extends AbstractTransportEvent {
    protected final Account account;
    protected final VirtualFile file;
    protected final boolean success;

    protected AbstractFileSystemEvent(EventContext context, String serverIP, int serverPort, String clientIP, int clientPort, Account account, VirtualFile file, boolean success) {
        super(context, serverIP, serverPort, clientIP, clientPort);
        this.account = account;
        this.file = file;
        this.success = success;
    }

    protected AbstractFileSystemEvent(EventContext context, Connection connection, Account account, VirtualFile file, boolean success) {
        super(context, connection, "");
        this.account = account;
        this.file = file;
        this.success = success;
    }

    /**
     * The username of the user
     */
    public String getUsername() {
        return account != null ? account.getLogin() : "";
    }

    /**
     * The email address of the user
     */
    public String getUsernameEmail() {
        return account != null ? account.getEmailAddress() : "";
    }

    public String getUsernameName() {
        return account != null ? account.getUsername() : "";
    }

    /**
     * The name of the file
     *
     * @return the name of the file
     */
    public String getName() {
        return file.getName();
    }

    /**
     * The current path the file
     *
     * @return the current path the file in the virtual path
     */
    public String getCurrentDir() {
        return parent(file);
    }

    /**
     * The local file system path of the file
     *
     * @return the local path of the file, or an empty string if the file is not local
     */
    public String getLocalPath() {
        return localPath(file);
    }

    /**
     * The local path of the parent directory.  This will not be mapped to the virtual path
     *
     * @return the local file system path, excluding the virtual path
     */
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

    protected String parent(VirtualFile vfile) {
        return PathUtils.getParentPath(vfile.getPath()) + PathUtils.getSeparatorString();
    }

    protected String localPath(VirtualFile vfile) {
        return vfile instanceof LocalVirtualFile ? ((LocalVirtualFile)vfile).getAbsolutePath2() : "";
    }

    public static int fileEventCode;
}
