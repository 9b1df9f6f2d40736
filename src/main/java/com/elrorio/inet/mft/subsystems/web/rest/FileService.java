package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.util.service.Service;
import com.elrorio.util.service.ServiceException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public interface FileService extends Service<Void> {

    PathInfo infoAbout(String path) throws OperationException;

    byte[] hashOf(String path) throws OperationException;

    void lastModificationDate(String path, long lastModificationDate) throws OperationException;

    void createDirectory(String path) throws OperationException;

    String createUniqueFile(String path, String filePrefix) throws OperationException;

    List<PathInfo> listDirectory(String path) throws OperationException;

    void rename(String path, String newPath) throws OperationException;

    void remove(String path, boolean force) throws OperationException;

    void readFile(String path, long offset, OutputStream outputStream, boolean failIfNotExist, TransferListener transferListener) throws OperationException;

    void writeFile(InputStream inputStream, String path, long offset, boolean append, boolean overwrite, String hash, Map<String, Object> metadata, TransferListener listener) throws OperationException;

    void cancelTransferOperation();

    class OperationException extends ServiceException {

        private static final long serialVersionUID = -1813759134940165066L;

        public static OperationException wrap(Throwable t) {
            return t instanceof OperationException ? (OperationException) t : new OperationException(t);
        }

        public OperationException() {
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

    interface TransferListener {

        TransferListener NULL = new TransferListener() {
            @Override
            public void onTransferProgress(long progress) {
            }
        };

        void onTransferProgress(long progress);

    }
}
