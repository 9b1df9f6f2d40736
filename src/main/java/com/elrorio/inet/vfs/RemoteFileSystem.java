package com.elrorio.inet.vfs;

import com.elrorio.util.FileInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Base interface for remote file systems.
 */
public interface RemoteFileSystem {

    void connect(TransferSession session) throws VfsException;

    VirtualFile resolveFile(TransferSession session, String path) throws VfsException;

    VirtualFile resolveChildFile(TransferSession session, String folderPath, String childName) throws VfsException;


    /**
     * Creates an {@link InputStream} for downloading files from the file system.
     *
     * @param session current transfer session.
     * @param path    file path.
     * @param offset  file offset.
     * @return Input stream.
     * @throws com.elrorio.inet.vfs.VfsException on file system errors.
     */
    InputStream openReadStream(TransferSession session, String path, long offset) throws VfsException;

    /**
     * Creates an {@link InputStream} for downloading files from the file system.
     *
     * @param session current transfer session.
     * @param file    virtual file.
     * @param offset  file offset.
     * @return Input stream.
     * @throws com.elrorio.inet.vfs.VfsException on file system errors.
     */
    InputStream openFileReadStream(TransferSession session, VirtualFile file, long offset) throws VfsException;

    /**
     * Creates an {@link OutputStream} for uploading files to the file system.
     *
     * @param session current transfer session.
     * @param path    file path.
     * @param offset  file offset.
     * @return Output stream.
     * @throws com.elrorio.inet.vfs.VfsException on file system errors.
     */
    OutputStream openWriteStream(TransferSession session, String path, long offset) throws VfsException;

    /**
     * Creates an {@link OutputStream} for uploading files to the file system.
     *
     * @param session current transfer session.
     * @param file    virtual file.
     * @param offset  file offset.
     * @return Output stream.
     * @throws com.elrorio.inet.vfs.VfsException on file system errors.
     */
    OutputStream openFileWriteStream(TransferSession session, VirtualFile file, long offset) throws VfsException;

    /**
     * Sets idle timeout for the current transfer session.
     *
     * @param session current transfer session.
     * @param timeout idle timeout to be set.
     * @throws com.elrorio.inet.vfs.QuotaException on quota exceeded errors.
     */
    void setIdleTimeout(TransferSession session, long timeout) throws QuotaException;

    /**
     * Sets bandwidth limit for the current transfer session.
     *
     * @param session   current transfer session.
     * @param bandwidth bandwidth limit to be set.
     * @throws com.elrorio.inet.vfs.QuotaException on quota exceeded errors.
     */
    void setBandwidthLimit(TransferSession session, long bandwidth) throws QuotaException;

    /**
     * Truncates a file.
     *
     * @param session current transfer session.
     * @param file    virtual file to be truncated.
     * @param offset  offset at which file should be truncated.
     */
    void truncateFile(TransferSession session, VirtualFile file, long offset);

    /**
     * Preallocates a file.
     *
     * @param session current transfer session.
     * @param file    virtual file to be preallocated.
     * @param size    size.
     */
    void preallocateFile(TransferSession session, VirtualFile file, long size);

    void lockFile(TransferSession session, VirtualFile file, long offset);

    void setFileAttributes(TransferSession session, VirtualFile file, long offset,
                           Map<String, Object> attributes);

    void unlockFile(TransferSession session, VirtualFile file, long offset);

    void applyFileAttributes(TransferSession session, VirtualFile file, long offset,
                             Map<String, Object> attributes);

    void removeFile(TransferSession session, String path) throws VfsException;

    Collection<FileInfo> listFiles(TransferSession session, VirtualFile file) throws VfsException;

    byte[] readBytes(TransferSession session, String path) throws VfsException;

    void makeDirectory(TransferSession session, String path) throws VfsException;

    void setReadOnly(TransferSession session, String path, boolean status) throws VfsException;

    Collection<FileInfo> listDirectory(TransferSession session, String path) throws VfsException;

    Collection<FileInfo> listRecursive(TransferSession session, VirtualFile folder) throws VfsException;

    Collection<FileInfo> listEntries(TransferSession session, VirtualFile folder) throws VfsException;

    void renameFile(TransferSession session, String source, String dest) throws VfsException;

    void setExecutable(TransferSession session, String path, boolean status) throws VfsException;

    void touchFile(TransferSession session, VirtualFile file, long offset) throws VfsException;

    void setLength(TransferSession session, String path, long length) throws VfsException;

    void createFile(TransferSession session, String path) throws VfsException;

    void restrictTo(TransferSession session, String path, Set<String> list) throws VfsException;

}
