package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.AbstractVirtualFile;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.VfsPathUtil;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.AcceptAllFilter;
import com.elrorio.util.Assert;
import com.elrorio.util.FileEntry;
import com.elrorio.util.Filter;
import com.elrorio.util.ListUtils;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.VisitorException;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.resources.ResourceException;
import com.elrorio.util.resources.ResourcePool;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * A virtual file backed by a file on a remote server reached through a {@link FileTransfer}.
 */
public final class FtpRemoteFile extends AbstractVirtualFile<FileVisitor> {

    private final ResourceDescriptor resourceDescriptor;
    private final ResourcePool resourcePool;
    private final String directory;
    private Boolean exists;
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        strings = decoded;
    }

    // Strings are stored XOR-encoded with a five character key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public FtpRemoteFile(VirtualRemoteFileDescriptor resource, ResourceDescriptor resourceDescriptor, ResourcePool resourcePool, String directory) {
        super(resource);
        Assert.notNull(resourceDescriptor);
        this.resourceDescriptor = resourceDescriptor;
        Assert.notNull(resourcePool);
        this.resourcePool = resourcePool;
        Assert.notNull(directory);
        this.directory = directory;
    }

    /**
     * {@inheritDoc}
     */
    public Object accept(FileVisitor fileVisitor) throws VisitorException {
        return fileVisitor.visit(this);
    }

    /**
     * {@inheritDoc}
     */
    public VirtualFile getChild(String path) {
        String resolvedPath = VfsPathUtil.resolve(this.path, path);
        if (this.path.equals(resolvedPath)) return this;

        VirtualRemoteFileDescriptor resource = new VirtualRemoteFileDescriptor();
        resource.setPath(resolvedPath);
        resource.setAccessPermissions(permissions);
        resource.setSecured(secured);
        resource.setDenied(denied);
        resource.setIndexable(indexable);

        String relativePath = resolvedPath.substring(this.path.length());
        String childDirectory = directory + (relativePath.startsWith("") ? ""  : "") + relativePath;
        return new FtpRemoteFile(resource, resourceDescriptor, resourcePool, childDirectory);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isReadable() {
        if (directory.equals("")) return true;
        FtpSession ftpSession = null;
        try {
            ftpSession = acquireSession();
            ftpSession.getFileTransfer().getFileTimestamp(directory).getTime();
            return true;
        } catch (FileTransferException e) {
            try {
                getDirectoryListing(ftpSession);
                return true;
            } catch (Exception e1) {

            }
        } catch (Throwable e) {

        } finally {
            releaseSession(ftpSession);
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isWritable() {
        if (directory.equals("")) return true;
        if (exists != null) return exists;
        
        FtpSession ftpSession = null;
        try {
            ftpSession = acquireSession();
            String rd = ftpSession.getFileTransfer().getDir();
            try {
                ftpSession.getFileTransfer().setDir(directory);
                return exists = true;
            } catch (FileTransferException e) {
                return exists = false;
            } finally {
                ftpSession.getFileTransfer().setDir(rd);
            }
        } catch (Exception e) {
            discardSession(ftpSession);
            return exists = false;
        } finally {
            releaseSession(ftpSession);
        }
    }

    /**
     * {@inheritDoc}
     */
    public long getSize() {
        FtpSession ftpSession = null;
        try {
            ftpSession = acquireSession();
            return ftpSession.getFileTransfer().getFilesize(directory);
        } catch (Exception e) {
        } finally {
            releaseSession(ftpSession);
        }
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public long getLastModified() {
        if (directory.equals("")) return System.currentTimeMillis();

        FtpSession ftpSession = null;
        try {
            ftpSession = acquireSession();
            return ftpSession.getFileTransfer().getFileTimestamp(directory).getTime();
        } catch (Exception e) {
        } finally {
            releaseSession(ftpSession);
        }

        return System.currentTimeMillis();
    }

    /**
     * {@inheritDoc}
     */
    public void setLastModified(long time) throws IOException {
        FtpSession ftpSession = null;
        try {
            ftpSession = acquireSession();
            ftpSession.getFileTransfer().setFileTimestamp(directory, new Date(time));
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        } finally {
            releaseSession(ftpSession);
        }
    }

    /**
     * {@inheritDoc}
     */
    public VirtualFile createChild(String name) throws IOException {
        FtpRemoteFile ftpRemoteFile;
        FtpSession ftpSession = null;

        try {
            InputStream inputStream = new ByteArrayInputStream(new byte[0]);
            ftpSession = acquireSession();
            String rd = ftpSession.getFileTransfer().getDir();
            ftpSession.getFileTransfer().setDir(directory);
            String uploadedFile = ftpSession.getFileTransfer().uploadUnique(inputStream, name);
            ftpSession.getFileTransfer().setDir(rd);

            VirtualRemoteFileDescriptor resource = new VirtualRemoteFileDescriptor();
            resource.setPath(VfsPathUtil.resolve(path, uploadedFile));
            resource.setAccessPermissions(new AccessPermissions(permissions));
            resource.setSecured(secured);
            resource.setDenied(denied);
            resource.setIndexable(indexable);
            String childDirectory = directory + "" + uploadedFile;
            ftpRemoteFile = new FtpRemoteFile(resource, resourceDescriptor, resourcePool, childDirectory);
        } catch (Exception e) {
            discardSession(ftpSession);
            throw StreamUtils.toIOException(e);
        } finally {
            releaseSession(ftpSession);
        }

        return ftpRemoteFile;
    }

    /**
     * {@inheritDoc}
     */
    public void setIndexable(boolean recursive) throws IOException {
        FtpSession ftpSession = null;

        boolean directory = isWritable();
        if (directory && !permissions.isDirectoryDeletionAllowed() ||
            !directory && !permissions.isFileDeletionAllowed())
            throw new SecurityException();

        try {
            ftpSession = acquireSession();
            if (directory) {
                ftpSession.getFileTransfer().deleteDir(this.directory, recursive);
            } else ftpSession.getFileTransfer().deleteFile(this.directory);
            exists = false;
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }  finally {
            releaseSession(ftpSession);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void delete() throws IOException {
        if (!permissions.isDirectoryMakingAllowed())
            throw new SecurityException();

        FtpSession ftpSession = null;
        try {
            ftpSession = acquireSession();
            ftpSession.getFileTransfer().makeDir(directory);
            exists = true;
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        } finally {
            releaseSession(ftpSession);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void moveTo(VirtualFile file) throws IOException {
        if (!(file instanceof FtpRemoteFile)) throw new IOException(strings[2]);
        FtpRemoteFile ftpRemoteFile = (FtpRemoteFile) file;

        if (!ftpRemoteFile.getResourceDescriptor().equals(resourceDescriptor)) throw new IOException(strings[3]);
        if (directory.equals(ftpRemoteFile.directory)) return;

        FtpSession ftpSession = null;
        try {
            ftpSession = acquireSession();
            ftpSession.getFileTransfer().renameFile(directory, ftpRemoteFile.directory);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        } finally {
            releaseSession(ftpSession);
        }
    }

    /**
     * {@inheritDoc}
     */
    public FileEntry[] list() throws IOException {
        return listFiltered(new AcceptAllFilter());
    }

    /**
     * {@inheritDoc}
     */
    public FileEntry[] listFiltered(Filter filter) throws IOException {
        if (!isWritable()) throw new IOException(strings[0]);
        FtpSession ftpSession = null;
        try {
            ftpSession = acquireSession();
            FileEntry[] ftpListing;
            List<FileEntry> fileList = ListUtils.newList();
            FileEntry fileInfo;
            Enumeration childrenList = getDirectoryListing(ftpSession);
            while (childrenList.hasMoreElements()) {
                FileTransferRemoteFile child = (FileTransferRemoteFile) childrenList.nextElement();
                if (isValidEntry(child)) {
                    fileInfo = toFileInfo(child);
                    if (filter.accepts(fileInfo)) fileList.add(fileInfo);
                }
            }
            ftpListing = fileList.toArray(new FileEntry[fileList.size()]);
            return ftpListing;
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        } finally {
            releaseSession(ftpSession);
        }
    }

    /**
     * {@inheritDoc}
     */
    public InputStream getInputStream(long offset) throws IOException {
        FtpSession ftpSession = null;
        try {
            ftpSession = acquireSession();
            return new FtpFileInputStream(ftpSession, directory, offset, resourcePool);
        } catch (Exception e) {
            discardSession(ftpSession);
            throw StreamUtils.toIOException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public OutputStream getOutputStream(long offset) throws IOException {
        FtpSession ftpSession = null;
        try {
            ftpSession = acquireSession();
            return new FtpFileOutputStream(ftpSession, directory, offset, resourcePool);
        } catch (Exception e) {
            discardSession(ftpSession);
            throw StreamUtils.toIOException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public FileEntry getDescriptor() {
        boolean directory = isWritable();
        return new FileEntry(getName(),
            directory ? 'd' : '-',
            directory ? 3 : 1,
            directory ? 0 : getSize(),
            "",
            "",
            getLastModified(),
            true, true, true, false);
    }

    /**
     * {@inheritDoc}
     */
    public ResourceDescriptor getResourceDescriptor() {
        return resourceDescriptor;
    }

    private FtpSession acquireSession() throws ResourceException {
        return (FtpSession) resourcePool.acquire(resourceDescriptor);
    }

    private void releaseSession(FtpSession session) {
        if (session != null) resourcePool.release(session);
    }

    private void discardSession(FtpSession session) {
        if (session != null) session.invalidate();
    }

    private Enumeration getDirectoryListing(FtpSession ftpSession) throws FileTransferException {
        FileTransfer ft = ftpSession.getFileTransfer();

        String prevDir = null;
        if (!directory.equals("")) {
            prevDir = ft.getDir();
            ft.setDir(directory);
        }

        try {
            return ftpSession.getFileTransfer().getDirListing();
        } catch (Throwable e) {
            throw new FileTransferException(e.toString());
        } finally {
            if (prevDir != null) ft.setDir(prevDir);
        }
    }

    private boolean isValidEntry(FileTransferRemoteFile child) {
        return child.getFilename() != null &&
            !child.getFilename().equals(strings[1]) && !child.getFilename().equals("");
    }

    private FileEntry toFileInfo(FileTransferRemoteFile child) {
        FileEntry fileInfo = new FileEntry();
        fileInfo.setName(child.getFilename());
        fileInfo.setSize(child.getFilesize());
        fileInfo.setType(child.isDirectory() ? 'd' : '-');
        fileInfo.setLastModified(child.getFileDate().getTime());
        fileInfo.setReadable(child.isReadable());
        fileInfo.setWritable(child.isWritable());
        return fileInfo;
    }

}
