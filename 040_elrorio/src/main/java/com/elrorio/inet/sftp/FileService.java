package com.elrorio.inet.sftp;

import com.elrorio.util.file.PosixFilePermissions;
import com.elrorio.util.file.UnixFileType;
import com.elrorio.util.lifecycle.Lifecycle;
import com.elrorio.util.lifecycle.LifecycleException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The {@code FileService} interface defines a contract for implementations
 * that provide file system operations.
 *
 */
public interface FileService extends Lifecycle<Void> {

    boolean available();

    PathInfo infoAbout(String path, boolean followSymLinks)
            throws OperationException;

    boolean exists(String path)
            throws OperationException;

    UnixFileType typeOf(String path, boolean followSymLinks)
            throws OperationException;

    long sizeOf(String path, boolean followSymLinks)
            throws OperationException;

    PosixFilePermissions permissionsOf(String path, boolean followSymLinks)
            throws OperationException;

    void permissions(String path, PosixFilePermissions permissions)
            throws OperationException;

    long createTimeOf(String path, boolean followSymLinks)
            throws OperationException;

    void createTime(String path, long createTime)
            throws OperationException;

    long accessTimeOf(String path, boolean followSymLinks)
            throws OperationException;

    void accessTime(String path, long accessTime)
            throws OperationException;

    long modificationTimeOf(String path, boolean followSymLinks)
            throws OperationException;

    void modificationTime(String path, long modificationTime)
            throws OperationException;

    HashInfo hashOf(String path, long start, long length, int blockSize, String... algorithms)
            throws OperationException;

    void createSymbolicLink(String path, String linkPath)
            throws OperationException;

    void createDirectory(String path, PosixFilePermissions permissions)
            throws OperationException;

    void removeDirectory(String path)
            throws OperationException;

    void removeFile(String path)
            throws OperationException;

    void rename(String oldPath, String newPath)
            throws OperationException;

    List<PathInfo> listDirectory(String path)
            throws OperationException;

    /**
     * Reads the specified remote file and starting from the specified offset,
     * and streams its content to the given output using the calling thread.
     *
     * @param path the file path.
     * @param offset the offset to start reading from the file (<code>0</code> represents the start of the file).
     * @param output the output for the file data.
     * @param allowMissingFile {@code true} to skip non-existent files and not throw a {@link OperationException},
     *                         {@code false} to throw a {@link OperationException} in such case
     * @param listener the listener to track operation progress
     *
     * @throws OperationException an error occurred during operation execution
     */
    void readFile(String path, long offset, OutputStream output, boolean allowMissingFile, TransferListener listener)
            throws OperationException;

    /**
     * Reads the specified remote file and starting from the specified offset,
     * and streams its content to the given output using the specified thread pool.
     *
     * @param path the file path.
     * @param offset the offset to start reading from the file (<code>0</code> represents the start of the file).
     * @param output the output for the file data.
     * @param allowMissingFile {@code true} to skip non-existent files and not throw a {@link OperationException},
     *                         {@code false} to throw a {@link OperationException} in such case
     * @param listener the listener to track operation progress
     * @param executor the executor to run transfer along with.
     *
     * @throws OperationException an error occurred during operation execution
     */
    void readFile(String path, long offset, OutputStream output, boolean allowMissingFile,
                  TransferListener listener, ExecutorService executor)
            throws OperationException;

    /**
     * Reads the specified input and appends its content to the given remote file using the calling thread.
     *
     * @param input the input used as file data to append.
     * @param path the file path.
     * @param allowMissingFile {@code true} to create non-existent files, {@code false} to throw a {@link OperationException}.
     * @param listener the listener to track operation progress
     *
     * @throws OperationException an error occurred during operation execution
     */
    void appendFile(InputStream input, String path, boolean allowMissingFile, TransferListener listener)
            throws OperationException;

    /**
     * Reads the specified input and appends its content to the given remote file using the specified thread pool.
     *
     * @param input the input used as file data to append.
     * @param path the file path.
     * @param allowMissingFile {@code true} to create non-existent files, {@code false} to throw a {@link OperationException}.
     * @param listener the listener to track operation progress
     * @param executor the executor to run transfer along with.
     *
     * @throws OperationException an error occurred during operation execution
     */
    void appendFile(InputStream input, String path, boolean allowMissingFile, TransferListener listener, ExecutorService executor)
            throws OperationException;
    
    void writeFile(InputStream input, String path, long offset, boolean allowMissingFile, TransferListener listener)
            throws OperationException;
    
    void writeFile(InputStream input, String path, long offset, boolean allowMissingFile, TransferListener listener, ExecutorService executor)
            throws OperationException;

    /**
     * Cancels pending transfer operation (that is currently running in another thread).
     */
    void cancelTransferOperation();
    
    interface TransferListener {

        TransferListener NULL = new TransferListener() {
            @Override
            public void onTransferProgress(long transferred) {}
        };

        void onTransferProgress(long transferred);
    }

    class OperationException extends LifecycleException {

        private static final long serialVersionUID = -1646425077983797505L;

        public static OperationException wrap(Throwable t) {
            if (t instanceof OperationException) {
                return (OperationException) t;
            }

            return new OperationException(t);
        }

        public OperationException() {
            super();
        }

        public OperationException(String message) {
            super(message);
        }

        public OperationException(String message, Throwable cause) {
            super(message, cause);
        }

        public OperationException(Throwable cause) {
            super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        }

    }

    class ServerException extends OperationException {

        private static final long serialVersionUID = -1843129624652018517L;

        public final int code;
        public final String message;
        public final String languageTag;

        public ServerException(int code, String message, String languageTag) {
            super(String.format(messageFormat, message, languageTag, code));

            this.code = code;
            this.message = message;
            this.languageTag = languageTag;
        }

        private static final String messageFormat;

        // Decodes the obfuscated message format.
        static {
            char[] bytes = "".toCharArray();
            final int length = bytes.length;
            for (int i = 0; i < length; i++) {
                switch (i % 7) {
                    case 0: {
                        bytes[i] = (char) (bytes[i] ^ 127 ^ 85);
                        continue;
                    }
                    case 1: {
                        bytes[i] = (char) (bytes[i] ^ 127 ^ 78);
                        continue;
                    }
                    case 2: {
                        bytes[i] = (char) (bytes[i] ^ 127 ^ 58);
                        continue;
                    }
                    case 3: {
                        bytes[i] = (char) (bytes[i] ^ 127 ^ 50);
                        continue;
                    }
                    case 4: {
                        bytes[i] = (char) (bytes[i] ^ 127 ^ 88);
                        continue;
                    }
                    case 5: {
                        bytes[i] = (char) (bytes[i] ^ 127 ^ 69);
                        continue;
                    }
                    default: {
                        bytes[i] = (char) (bytes[i] ^ 127 ^ 115);
                    }
                }
            }
            messageFormat = new String(bytes).intern();
        }
    }

    class UnsupportedVersionException extends OperationException {

        private static final long serialVersionUID = -5022009697527877234L;

        public final int clientVersion;
        public final int serverVersion;

        public UnsupportedVersionException(int clientVersion, int serverVersion) {
            super(String.format(messageFormat, clientVersion, serverVersion));

            this.clientVersion = clientVersion;
            this.serverVersion = serverVersion;
        }

        private static final String messageFormat;

        // Decodes the obfuscated message format.
        static {
            char[] bytes = "".toCharArray();
            final int length = bytes.length;
            for (int i = 0; i < length; i++) {
                switch (i % 7) {
                    case 0: {
                        bytes[i] = (char) (bytes[i] ^ 92 ^ 88);
                        continue;
                    }
                    case 1: {
                        bytes[i] = (char) (bytes[i] ^ 92 ^ 102);
                        continue;
                    }
                    case 2: {
                        bytes[i] = (char) (bytes[i] ^ 92 ^ 58);
                        continue;
                    }
                    case 3: {
                        bytes[i] = (char) (bytes[i] ^ 92 ^ 23);
                        continue;
                    }
                    case 4: {
                        bytes[i] = (char) (bytes[i] ^ 92 ^ 33);
                        continue;
                    }
                    case 5: {
                        bytes[i] = (char) (bytes[i] ^ 92 ^ 81);
                        continue;
                    }
                    default: {
                        bytes[i] = (char) (bytes[i] ^ 92 ^ 77);
                    }
                }
            }
            messageFormat = new String(bytes).intern();
        }
    }

}
