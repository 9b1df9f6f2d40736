/*
 * Remote file on an SFTP server, reached through an SftpClient that carries out each server
 * operation. Paths are built by joining parent path and name with '/', and parents are either kept
 * from construction or derived from the path. Attributes are fetched lazily with lstat, falling
 * back to stat, and cached in attrs. Setters change the cached copy, send it with setStat and then
 * reload it. Directory listings open a handle, read it until readdir returns null and turn each
 * entry into a child file carrying the listed attributes.
 */
package com.elrorio.inet.sftp;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFile;
import com.elrorio.inet.file.JFileFilter;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.file.JFileOutputStream;
import com.elrorio.inet.file.JFilePermissions;
import com.elrorio.inet.file.JFileSystem;
import com.elrorio.inet.file.JFileType;
import com.elrorio.inet.file.JRandomAccessFile;
import com.elrorio.inet.file.WildcardFileFilter;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.packets.SshFxpStatus;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Represents SSH2 File protocol file.
 */
public class SftpFile implements JFile {

    protected static final char   PATH_SEPARATOR = '/';
    protected static final String CURRENT_DIR    = ".";
    protected static final String PARENT_DIR     = "..";

    /**
     * Set only by the parent-and-name constructors; when null, getParentFile derives the parent
     * from the path.
     */
    protected SftpFile           parent = null;
    protected String             path   = null;
    /**
     * Null until first needed; ensureAttributesInit loads it on demand.
     */
    protected SftpFileAttributes attrs  = null;
    protected final SftpClient   client;

    /**
     * Creates <code>SftpFile</code> based on given file path name.
     * @param path path name.
     * @param client SFTP client associated with a file.
     */
    public SftpFile(String path, SftpClient client) {
        Assert.notNull(path);
        Assert.notNull(client);

        this.path   = path;
        this.client = client;
        // Hook for subclasses; the protected constructor does not call it, so only files built
        // from a path or from parent and name pass through it.
        initAbsolutePath();
    }

    /**
     * Creates <code>SftpFile</code> out of existing parent and name
     * elements.
     * @param parent parent file element.
     * @param name   file name.
     * @param client SFTP client associated with a file.
     */
    public SftpFile(SftpFile parent, String name, SftpClient client) {
        // Null attributes make the child load them from the server on first use.
        this(parent, name, null, client);
        initAbsolutePath();
    }

    /**
     * Creates <code>SftpFile</code> based on the given information,
     * usually understood from remote SFTP server.
     * @param parent parent file element.
     * @param name   file name.
     * @param attrs  file attributes.
     * @param client SFTP client associated with a file.
     */
    protected SftpFile(
        SftpFile           parent,
        String             name,
        SftpFileAttributes attrs,
        SftpClient         client) {
        Assert.notNull(parent);
        Assert.notNull(name);
        Assert.notNull(client);

        this.parent = parent;
        String parentPath = parent.getPath();
        // A trailing slash on the parent is not doubled: parent / with name etc gives /etc, and
        // parent /home with name a gives /home/a.
        this.path   =
            parentPath + (parentPath.endsWith(String.valueOf(PATH_SEPARATOR))
                ? name
                : (PATH_SEPARATOR + name));
        this.attrs  = attrs;
        this.client = client;
    }

    public String getFilename() {
        String path = getPath();
        int separator = path.lastIndexOf(PATH_SEPARATOR);

        // Text after the last slash, so /home/a.txt gives a.txt; a path with no slash is returned
        // whole.
        return separator >= 0 ? path.substring(separator + 1) : path;
    }

    public String getPath() {
        return path;
    }

    public JFile getParentFile() {
        if (parent != null) {
            return parent;
        }

        String path   = getPath();
        int    slash  = path.lastIndexOf(PATH_SEPARATOR);
        // For example, /home/a gives /home, /a gives the root /, and a path with no slash gives
        // the same path back.
        String pp     = (slash > 0) ? path.substring(0, slash)
            : (slash == 0 ? String.valueOf(PATH_SEPARATOR) : path);

        return client.getFile(pp);
    }

    public JFileType getType() throws SftpException {
        // The type comes from the permissions in the cached attributes.
        return getPermissions().getType();
    }

    public boolean isDirectory() throws SftpException {
        return getType() == JFileType.DIRECTORY;
    }

    public long getFilesize() throws SftpException {
        ensureAttributesInit();

        return attrs.getSize();
    }

    public String getOwner() throws SftpException {
        ensureAttributesInit();

        // Owner and group are numeric ids returned as decimal strings.
        return Integer.toString(attrs.getUid());
    }

    public void setOwner(String owner) throws SftpException {
        Assert.notNull(owner);

        ensureAttributesInit();
        // The owner must be a decimal integer; anything else makes Integer.parseInt throw
        // NumberFormatException before the server is contacted.
        attrs.setUid(Integer.parseInt(owner));
        setAttributes();
    }

    public String getGroup() throws SftpException {
        ensureAttributesInit();

        return Integer.toString(attrs.getGid());
    }

    public void setGroup(String group) throws SftpException {
        Assert.notNull(group);

        ensureAttributesInit();
        attrs.setGid(Integer.parseInt(group));

        setAttributes();
    }

    public JFilePermissions getPermissions() throws SftpException {
        ensureAttributesInit();

        return attrs.getPermissions();
    }

    public String getPermission() throws SftpException {
        return getPermissions().toString();
    }

    public void setPermissions(JFilePermissions permissions) throws SftpException {
        Assert.notNull(permissions);

        ensureAttributesInit();
        attrs.setPermissions(permissions);
        setAttributes();
    }

    public long getAccessTime() throws SftpException {
        ensureAttributesInit();

        return attrs.getAtime();
    }

    public long getAccessTimeNsec() throws SftpException {
        throw new SftpException("not present");
    }

    public long getCreationTime() throws SftpException {
        throw new SftpException("unsupported operation");
    }

    public long getCreationTimeNsec() throws SftpException {
        throw new SftpException("not present");
    }

    public long getModificationTime() throws SftpException {
        ensureAttributesInit();

        return attrs.getMtime();
    }

    public long getModificationTimeNsec() throws SftpException {
        throw new SftpException("not present");
    }

    public Date getDate() throws SftpException {
        // Modification time is in seconds and Date needs milliseconds, so mtime 60 gives a Date
        // 60000 ms after the epoch.
        return new Date(getModificationTime() * 1000L);
    }

    public String getTime() throws SftpException {
        // Returns milliseconds since the epoch as a decimal string, not a formatted time.
        return Long.toString(getDate().getTime());
    }

    public JAcl[] getAcl() throws SftpException{
        throw new SftpException("unsupported operation");
    }

    public void setAcl(JAcl[] acl) throws SftpException {
        throw new SftpException("unsupported operation");
    }

    public boolean isReadOnly() throws SftpException {
        throw new SftpException("unsupported operation");
    }

    public boolean isSystem() throws SftpException {
        throw new SftpException("unsupported operation");
    }

    public boolean isHidden() throws SftpException {
        throw new SftpException("unsupported operation");
    }

    public boolean isCaseInsensitive() throws SftpException {
        throw new SftpException("unsupported operation");
    }

    public boolean isArchive() throws SftpException {
        throw new SftpException("unsupported operation");
    }

    public void setArchive(boolean value) throws SftpException {
        throw new SftpException("unsupported operation");
    }

    public boolean isEncrypted() throws SftpException {
        throw new SftpException("unsupported operation");
    }

    public boolean isCompressed() throws SftpException {
        throw new SftpException("unsupported operation");
    }

    public boolean isSparse() throws SftpException {
        throw new SftpException("unsupported operation");
    }

    public boolean isAppendOnly() throws SftpException {
        throw new SftpException("unsupported operation");
    }

    public boolean isImmutable() throws SftpException {
        throw new SftpException("unsupported operation");
    }

    public void setImmutable(boolean value) throws SftpException {
        throw new SftpException("unsupported operation");
    }

    public boolean isSync() throws SftpException {
        throw new SftpException("unsupported operation");
    }

    public void setSync(boolean value) throws SftpException {
        throw new SftpException("unsupported operation");
    }

    public boolean exists() throws SftpException {
        try {
            // Always queries the server afresh, which also refreshes the cached attributes.
            initAttributes();
            return true;
        }
        catch (RequestException e) {
            // Only RequestException counts as absent; other failures propagate.
            return false;
        }
    }

    public void createNewFile() throws SftpException {
        if (exists()) {
            return;
        }

        try {
            // Opening and closing an output stream on this file makes it exist on the server; an
            // IOException is rethrown as an SftpException carrying its message only.
            new JFileOutputStream(this).close();
            initAbsolutePath();
        }
        catch (IOException e) {
            throw new SftpException(e.getMessage());
        }
    }

    public void createNewDirectory() throws SftpException {
        if (exists()) {
            return;
        }
        // The directory is created with an empty attribute set.
        client.mkdir(path, new SftpFileAttributes());
        initAbsolutePath();
    }

    public void createNewLink(JFile link) throws SftpException {
        throw new SftpException("unsupported operation");
    }

    public void renameTo(JFile newPath) throws SftpException {
        Assert.notNull(newPath);

        throw new SftpException("unsupported operation");
    }

    public void delete() throws SftpException {
        if (!exists()) {
            return;
        }

        // Directories go through rmdir and every other type through remove.
        if (isDirectory()) {
            client.rmdir(path);
        } else {
            client.remove(path);
        }
    }

    public void deleteRecursive() throws SftpException {
        if (!isDirectory()) {
            delete();
            return;
        }

        // Children are deleted before the directory itself, so rmdir is sent only after its
        // contents are gone.
        JFile[] files = listFiles();

        for (int i = 0; i < files.length; i++) {
            SftpFile file = (SftpFile)files[i];

            if (file.isDirectory()) {
                file.deleteRecursive();
            } else {
                file.delete();
            }
        }

        delete();
    }

    public JFile[] listFiles() throws SftpException {
        return listFiles(new WildcardFileFilter("*"));
    }

    public JFile[] listFiles(JFileFilter filter) throws SftpException {
        Assert.notNull(filter);

        // The handle is closed in the finally block, whether or not reading succeeds.
        byte[] handle = client.opendir(path);

        try {
            List arrays = new ArrayList();

            // A null result from readdir ends the loop; each non-null batch is appended in order.
            for (
                SftpName[] files = client.readdir(handle);
                files != null;
                files = client.readdir(handle)) {
                arrays.addAll(Arrays.asList(files));
            }

            List files = convertToFiles(arrays, filter);

            return (JFile[])files.toArray(new JFile[files.size()]);
        } finally {
            client.close(handle);
        }
    }

    public JFile getLinkTarget() throws SftpException {
        throw new SftpException("unsupported operation");
    }

    public JRandomAccessFile getRandomAccessFile(
        JFileOpenFlags openFlags, JAcl.Mask permissions) throws SftpException {
        Assert.notNull(openFlags);
        Assert.notNull(permissions);

        return new SftpRandomAccessFile(this, openFlags, permissions);
    }

    public JFileSystem getFileSystem() {
        // The client must implement JFileSystem, since the cast throws ClassCastException
        // otherwise.
        return (JFileSystem)client;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();

        // Builds permissions, owner, group, size and date, each followed by a space, before the
        // name.
        try{
            buffer.append(getPermission()).append(' ');
            buffer.append(getOwner()).append(' ');
            buffer.append(getGroup()).append(' ');
            buffer.append(getFilesize()).append(' ');

            // kk is the 1 to 24 hour, so midnight prints as 24:00; times are shown in GMT.
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy kk:mm");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            buffer.append(formatter.format(getDate())).append(' ');
        }
        catch (Exception e){
            // attributes unavailable; only the file name is shown
        } finally {
            // Appended in finally, so the name appears even when the attributes could not be read.
            buffer.append(getFilename());
        }
        return buffer.toString();
    }

    protected void initAbsolutePath() {
        // no-op by default; subclasses may normalize the path
    }

    protected void ensureAttributesInit() throws SftpException {
        // Cached attributes are reused until exists, setAttributes or initAttributes reloads them.
        if (attrs == null) {
            initAttributes();
        }
    }

    protected void initAttributes() throws SftpException {
        try {
            // lstat describes a link itself; when it fails with a status response, stat is tried
            // instead, and any other RequestException leaves attrs unchanged.
            attrs = client.lstat(path);
        } catch (RequestException e) {
            if (e.getResponse() instanceof SshFxpStatus) {
                attrs = client.stat(path);
            }
        }
    }

    protected void setAttributes() throws SftpException {
        client.setStat(path, attrs);
        // Reloads the attributes after the update, so the cache reflects what the server now
        // reports.
        initAttributes();
    }

    protected List convertToFiles(List arrays, JFileFilter filter) {
        List files = new ArrayList();

        for (Iterator i = arrays.iterator(); i.hasNext(); ) {
            SftpName         elem = (SftpName)i.next();
            // Each entry's listed attributes are passed along, so the children start with
            // attributes already filled.
            JFile file = client.getFile(this, elem.getFileName(), elem.getAttrs());

            // Entries named . and .. are dropped before the filter is consulted.
            if (!file.getFilename().equals(CURRENT_DIR) &&
                !file.getFilename().equals(PARENT_DIR) &&
                filter.accepts(file)) {
                files.add(file);
            }
        }

        return files;
    }
}
