package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.Handler2;
import com.elrorio.ServiceException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * <p>
 *     File service.
 * </p>
 *
 *
 */
public interface FileService extends Handler2<Void> {

    /**
     * Get path info about specified file, directory etc
     *
     * @param path path to get info about
     * @return path info
     * @throws OperationException if any error with remote resource access
     */
    PathInfo infoAbout(String path) throws OperationException;

    /**
     * Read file content at specified path till EOF
     *
     * @param filePath path
     * @return file content as byte array
     * @throws OperationException if any error with content access
     */
    byte[] readAll(String filePath) throws OperationException;

    /**
     * Truncate file at specified path till given size
     *
     * @param filePath path
     * @param size     size
     * @throws OperationException if any error with file access
     */
    void truncate(String filePath, long size) throws OperationException;

    /**
     * Remove file at specified path
     *
     * @param filePath path
     * @throws OperationException if any error with file access
     */
    void removeFile(String filePath) throws OperationException;

    /**
     * Read symlink at specified path
     *
     * @param path                    symlink path
     * @param resolvedRelativeToDepth depth to get symlink real path relative to
     * @return symlink real path
     * @throws OperationException if any error with symlink access
     */
    String readSymbolicLink(String path, String resolvedRelativeToDepth) throws OperationException;

    /**
     * Read dir specified path content
     *
     * @param path path
     * @return dir content
     * @throws OperationException if any error with directory access
     */
    List<PathInfo> listDirectory(String path) throws OperationException;

    /**
     * Rename file or directory
     *
     * @param fromPath from path
     * @param toPath   to path
     * @throws OperationException if any error with file/dir access
     */
    void rename(String fromPath, String toPath) throws OperationException;

    /**
     * Set specified resource read-only (or vice-versa)
     *
     * @param path       path
     * @param isReadOnly should be resource read-only
     * @throws OperationException if any error with resource access
     */
    void setReadOnly(String path, boolean isReadOnly) throws OperationException;

    /**
     * Read resource at specified path content from given offset
     *
     * @param path           resource path
     * @param fromOffset     from offset
     * @param target         target to write to
     * @param applyRate      should apply rate
     * @param transferNotify transfer notify
     * @throws OperationException if any error with resource access
     */
    void readFile(String path, long fromOffset, OutputStream target, boolean applyRate, TransferListener transferNotify) throws OperationException;

    /**
     * Write file data from source into specified resource
     *
     * @param source           source
     * @param path             resource path
     * @param fromOffset       from resource offset
     * @param doAppend         should append data to the resource content
     * @param doDisableOffset  should disable offset
     * @param tempFileSuffix   suffix of the temp file
     * @param someParams       additional parameters
     * @param transferListener transfer listener
     * @throws OperationException if any error with resource access
     */
    void writeFile(InputStream source, String path, long fromOffset, boolean doAppend, boolean doDisableOffset, String tempFileSuffix, Map<String, Object> someParams, TransferListener transferListener) throws OperationException;

    /**
     * Transfer listener callback
     */
    interface TransferListener {
        void onProgress(long progress);
        TransferListener NULL = new TransferListener() {
            @Override
            public void onProgress(long progress) {}
        };
    }

    /**
     * Cancel some operation
     */
    void cancelOperation();

    /**
     * Operation exception, result of request to server which ended with error
     */
    class ServerException extends OperationException {

        private static final long serialVersionUID = -4867680676581292554L;

        public final ErrorCode code;
        public final String message;
        public final String details;

        /**
         * Create new instance
         *
         * @param code    error code
         * @param message error message
         * @param details error details
         */
        public ServerException(ErrorCode code, String message, String details) {
            super(String.format(messageFormat, code, message, details));
            this.code = code;
            this.message = message;
            this.details = details;
        }

        private static final String messageFormat = xor(unicode(""));

        private static char[] unicode(String str) {
            char[] unicode = str.toCharArray();
            // Short strings get an extra xor with the key's last char
            if (unicode.length < 2)
                unicode[0] ^= '3';
            return unicode;
        }

        private static String xor(char[] unicode) {
            for (int i = 0, length = unicode.length; i < length; i++) {
                char ch = unicode[i];
                unicode[i] = (char)(ch ^ (int)new char[] {'z', '\006', '\005', '\001', '3'} [i % 5]);
            }
            return new String(unicode).intern();
        }
    }

    /**
     * Operation exception, indicates any error related to operation execution
     */
    class OperationException extends ServiceException {

        private static final long serialVersionUID = -1813759134940165066L;

        public static OperationException wrap(Throwable throwable){
            return throwable instanceof OperationException?
                    (OperationException) throwable : new OperationException(throwable);
        }

        public OperationException() {
        }

        public OperationException(String s) {
            super(s);
        }

        public OperationException(String s, Throwable throwable) {
            super(s, throwable);
        }

        public OperationException(Throwable throwable) {
            super(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
        }

        public static int state;

    }

}
