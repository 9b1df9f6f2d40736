package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.inet.vfs.FileEntries;
import com.elrorio.util.FileEntry;
import com.elrorio.util.FileFilter2;
import com.elrorio.util.StreamUtils;

import java.nio.file.DirectoryStream;
import java.util.Iterator;

class RemoteFileIterable implements FileEntries {

    private RemoteFileIterable(ConnectRequest connectRequest, FileTransferHandle handle, DirectoryStream<FileTransferRemoteFile> directoryStream, FileFilter2 pathResolver) {
        this.connectRequest = connectRequest;
        this.handle = handle;
        this.directoryStream = directoryStream;
        this.pathResolver = pathResolver;
    }

    RemoteFileIterable(ConnectRequest connectRequest, FileTransferHandle handle, DirectoryStream<FileTransferRemoteFile> directoryStream, FileFilter2 pathResolver, SubsystemPlaceholder placeholder) {
        this(connectRequest, handle, directoryStream, pathResolver);
    }

    /**
     * Wraps the iterator of the underlying {@link DirectoryStream}.
     *
     * @return iterator representation of the directory listing.
     */
    @Override
    public Iterator<FileEntry> iterator() {
        return new RemoteFileIterator(connectRequest, directoryStream.iterator(), pathResolver, null);
    }

    /**
     * Quietly closes the directory stream, then closes the handle.
     */
    @Override
    public void close() {
        StreamUtils.closeQuietly(directoryStream);
        handle.close();
    }

    final ConnectRequest connectRequest;
    private final FileTransferHandle handle;
    private final DirectoryStream<FileTransferRemoteFile> directoryStream;
    private final FileFilter2 pathResolver;
}
