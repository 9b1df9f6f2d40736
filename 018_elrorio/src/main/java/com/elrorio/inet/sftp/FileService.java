package com.elrorio.inet.sftp;

import com.elrorio.Lifecycle;
import com.elrorio.PosixFilePermissions;
import com.elrorio.util.UnixFileType;
import com.elrorio.WrappedException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;

public interface FileService extends Lifecycle<Void> {
    boolean available();

    PathInfo infoAbout(String path, boolean followLinks) throws OperationException;
    boolean exists(String path) throws OperationException;
    UnixFileType typeOf(String path, boolean followLinks) throws OperationException;
    long sizeOf(String path, boolean followLinks) throws OperationException;
    PosixFilePermissions permissionsOf(String pathname, boolean followLinks) throws OperationException;
    void permissions(String pathname, PosixFilePermissions permissions) throws OperationException;
    long createTimeOf(String path, boolean followLinks) throws OperationException;
    void createTime(String path, long timestamp) throws OperationException;
    long accessTimeOf(String path, boolean followLinks) throws OperationException;
    void accessTime(String path, long timestamp) throws OperationException;
    long modificationTimeOf(String path, boolean followLinks) throws OperationException;
    void modificationTime(String path, long timestamp) throws OperationException;
    HashInfo hashOf(String path, long start, long length, int blockSize, String... algorithms) throws OperationException;
    void createSymbolicLink(String path, String linkPath) throws OperationException;
    void createDirectory(String path, PosixFilePermissions permissions) throws OperationException;
    void removeDirectory(String path) throws OperationException;
    void removeFile(String path) throws OperationException;
    void rename(String oldPath, String newPath) throws OperationException;
    List<PathInfo> listDirectory(String path) throws OperationException;

    void readFile(String path, long startOffset, OutputStream destination, boolean resume, TransferListener transferListener) throws OperationException;
    void readFile(String path, long startOffset, OutputStream destination, boolean resume, TransferListener transferListener, ExecutorService executorService) throws OperationException;
    void appendFile(InputStream source, String path, boolean resume, TransferListener transferListener) throws OperationException;
    void appendFile(InputStream source, String path, boolean resume, TransferListener transferListener, ExecutorService executorService) throws OperationException;
    void writeFile(InputStream source, String path, long startOffset, boolean resume, TransferListener transferListener) throws OperationException;
    void writeFile(InputStream source, String path, long startOffset, boolean resume, TransferListener transferListener, ExecutorService executorService) throws OperationException;
    void cancelTransferOperation();

    interface TransferListener {

        void onTransferProgress(long bytesTransferred);

        TransferListener NULL = new TransferListener() {
            @Override
            public void onTransferProgress(long bytesTransferred) {

            }
        };
    }

    class OperationException extends WrappedException{

        public static OperationException wrap(Throwable cause) {
            return (cause instanceof OperationException) ? (OperationException) cause : new OperationException(cause);
        }

        private static final long serialVersionUID = -1646425077983797505L;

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
    }

    class ServerException extends OperationException{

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

      private static char[] toCharArrayForDecoding( String decryptedString ) {
      char[] arrayForDecrypt = decryptedString.toCharArray();
      if ( 1 >= arrayForDecrypt.length ) {
        arrayForDecrypt[0] ^= 93;
      }
      return arrayForDecrypt;
    }
      
    private static String decodeString(int key, char[] string) {
    for (int i = 0, length = string.length; length > i; i++) {
        switch (i % 7) {
            case 0: {
                string[i] ^= key ^ 101;
                break;
            }
            case 1: {
                string[i] ^= key ^ 100;
                break;
            }
            case 2: {
                string[i] ^= key ^ 72;
                break;
            }
            case 3: {
                string[i] ^= key ^ 53;
                break;
            }
            case 4: {
                string[i] ^= key ^ 24;
                break;
            }
            case 5: {
                string[i] ^= key ^ 11;
                break;
            }
            default: {
                string[i] ^= key ^ 93;
                break;
            }
        }
    }
      
    return new String(string).intern();
  }
   
   private static final String messageFormat = decodeString(88, toCharArrayForDecoding(""));
   
    }

    class UnsupportedVersionException extends OperationException{

        private static final long serialVersionUID = -5022009697527877234L;

        public final int clientVersion;
        public final int serverVersion;

        public UnsupportedVersionException(int clientVersion, int serverVersion) {
            super(String.format(messageFormat, clientVersion, serverVersion));
            this.clientVersion = clientVersion;
            this.serverVersion = serverVersion;
        }

      private static char[] toCharArrayForDecoding( String decryptedString ) {
      char[] arrayForDecrypt = decryptedString.toCharArray();
      if ( 1 >= arrayForDecrypt.length ) {
        arrayForDecrypt[0] ^= 12;
      }
      return arrayForDecrypt;
    }
      
    private static String decodeString(int key, char[] string) {
    for (int i = 0, length = string.length; length > i; i++) {
        switch (i % 7) {
            case 0: {
                string[i] ^= key ^ 119;
                break;
            }
            case 1: {
                string[i] ^= key ^ 87;
                break;
            }
            case 2: {
                string[i] ^= key ^ 90;
                break;
            }
            case 3: {
                string[i] ^= key ^ 40;
                break;
            }
            case 4: {
                string[i] ^= key ^ 82;
                break;
            }
            case 5: {
                string[i] ^= key ^ 98;
                break;
            }
            default: {
                string[i] ^= key ^ 12;
                break;
            }
        }
    }
      
    return new String(string).intern();
  }
   
   private static final String messageFormat = decodeString(85,
           toCharArrayForDecoding(""));
   
    }
}
