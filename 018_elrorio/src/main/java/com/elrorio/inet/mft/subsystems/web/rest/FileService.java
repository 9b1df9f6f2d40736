package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.Lifecycle;
import com.elrorio.WrappedException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public interface FileService extends Lifecycle<Void> {
    PathInfo statPath(String virtualPath) throws OperationException;
    byte[] readFileBytes(String virtualPath) throws OperationException;
    void truncate(String virtualPath, long size) throws OperationException;
    void delete(String virtualPath) throws OperationException;
    String resolvePath(String basePath, String relativePath) throws OperationException;
    List<PathInfo> listDirectory(String virtualPath) throws OperationException;
    void rename(String oldVirtualPath, String newVirtualPath) throws OperationException;
    void setWritable(String virtualPath, boolean writable) throws OperationException;

    void downloadFile(String virtualPath, long start, OutputStream outputStream, boolean resume,
                      TransferListener transferListener) throws OperationException;

    void uploadFile(InputStream inputStream, String virtualPath, long length, boolean isResumable,
                    boolean createParents, String checksum, Map<String, Object> metadata,
                    TransferListener transferListener) throws OperationException;
    void cancelAll();

    interface TransferListener {
        void onTransferProgress(long startFromByte);

        TransferListener NULL = new TransferListener() {
            @Override
            public void onTransferProgress(long startFromByte) {

            }
        };
    }

    class OperationException extends WrappedException {
        private static final long serialVersionUID = -1813759134940165066L;

        public OperationException() {}

        public OperationException(String message) {
            super(message);
        }

        public OperationException(String message, Throwable cause) {
            super(message, cause);
        }

        public OperationException(Throwable cause) {
            super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
        }

        public static OperationException wrap2(Throwable e) {
            return (e instanceof OperationException)?(OperationException)e:new OperationException(e);
        }

        static {
            if(OperationException.getMessages() == null) {
                OperationException.setMessages(new String[5]);
            }

        }

        public static void setMessages(String[] messages2) {
            messages = messages2;
        }

        public static String[] getMessages() {
            return messages;
        }

        private static String[] messages;
    }

    class ServerException extends OperationException {
        private static final long serialVersionUID = -4867680676581292554L;
        public final ErrorCode code;
        public final String message;
        public final String details;

        public ServerException(ErrorCode code, String message, String details) {
            super(message);
            this.code = code;
            this.message = message;
            this.details = details;
        }
    }
}
