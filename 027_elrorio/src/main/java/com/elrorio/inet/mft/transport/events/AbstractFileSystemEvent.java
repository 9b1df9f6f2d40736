/*
 * Carries the account, virtual file and success flag of a file-system action, plus the connection
 * endpoints kept by the transport base, and derives display strings from them. Account-based
 * getters return an empty string when no account was given. File-based getters dereference the
 * file directly, so subclasses need a non-null file. A local path exists only for a
 * LocalVirtualFile; any other file yields an empty local path, which isLocal and getLocalDir use
 * to tell the two apart.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.EventContext;

import java.io.File;

public abstract class AbstractFileSystemEvent extends AbstractTransportEvent {
    
    protected final Account account;
    protected final VirtualFile file;
    protected final boolean success;
    

    protected AbstractFileSystemEvent(EventContext context, String localAddress, int localPort, String remoteAddress,
                                      int remotePort, Account account, VirtualFile file, boolean success) {
        super(context, localAddress, localPort, remoteAddress, remotePort);
        this.account = account;
        this.file = file;
        this.success = success;
    }

    protected AbstractFileSystemEvent(EventContext context, Connection connection, Account account, VirtualFile file, boolean success) {
        super(context, connection);
        this.account = account;
        this.file = file;
        this.success = success;
    }
    
    public String getUsername() {
        // A null account gives an empty string rather than null, here and in the two getters
        // below.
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
        // The parent path with the VFS separator appended, so the directory string always ends
        // with it.
        return parent(file);
    }

    public String getLocalPath() {
        return localPath(file);
    }

    public String getLocalDir() {
        // java.io.File.getParent returns null when the local path has no parent part, so this can
        // return null even for a local file.
        return isLocal() ? new File(getLocalPath()).getParent() : "";
    }

    public boolean isLocal() {
        // True only when localPath gave a non-empty string, so a LocalVirtualFile whose local path
        // is empty counts as not local.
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
        return VfsPaths.parentOf(file.getPath()) + VfsPaths.separator();
    }

    protected String localPath(VirtualFile file) {
        // Any file that is not a LocalVirtualFile maps to an empty string, never null.
        return file instanceof LocalVirtualFile ? ((LocalVirtualFile)file).getLocalPath() : "";
    }


	public static int eventCounter = 0;
}
