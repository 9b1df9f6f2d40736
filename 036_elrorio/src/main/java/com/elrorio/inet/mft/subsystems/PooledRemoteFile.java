package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.vfs.AbstractVfsFile;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.zip.ArchiveException;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Clock;
import com.elrorio.util.IoUtils;
import com.elrorio.util.FileMetadata;
import com.elrorio.util.FileMetadataFilter;
import com.elrorio.util.Preconditions;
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

public class PooledRemoteFile extends AbstractVfsFile<ObjectFunctor> {
    private final ResourceDescriptor resourceDescriptor;
    private final ResourcePool connectionPool;
    private final String path;
    private Boolean cachedIsDirectory;

    public PooledRemoteFile(VirtualRemoteFileDescriptor descriptor, ResourceDescriptor resourceDescriptor, ResourcePool connectionPool, String path) {
        super(descriptor);
        Preconditions.checkNotNull(resourceDescriptor);
        this.resourceDescriptor = resourceDescriptor;
        Preconditions.checkNotNull(connectionPool);
        this.connectionPool = connectionPool;
        Preconditions.checkNotNull((Object) path);
        this.path = path;
    }

    @Override
    public Object accept(ObjectFunctor visitor) throws ArchiveException {
        return visitor.transform(this);
    }

    @Override
    public VfsFile resolve(String relativePath) {
        String absolutePath = FileSystemPaths.resolve(virtualPath, relativePath);
        if (virtualPath.equals(absolutePath)) {
            return this;
        }
        VirtualRemoteFileDescriptor descriptor = new VirtualRemoteFileDescriptor();
        descriptor.setPath(absolutePath);
        descriptor.setAccessPermissions(permissions);
        descriptor.setSecured(secured);
        descriptor.setDenied(denied);
        descriptor.setIndexable(indexable);
        relativePath = absolutePath.substring(virtualPath.length());
        relativePath = ("".equals(path)) ? (relativePath.startsWith("") ? relativePath.substring(1) : relativePath) : path + "" + relativePath;
        relativePath = relativePath.replace(strings[1], "");
        return new PooledRemoteFile(descriptor, resourceDescriptor, connectionPool, relativePath);
    }

    @Override
    public boolean exists() throws IOException {
        if (FileSystemPaths.root().equals(path)) {
            return true;
        }
        if (cachedIsDirectory != null) {
            if (cachedIsDirectory) {
                return true;
            }
        }

        FileTransferResource resource = null;
        try {
            resource = borrowConnection();
            return resource.getFileTransfer().exists(path);
        } catch (Exception e) {
            discardConnection(resource);
            throw IoUtils.toIOException(e);
        } finally {
            releaseConnection(resource);
        }
    }

    @Override
    public boolean isDirectory() throws IOException {
        if (FileSystemPaths.root().equals(path)) {
            return true;
        }
        if (cachedIsDirectory != null) {
            return cachedIsDirectory;
        }

        FileTransferResource resource = null;
        try {
            resource = borrowConnection();
            cachedIsDirectory = resource.getFileTransfer().isDirectory(path);
            return cachedIsDirectory;
        } catch (Exception e) {
            discardConnection(resource);
            throw IoUtils.toIOException(e);
        } finally {
            releaseConnection(resource);
        }
    }

    @Override
    public long getFilesize() throws IOException {
        FileTransferResource resource = null;
        try {
            resource = borrowConnection();
            return resource.getFileTransfer().getFilesize(path);
        } catch (Exception e) {
            discardConnection(resource);
            throw IoUtils.toIOException(e);
        } finally {
            releaseConnection(resource);
        }
    }

    @Override
    public long getLastModified() throws IOException {
        if (FileSystemPaths.root().equals(path)) {
            return Clock.currentTime();
        }
        FileTransferResource resource = null;
        try {
            resource = borrowConnection();
            return resource.getFileTransfer().getFileTimestamp(path).getTime();
        } catch (Exception e) {
            discardConnection(resource);
            throw IoUtils.toIOException(e);
        } finally {
            releaseConnection(resource);
        }
    }

    @Override
    public void setLastModified(long lastModified) throws IOException {
        FileTransferResource resource = null;
        try {
            resource = borrowConnection();
            resource.getFileTransfer().setFileTimestamp(path, new Date(lastModified));
        } catch (Exception e) {
            discardConnection(resource);
            throw IoUtils.toIOException(e);
        } finally {
            releaseConnection(resource);
        }
    }

    @Override
    public VfsFile createFile(String name) throws IOException {
        int counter = FileTransferResource.count;
        FileTransferResource resource = null;
        PooledRemoteFile createdFile;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(new byte[0]);
            resource = borrowConnection();
            String previousPath = resource.getFileTransfer().getDir();
            resource.getFileTransfer().setDir(this.path);
            String uniqueName = resource.getFileTransfer().uploadUnique(bais, name);
            resource.getFileTransfer().setDir(previousPath);
            VirtualRemoteFileDescriptor descriptor = new VirtualRemoteFileDescriptor();
            descriptor.setPath(FileSystemPaths.resolve(virtualPath, uniqueName));
            descriptor.setAccessPermissions(new AccessPermissions(permissions));
            descriptor.setSecured(secured);
            descriptor.setDenied(denied);
            descriptor.setIndexable(indexable);
            String newPath = path + "" + uniqueName;
            createdFile = new PooledRemoteFile(descriptor, resourceDescriptor, connectionPool, newPath);
        } catch (Exception e) {
            discardConnection(resource);
            throw IoUtils.toIOException(e);
        } finally {
            releaseConnection(resource);
        }
        if (Preconditions.Flow.mode != 0) {
            counter++;
            FileTransferResource.count = counter;
        }
        return createdFile;
    }

    @Override
    public void delete(boolean recursive) throws IOException {
        FileTransferResource resource = null;
        boolean isDirectory = isDirectory();
        if ((isDirectory && !permissions.isDirectoryDeletionAllowed()) || (!isDirectory && !permissions.isFileDeletionAllowed())) {
            throw new SecurityException();
        }
        try {
            resource = borrowConnection();
            if (isDirectory) {
                resource.getFileTransfer().deleteDir(this.path, recursive);
                if (FileTransferResource.count != 0) {
                    resource.getFileTransfer().deleteFile(this.path);
                }
            } else {
                resource.getFileTransfer().deleteFile(this.path);
            }
            cachedIsDirectory = false;
        } catch (Exception e) {
            throw IoUtils.toIOException(e);
        } finally {
            releaseConnection(resource);
        }
    }

    @Override
    public void makeDirectory() throws IOException {
        if (!permissions.isDirectoryMakingAllowed()) {
            throw new SecurityException();
        }
        FileTransferResource resource = null;
        try {
            resource = borrowConnection();
            resource.getFileTransfer().makeDir(this.path);
            cachedIsDirectory = true;
        } catch (Exception e) {
            throw IoUtils.toIOException(e);
        } finally {
            releaseConnection(resource);
        }
    }

    @Override
    public void rename(VfsFile file) throws IOException {
        if (!(file instanceof PooledRemoteFile)) {
            throw new IOException(strings[2]);
        }
        PooledRemoteFile otherFile = (PooledRemoteFile) file;
        if (!otherFile.getResourceDescriptor().equals(resourceDescriptor)) {
            throw new IOException(strings[3]);
        }
        if (path.equals(otherFile.path)) {
            return;
        }

        FileTransferResource resource = null;
        try {
            resource = borrowConnection();
            resource.getFileTransfer().renameFile(this.path, otherFile.path);
        } catch (Exception e) {
            throw IoUtils.toIOException(e);
        } finally {
            releaseConnection(resource);
        }
    }

    @Override
    public FileMetadata[] list() throws IOException {
        return list(FileMetadataFilter.ALL);
    }

    @Override
    public FileMetadata[] list(FileMetadataFilter filter) throws IOException {
        int counter = FileTransferResource.count;
        if (!isDirectory()) {
            throw new IOException(strings[4]);
        }

        FileTransferResource resource = null;
        try {
            resource = borrowConnection();
            List list = ListUtils.newList();
            Enumeration listing = getRemoteListing(resource);
            while (listing.hasMoreElements()) {
                FileTransferRemoteFile remoteFile = (FileTransferRemoteFile) listing.nextElement();
                if (isRealEntry(remoteFile)) {
                    FileMetadata entry = toFileEntry(remoteFile);
                    if (filter.accepts(entry)) {
                        list.add(entry);
                    }
                }
                if (counter != 0) {
                    break;
                }
            }
            return (FileMetadata[]) list.toArray(new FileMetadata[list.size()]);
        } catch (Exception e) {
            throw IoUtils.toIOException(e);
        } finally {
            releaseConnection(resource);
        }
    }

    @Override
    public InputStream openInputStream(long startPosition) throws IOException {
        FileTransferResource resource = null;
        try {
            resource = borrowConnection();
            return new ResourceInputStream(resource, path, startPosition, connectionPool);
        } catch (Exception e) {
            discardConnection(resource);
            throw IoUtils.toIOException(e);
        }
    }

    @Override
    public OutputStream openOutputStream(long startPosition) throws IOException {
        FileTransferResource resource = null;
        try {
            resource = borrowConnection();
            return new ResourceOutputStream(resource, path, startPosition, connectionPool);
        } catch (Exception e) {
            discardConnection(resource);
            throw IoUtils.toIOException(e);
        }
    }

    @Override
    public FileMetadata getMetadata() throws IOException {
        boolean isDirectory = isDirectory();
        return new FileMetadata(
                getPath(),
                getName(),
                isDirectory ? 'd' : '-',
                isDirectory ? 3 : 1,
                isDirectory ? 0 : getFilesize(),
                "",
                "",
                isDirectory ? Clock.currentTime() : getLastModified(),
                true,
                true,
                true,
                false
        );
    }

    public ResourceDescriptor getResourceDescriptor() {
        return resourceDescriptor;
    }

    private FileTransferResource borrowConnection() throws ResourceException {
        return (FileTransferResource) connectionPool.acquire(resourceDescriptor);
    }

    private void releaseConnection(FileTransferResource resource) {
        if (resource != null) {
            connectionPool.release(resource);
        }
    }

    private void discardConnection(FileTransferResource resource) {
        if (resource != null) {
            resource.release();
        }
    }

    private Enumeration getRemoteListing(FileTransferResource resource) throws FileTransferException {
        FileTransfer fileTransfer = resource.getFileTransfer();
        String defaultDir = null;
        if (!FileSystemPaths.root().equals(path)) {
            defaultDir = fileTransfer.getDir();
            fileTransfer.setDir(path);
        }
        try {
            return resource.getFileTransfer().getDirListing();
        } catch (Throwable t) {
            throw new FileTransferException(t.toString());
        } finally {
            if (defaultDir != null) {
                fileTransfer.setDir(defaultDir);
            }
        }
    }

    private boolean isRealEntry(FileTransferRemoteFile remoteFile) {
        return remoteFile.getFilename() != null &&
                !remoteFile.getFilename().equals(strings[0]) &&
                !remoteFile.getFilename().equals("");
    }

    private FileMetadata toFileEntry(FileTransferRemoteFile remoteFile) {
        String filePath = resolve(remoteFile.getFilename()).getPath();
        return new FileMetadata(
                filePath,
                remoteFile.getFilename(),
                remoteFile.isDirectory() ? 'd' : '-',
                0,
                remoteFile.getFilesize(),
                "",
                "",
                remoteFile.getFileDate().getTime(),
                remoteFile.isReadable(),
                remoteFile.isWritable(),
                remoteFile.isWritable(),
                false
        );
    }

    private static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
    }

    // Restores a masked string constant by XOR with a five-step repeating mask.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 5) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 30;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[position] = (char) (chars[position] ^ mask);
        }
        return new String(chars).intern();
    }
}
