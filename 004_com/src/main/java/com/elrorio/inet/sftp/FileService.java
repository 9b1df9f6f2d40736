package com.elrorio.inet.sftp;

import com.elrorio.Handler2;
import com.elrorio.PosixFilePermissions;
import com.elrorio.ServiceException;
import com.elrorio.util.UnixFileType;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Sftp service.
 *
 */
public interface FileService extends Handler2<Void> {
    /**
     * Determines if binary protocol is available
     *
     * @return if available
     */
    boolean available();

    /**
     * Loads info about specified path
     *
     * @param path     path
     * @param isFollow if follow symbolic link
     * @return file info
     * @throws OperationException if error with any file access
     */
    PathInfo infoAbout(String path, boolean isFollow) throws OperationException;

    /**
     * Checks if specified path exists
     *
     * @param path path
     * @return if exists
     * @throws OperationException if error with any file access
     */
    boolean exists(String path) throws OperationException;

    /**
     * Checks if specified path has given file type
     *
     * @param path            path
     * @param isFollowSymlink if follow symlink
     * @return unix file type specified path has
     * @throws OperationException if error with any file access
     */
    UnixFileType typeOf(String path, boolean isFollowSymlink) throws OperationException;

    /**
     * Reads size of specified path
     *
     * @param path            path
     * @param isFollowSymlink if follow symlink
     * @return size
     * @throws OperationException if error with any file access
     */
    long sizeOf(String path, boolean isFollowSymlink) throws OperationException;

    /**
     * Reads POSIX permissions of specified path
     *
     * @param path            path
     * @param isFollowSymlink if follow symlink
     * @return POSIX permissions specified path has
     * @throws OperationException if error with any file access
     */
    PosixFilePermissions permissionsOf(String path, boolean isFollowSymlink) throws OperationException;

    /**
     * Applies POSIX permissions to specified path
     *
     * @param path        path
     * @param permissions POSIX permissions to apply to path
     * @throws OperationException if error with any file access
     */
    void permissions(String path, PosixFilePermissions permissions) throws OperationException;

    /**
     * Reads create time of specified path
     *
     * @param path            path
     * @param isFollowSymlink if follow symlink
     * @return create time of specified path
     * @throws OperationException if error with any file access
     */
    long createTimeOf(String path, boolean isFollowSymlink) throws OperationException;

    /**
     * Applies create time to specified path
     *
     * @param path       path
     * @param createTime create time to apply to path
     * @throws OperationException if error with any file access
     */
    void createTime(String path, long createTime) throws OperationException;

    /**
     * Reads last access time of specified path
     *
     * @param path            path
     * @param isFollowSymlink if follow symlink
     * @return last access time of specified path
     * @throws OperationException if error with any file access
     */
    long accessTimeOf(String path, boolean isFollowSymlink) throws OperationException;

    /**
     * Applies access time to specified path
     *
     * @param path       path
     * @param accessTime access time to apply to path
     * @throws OperationException if error with any file access
     */
    void accessTime(String path, long accessTime) throws OperationException;

    /**
     * Reads last modification time of specified path
     *
     * @param path            path
     * @param isFollowSymlink if follow symlink
     * @return last modification time of specified path
     * @throws OperationException if error with any file access
     */
    long modificationTimeOf(String path, boolean isFollowSymlink) throws OperationException;

    /**
     * Applies modification time to specified path
     *
     * @param path             path
     * @param modificationTime modificationTime to apply to path
     * @throws OperationException if error with any file access
     */
    void modificationTime(String path, long modificationTime) throws OperationException;

    /**
     * Reads hash of specified path
     *
     * @param path            path
     * @param offset          offset in content
     * @param length          length
     * @param blockSize       block size
     * @param algorithmNames  algorithm names
     * @return hash info specified path has
     * @throws OperationException if error with any file access
     */
    HashInfo hashOf(String path, long offset, long length, int blockSize, String... algorithmNames) throws OperationException;

    /**
     * Creates symbolic link
     *
     * @param path       path
     * @param targetPath target path
     * @throws OperationException if error with any file access
     */
    void createSymbolicLink(String path, String targetPath) throws OperationException;

    /**
     * Creates directory
     *
     * @param path        path
     * @param permissions permissions to apply
     * @throws OperationException if error with any file access
     */
    void createDirectory(String path, PosixFilePermissions permissions) throws OperationException;

    /**
     * Removes directory at specified path
     *
     * @param path path
     * @throws OperationException if error with any file access
     */
    void removeDirectory(String path) throws OperationException;

    /**
     * Removes file at specified path
     *
     * @param path path
     * @throws OperationException if error with any file access
     */
    void removeFile(String path) throws OperationException;

    /**
     * Renames file (directory) from path to path
     *
     * @param fromPath from path
     * @param toPath   to path
     * @throws OperationException if error with any file access
     */
    void rename(String fromPath, String toPath) throws OperationException;

    /**
     * Loads path info list for specified directory content
     *
     * @param path path
     * @return path info list for specified directory content
     * @throws OperationException if error with any file access
     */
    List<PathInfo> listDirectory(String path) throws OperationException;

    /**
     * Transfers content from specified path with given offset to specified target
     *
     * @param path             path
     * @param offset           offset
     * @param target           target to write to
     * @param applyRate        rate to apply
     * @param transferListener transfer listener which is notifies on each transfer status update
     * @throws OperationException if error with any file access
     */
    void readFile(String path, long offset, OutputStream target, boolean applyRate, TransferListener transferListener) throws OperationException;

    /**
     * Transfers content from specified path with given offset to specified target and uses given executor to
     * run separate transfer tasks on it
     *
     * @param path             path
     * @param offset           offset
     * @param target           target to write to
     * @param applyRate        rate to apply
     * @param transferListener transfer listener which is notifies on each transfer status update
     * @param executor         executor
     * @throws OperationException if error with any file access
     */
    void readFile(String path, long offset, OutputStream target, boolean applyRate, TransferListener transferListener, ExecutorService executor) throws OperationException;

    /**
     * Transfers content from source to specified path
     *
     * @param source           source to read from
     * @param path             path to write to
     * @param applyRate        rate to apply
     * @param transferListener transfer listener which is notifies on each transfer status update
     * @throws OperationException if error with any file access
     */
    void appendFile(InputStream source, String path, boolean applyRate, TransferListener transferListener) throws OperationException;

    /**
     * Transfers content from source to specified path and uses given executor to
     * run transfer task on it
     *
     * @param source           source to read from
     * @param path             path to write to
     * @param applyRate        rate to apply
     * @param transferListener transfer listener which is notifies on each transfer status update
     * @param executor         executor
     * @throws OperationException if error with any file access
     */
    void appendFile(InputStream source, String path, boolean applyRate, TransferListener transferListener, ExecutorService executor) throws OperationException;

    /**
     * Transfers content from source with given offset to specified path
     *
     * @param source           source to read from
     * @param path             path to write to
     * @param offset           offset
     * @param applyRate        rate to apply
     * @param transferListener transfer listener which is notifies on each transfer status update
     * @throws OperationException if error with any file access
     */
    void writeFile(InputStream source, String path, long offset, boolean applyRate, TransferListener transferListener) throws OperationException;

    /**
     * Transfers content from source with given offset to specified path and uses given executor to
     * run transfer task on it
     *
     * @param source           source to read from
     * @param path             path to write to
     * @param offset           offset
     * @param applyRate        rate to apply
     * @param transferListener transfer listener which is notifies on each transfer status update
     * @param executor         executor
     * @throws OperationException if error with any file access
     */
    void writeFile(InputStream source, String path, long offset, boolean applyRate, TransferListener transferListener, ExecutorService executor) throws OperationException;

    /**
     * Transfer event listener callback.
     */
    interface TransferListener {
        /**
         * Called while transfer operation is in progress
         *
         * @param processedBytesCount processed bytes count
         */
        void onTransferProgress(long processedBytesCount);

        /**
         * Noop transfer listener
         */
        TransferListener NULL = new TransferListener() {
            @Override
            public void onTransferProgress(long processedBytesCount) {
            }
        };
    }

    /**
     * Cancels some file or directory operation.
     */
    void cancelTransferOperation();

    /**
     * Operation exception, indicates any error related to operation execution.
     */
    class OperationException extends ServiceException {
        private static final long serialVersionUID = -1646425077983797505L;

        public static OperationException wrap(Throwable throwable) {
            return throwable instanceof OperationException ?
                    (OperationException) throwable : new OperationException(throwable);
        }

        public OperationException() {
        }

        public OperationException(Throwable throwable) {
            super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
        }

        public OperationException(String s) {
            super(s);
        }

        public OperationException(String s, Throwable throwable) {
            super(s, throwable);
        }
    }

    /**
     * Operation exception, result of request to server which ended with error.
     */
    class ServerException extends OperationException {
        private static final long serialVersionUID = -1843129624652018517L;

        public final int code;
        public final String message;
        public final String languageTag;

        /**
         * Creates new instance
         *
         * @param code        error code
         * @param message     error message
         * @param languageTag error language tag
         */
        public ServerException(int code, String message, String languageTag) {
            super(String.format(messageFormat, message, languageTag, code));
            this.code = code;
            this.message = message;
            this.languageTag = languageTag;
        }

        private static final String messageFormat = xor(unicode(""));

        private static char[] unicode(String str) {
            char[] unicode = str.toCharArray();
            // Short strings get an extra xor with the key's last char
            if (unicode.length < 2)
                unicode[0] ^= 'g';
            return unicode;
        }

        private static String xor(char[] unicode) {
            for (int i = 0, length = unicode.length; i < length; i++) {
                char ch = unicode[i];
                unicode[i] = (char) (ch ^ (int) new char[]{'\"', '\"', 'o', ';', 'g'}[i % 5]);
            }
            return new String(unicode).intern();
        }
    }

    /**
     * Operation exception. Indicates that version of server is not supported by client.
     */
    class UnsupportedVersionException extends OperationException {
        private static final long serialVersionUID = -5022009697527877234L;

        public final int clientVersion;
        public final int serverVersion;

        /**
         * Creates new instance.
         *
         * @param clientVersion client version
         * @param serverVersion server version
         */
        public UnsupportedVersionException(int clientVersion, int serverVersion) {
            super(String.format(messageFormat, clientVersion, serverVersion));
            this.clientVersion = clientVersion;
            this.serverVersion = serverVersion;
        }

        private static final String messageFormat = xor(unicode(""));

        private static char[] unicode(String str) {
            char[] unicode = str.toCharArray();
            // Short strings get an extra xor with the key's last char
            if (unicode.length < 2)
                unicode[0] ^= '<';
            return unicode;
        }

        private static String xor(char[] unicode) {
            for (int i = 0, length = unicode.length; i < length; i++) {
                char ch = unicode[i];
                unicode[i] = (char) (ch ^ (int) new char[]{'m', '\u001A', 'g', '{', '<'}[i % 5]);
            }
            return new String(unicode).intern();
        }
    }
}
