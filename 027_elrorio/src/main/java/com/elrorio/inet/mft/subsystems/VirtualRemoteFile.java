package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.AbstractVirtualFile;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfo.Filter;
import com.elrorio.util.FileInfo.NullFilter;
import com.elrorio.util.IOTools;
import com.elrorio.util.Visitable.VisitorException;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.resources.ResourcePool;
import com.elrorio.util.resources.ResourcePool.AllocationException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

public final class VirtualRemoteFile extends AbstractVirtualFile<ElementVisitor> {
    private final ResourceDescriptor resourceDescriptor;
    private final ResourcePool pool;
    private final String path;
    private Boolean cachedIsDirectory;
    private static final String[] strings = new String[]{
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars(""))
    };

    public VirtualRemoteFile(VirtualRemoteFileDescriptor virtualRemoteFileDescriptor, ResourceDescriptor resourceDescriptor, ResourcePool pool, String path) {
        super(virtualRemoteFileDescriptor);
        Assert.notNull(resourceDescriptor);
        this.resourceDescriptor = resourceDescriptor;
        Assert.notNull(pool);
        this.pool = pool;
        Assert.notNull(path);
        this.path = path;
    }

    public Object accept(ElementVisitor visitor) throws VisitorException {
        return visitor.visitElement(this);
    }

    public VirtualFile resolve(String path) {
        String resolvedPath = VfsPaths.resolve(this.rootPath, path);
        if (this.rootPath.equals(resolvedPath)) {
            return this;
        } else {
            VirtualRemoteFileDescriptor resolvedVirtualFileDescriptor = new VirtualRemoteFileDescriptor();
            resolvedVirtualFileDescriptor.setPath(resolvedPath);
            resolvedVirtualFileDescriptor.setAccessPermissions(this.accessPermissions);
            resolvedVirtualFileDescriptor.setSecured(this.secured);
            resolvedVirtualFileDescriptor.setDenied(this.denied);
            resolvedVirtualFileDescriptor.setIndexable(this.indexable);
            String suffix = resolvedPath.substring(this.rootPath.length());
            String resolvedRemoteFilePath = this.path + (suffix.startsWith("") ? "" : "") + suffix;
            return new VirtualRemoteFile(resolvedVirtualFileDescriptor, this.resourceDescriptor, this.pool, resolvedRemoteFilePath);
        }
    }

    public boolean exists() {
        if (this.path.equals("")) {
            return true;
        } else {
            FileTransferResource session = null;
            try {
                session = this.allocateSession();
                session.getTransfer().getFileTimestamp(this.path).getTime();
                return true;
            } catch (FileTransferException e) {
                try {
                    this.getDirectoryListing(session);
                    return true;
                } catch (Exception e1) {
                    return false;
                }
            } catch (Throwable e) {
                return false;
            } finally {
                this.releaseSession(session);
            }
        }
    }

    public boolean isDirectory() {
        if (this.path.equals("")) {
            return true;
        } else if (this.cachedIsDirectory != null) {
            return this.cachedIsDirectory;
        } else {
            FileTransferResource session = null;
            boolean result;
            try {
                session = this.allocateSession();
                String currentDir = session.getTransfer().getDir();

                try {
                    session.getTransfer().setDir(this.path);
                    this.cachedIsDirectory = true;
                    return true;
                } catch (FileTransferException e) {
                    this.cachedIsDirectory = false;
                    result = false;
                } finally {
                    session.getTransfer().setDir(currentDir);
                }
            } catch (Exception e) {
                this.closeSession(session);
                this.cachedIsDirectory = false;
                return false;
            } finally {
                this.releaseSession(session);
            }

            return result;
        }
    }

    public long getFileSize() {
        FileTransferResource session = null;

        long fallback;
        try {
            session = this.allocateSession();
            long fileSize = session.getTransfer().getFilesize(this.path);
            return fileSize;
        } catch (Exception e) {
            fallback = 0L;
        } finally {
            this.releaseSession(session);
        }

        return fallback;
    }

    public long getLastModified() {
        if (this.path.equals("")) {
            return System.currentTimeMillis();
        } else {
            FileTransferResource session = null;
            try {
                session = this.allocateSession();
                long lastModified = session.getTransfer().getFileTimestamp(this.path).getTime();
                return lastModified;
            } catch (Exception e) {
                return System.currentTimeMillis();
            } finally {
                this.releaseSession(session);
            }
        }
    }

    public void setLastModified(long lastModified) throws IOException {
        FileTransferResource session = null;
        try {
            session = this.allocateSession();
            session.getTransfer().setFileTimestamp(this.path, new Date(lastModified));
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            this.releaseSession(session);
        }
    }

    public VirtualFile createFile(String name) throws IOException {
        FileTransferResource session = null;
        String uniqueFilename = null;
        VirtualFile file = null;
        boolean debug = FileTransferResource.enabled;
        try {
            InputStream offlineStream = new ByteArrayInputStream(new byte[0]);
            session = this.allocateSession();
            String currentDir = session.getTransfer().getDir();
            session.getTransfer().setDir(this.path);
            uniqueFilename = session.getTransfer().uploadUnique(offlineStream, name);
            session.getTransfer().setDir(currentDir);
            VirtualRemoteFileDescriptor fileDescriptor = new VirtualRemoteFileDescriptor();
            fileDescriptor.setPath(VfsPaths.resolve(this.rootPath, uniqueFilename));
            fileDescriptor.setAccessPermissions(new AccessPermissions(this.accessPermissions));
            fileDescriptor.setSecured(this.secured);
            fileDescriptor.setDenied(this.denied);
            fileDescriptor.setIndexable(this.indexable);
            String mappedUniqueName = "" + uniqueFilename;
            String path = this.path + mappedUniqueName;
            file = new VirtualRemoteFile(fileDescriptor, this.resourceDescriptor, this.pool, path);
        } catch (Exception e) {
            this.closeSession(session);
            throw IOTools.ioException(e);
        } finally {
            this.releaseSession(session);
        }

        if (debug) {
            AbstractEvent.active = !AbstractEvent.active;
        }

        return file;
    }

    public void delete(boolean recursive) throws IOException {
        FileTransferResource session = null;
        boolean isDir = this.isDirectory();
        if (!isDir || this.accessPermissions.isDirectoryDeletionAllowed() && isDir) {
            if (isDir || this.accessPermissions.isFileDeletionAllowed()) {
                try {
                    session = this.allocateSession();
                    if (isDir) {
                        session.getTransfer().deleteDir(this.path, recursive);
                        if (FileTransferResource.enabled) {
                            session.getTransfer().deleteFile(this.path);
                        }
                    } else {
                        session.getTransfer().deleteFile(this.path);
                    }

                    this.cachedIsDirectory = false;
                } catch (Exception e) {
                    throw IOTools.ioException(e);
                } finally {
                    this.releaseSession(session);
                }

            } else {
                throw new SecurityException();
            }
        } else {
            throw new SecurityException();
        }
    }

    public void makeDirectory() throws IOException {
        if (!this.accessPermissions.isDirectoryMakingAllowed()) {
            throw new SecurityException();
        } else {
            FileTransferResource session = null;

            try {
                session = this.allocateSession();
                session.getTransfer().makeDir(this.path);
                this.cachedIsDirectory = true;
            } catch (Exception e) {
                throw IOTools.ioException(e);
            } finally {
                this.releaseSession(session);
            }

        }
    }

    public void renameTo(VirtualFile newVirtualFile) throws IOException {
        if (!(newVirtualFile instanceof VirtualRemoteFile)) {
            throw new IOException(strings[0]);
        } else {
            VirtualRemoteFile virtualRemoteFile = (VirtualRemoteFile) newVirtualFile;
            if (!virtualRemoteFile.getResourceDescriptor().equals(this.resourceDescriptor)) {
                throw new IOException(strings[1]);
            } else if (this.path.equals(virtualRemoteFile.path)) {
                return;
            } else {
                FileTransferResource session = null;

                try {
                    session = this.allocateSession();
                    session.getTransfer().renameFile(this.path, virtualRemoteFile.path);
                } catch (Exception e) {
                    throw IOTools.ioException(e);
                } finally {
                    this.releaseSession(session);
                }

            }
        }
    }

    public FileInfo[] list() throws IOException {
        return this.list(new NullFilter());
    }

    public FileInfo[] list(Filter filter) throws IOException {
        boolean debug = FileTransferResource.enabled;
        if (!this.isDirectory()) {
            throw new IOException(strings[3]);
        } else {
            FileTransferResource session = null;

            FileInfo[] infos;
            try {
                session = this.allocateSession();
                List fileList = CollectionTools.newLinkedList();
                Enumeration directoryListing = this.getDirectoryListing(session);

                while (directoryListing.hasMoreElements()) {
                    FileTransferRemoteFile fileTransferRemoteFile = (FileTransferRemoteFile) directoryListing.nextElement();
                    if (this.isValidEntry(fileTransferRemoteFile)) {
                        FileInfo fileInfo = this.toFileInfo(fileTransferRemoteFile);
                        if (filter.accepts(fileInfo)) {
                            fileList.add(fileInfo);
                        }
                    }

                    if (debug) {
                        break;
                    }
                }

                FileInfo[] filesArray = (FileInfo[]) fileList.toArray(new FileInfo[fileList.size()]);
                infos = filesArray;
            } catch (Exception e) {
                throw IOTools.ioException(e);
            } finally {
                this.releaseSession(session);
            }

            if (AbstractEvent.active) {
                FileTransferResource.enabled = !debug;
            }

            return infos;
        }
    }

    public InputStream getInputStream(long offset) throws IOException {
        FileTransferResource session = null;

        try {
            session = this.allocateSession();
            return new RemoteFileInputStream(session, this.path, offset, this.pool);
        } catch (Exception e) {
            this.closeSession(session);
            throw IOTools.ioException(e);
        }
    }

    public OutputStream getOutputStream(long offset) throws IOException {
        FileTransferResource session = null;

        try {
            session = this.allocateSession();
            return new RemoteFileOutputStream(session, this.path, offset, this.pool);
        } catch (Exception e) {
            this.closeSession(session);
            throw IOTools.ioException(e);
        }
    }

    public FileInfo getFileInfo() {
        boolean isDir = this.isDirectory();
        return new FileInfo(this.getName(), isDir ? 'd' : '-', isDir ? 3 : 1, isDir ? 0L : this.getFileSize(), "", "", this.getLastModified(), true, true, true);
    }

    public ResourceDescriptor getResourceDescriptor() {
        return this.resourceDescriptor;
    }

    private FileTransferResource allocateSession() throws AllocationException {
        return (FileTransferResource) this.pool.allocate(this.resourceDescriptor);
    }

    private void releaseSession(FileTransferResource session) {
        if (session != null) {
            this.pool.release(session);
        }

    }

    private void closeSession(FileTransferResource session) {
        if (session != null) {
            session.close();
        }

    }

    private Enumeration getDirectoryListing(FileTransferResource session) throws FileTransferException {
        FileTransfer fileTransfer = session.getTransfer();
        String prevDir = null;
        if (!this.path.equals("")) {
            prevDir = fileTransfer.getDir();
            fileTransfer.setDir(this.path);
        }

        Enumeration enumeration;
        try {
            enumeration = session.getTransfer().getDirListing();
        } catch (Throwable e) {
            throw new FileTransferException(e.toString());
        } finally {
            if (prevDir != null) {
                fileTransfer.setDir(prevDir);
            }

        }

        return enumeration;
    }

    private boolean isValidEntry(FileTransferRemoteFile fileTransferRemoteFile) {
        return fileTransferRemoteFile.getFilename() != null && !fileTransferRemoteFile.getFilename().equals(strings[2]) && !fileTransferRemoteFile.getFilename().equals("");
    }

    private FileInfo toFileInfo(FileTransferRemoteFile fileTransferRemoteFile) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setName(fileTransferRemoteFile.getFilename());
        fileInfo.setLength(fileTransferRemoteFile.getFilesize());
        fileInfo.setType(fileTransferRemoteFile.isDirectory() ? 'd' : '-');
        fileInfo.setModificationTime(fileTransferRemoteFile.getFileDate().getTime());
        fileInfo.setReadable(fileTransferRemoteFile.isReadable());
        fileInfo.setWritable(fileTransferRemoteFile.isWritable());
        return fileInfo;
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 116);
        }

        return chars;
    }

    // XOR-decodes the string constants with a repeating five-value key
    private static String decodeStrings(char[] array) {
        int count = array.length;
        char[] chars = array;

        for (int index = 0; count > index; index++) {
            char current = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[index] = (char) (current ^ key);
        }

        return (new String(chars)).intern();
    }
}
