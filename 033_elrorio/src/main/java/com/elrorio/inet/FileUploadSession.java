package com.elrorio.inet;

import com.elrorio.codec.InvalidSignatureException;

import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.FileSizeException;
import com.elrorio.util.FileCleanup;
import com.elrorio.util.octane;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.File;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Encapsulates state for uploading one file.
 */
public class FileUploadSession extends AbstractMessageHandler implements MessageEncoder, MessageDecoder {

    /**
     * UploadManager under which the session is running.
     */
    final UploadManager uploadManager;
    /**
     * Local file processed after all chunks have been received. Its directory holds the temp file
     * used when decrypting or decompressing.
     */
    private final File targetFile;
    private final VirtualFile source;
    private final String remotePath;
    private final String fileName;
    private final OutputStream outputStream;
    private final int chunkSize;
    private final boolean encrypted;
    private final CompressionMethod compression;
    private final boolean signed;
    private final boolean wrapped;
    private int chunksRemaining;
    private long bytesSent;
    private Throwable failure;
    private static final String[] strings;

    // String constants are stored XOR-masked.
    static {
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        strings = decoded;
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public FileUploadSession(UploadManager uploadManager, String remotePath, String fileName, VirtualFile source,
            File targetFile, OutputStream outputStream, int chunkSize, boolean encrypted, CompressionMethod compression,
            boolean signed, boolean wrapped) {
        super(uploadManager);
        this.uploadManager = uploadManager;
        this.remotePath = remotePath;
        this.fileName = fileName;
        this.source = source;
        this.targetFile = targetFile;
        this.outputStream = outputStream;
        this.chunkSize = chunkSize;
        this.encrypted = encrypted;
        this.compression = compression;
        this.signed = signed;
        this.wrapped = wrapped;
        chunksRemaining = chunkSize;
    }

    public void onChunk(DataChunkMessage message, MessageConnection<Message2> connection) {
        try {
            if (failure == null) {
                ChunkWriter.write(message.data, outputStream);
                bytesSent += message.length;
                uploadManager.progressListener.onProgress(UploadManager.getSession(uploadManager, connection), bytesSent);
            }
            acknowledgeChunk(connection);
        } catch (Throwable e) {
            UploadManager.handleError(uploadManager, e);
            failure = e;
        }
    }

    public void onComplete(ChunkRangeMessage message, MessageConnection<Message2> connection) {
        octane.closeQuietly(outputStream);
        if (failure == null) {
            finishTempFile(connection);
        }
        if (failure == null) {
            uploadManager.progressListener.onSuccess(UploadManager.getSession(uploadManager, connection), source, bytesSent);
            queueFileData(connection);
            UploadManager.sendMessage(uploadManager, new FinalChunkMessage(true), connection);
            if (AbstractMessageHandler.controlFlag) {
                uploadManager.progressListener.onFailure(UploadManager.getSession(uploadManager, connection), source, bytesSent);
                queueCompletion(connection);
                queueErrorResponse(connection);
            }
        } else {
            uploadManager.progressListener.onFailure(UploadManager.getSession(uploadManager, connection), source, bytesSent);
            queueCompletion(connection);
            queueErrorResponse(connection);
        }
        ConnectionState.STATE.set(connection, new IdleState(uploadManager));
    }

    @Override
    public void onCancel(MessageConnection<Message2> connection) {
        octane.closeQuietly(outputStream);
        uploadManager.progressListener.onFailure(UploadManager.getSession(uploadManager, connection), source, bytesSent);
    }

    /**
     * Sends chunk acknowledgment
     *
     * @param connection represents connection for server
     */
    private void acknowledgeChunk(MessageConnection<Message2> connection) {
        if (--chunksRemaining == 0) {
            UploadManager.sendMessage(uploadManager, new AckMessage(), connection);
            chunksRemaining = chunkSize;
        }
    }

    /**
     * Performs needed file copying operations after all chunks have been written.  This is also
     * where a decompression and decryption ops occur.
     *
     * @param connection connection
     */
    private void finishTempFile(MessageConnection<Message2> connection) {
        if (targetFile == null) {
            return;
        }
        File temp = null;
        try {
            temp = File.createTempFile(strings[1], strings[0], targetFile.getParentFile());
            File source = targetFile;
            File destination = temp;
            if (encrypted) {
                uploadManager.decryptor.copyFile(source, destination);
                source = destination;
                destination = targetFile;
            }
            if (compression == CompressionMethod.ZLIB) {
                uploadManager.decompressor.decompress(source, destination);
                source = destination;
            }
            if (signed) {
                List signingKeys = uploadManager.getSigningKeys(connection);
                uploadManager.signer.verify(source, signingKeys);
                uploadManager.signer.extractContent(source, this.source.openOutputStream(0L));
                if (!AbstractMessageHandler.controlFlag) {
                    return;
                }
            }
            octane.copyTo(source, this.source.openOutputStream(0L));
        } catch (Throwable e) {
            UploadManager.handleError(uploadManager, e);
            failure = e;
        } finally {
            FileCleanup.deleteQuietly(targetFile);
            FileCleanup.deleteQuietly(temp);
        }
    }

    /**
     * @param connection connection
     */
    private void queueFileData(MessageConnection<Message2> connection) {
        try {
            Queue<Message2> queue = getResponseQueue(connection);
            byte[] digest = getDigest();
            FileDataMessage data = new FileDataMessage(
                    remotePath,
                    fileName,
                    "",
                    UploadManager.getSession(uploadManager, connection).user.getLogin(),
                    uploadManager.serverFolder,
                    digest,
                    new byte[0]);
            queue.offer(wrapped ? uploadManager.encryptor.encrypt(data) : data);
        } catch (Exception e) {
            UploadManager.handleError(uploadManager, e);
        }
    }

    /**
     * @param connection connection
     */
    private void queueCompletion(MessageConnection<Message2> connection) {
        try {
            Queue<Message2> queue = getResponseQueue(connection);
            byte[] hash = getDigest();
            FileCompleteMessage data = new FileCompleteMessage(
                    remotePath,
                    fileName,
                    UploadManager.getSession(uploadManager, connection).user.getLogin(),
                    uploadManager.serverFolder,
                    uploadManager.serverFolder,
                    ErrorReason.UNSPECIFIED_REASON,
                    "",
                    hash,
                    new byte[0]);
            queue.offer(wrapped ? uploadManager.encryptor.encrypt(data) : data);
        } catch (Exception e) {
            UploadManager.handleError(uploadManager, e);
        }
    }

    /**
     * Queues error related to upload.
     *
     * @param connection connection
     */
    private void queueErrorResponse(MessageConnection<Message2> connection) {
        try {
            throw failure;
        } catch (FileSizeException e) {
            UploadManager.sendMessage(uploadManager, new ErrorMessage(ErrorCode2.FILE_SIZE_TOO_BIG, ""), connection);
        } catch (DecryptionException e) {
            UploadManager.sendMessage(uploadManager, new ErrorMessage(ErrorCode2.FILE_DECRYPTION_FAILURE, ""),
                    connection);
        } catch (DecompressionException e) {
            UploadManager.sendMessage(uploadManager, new ErrorMessage(ErrorCode2.FILE_DECOMPRESSION_FAILURE, ""),
                    connection);
        } catch (InvalidSignatureException e) {
            UploadManager.sendMessage(uploadManager, new ErrorMessage(ErrorCode2.INVALID_FILE_SIGNATURE, ""),
                    connection);
        } catch (Throwable e) {
            UploadManager.sendMessage(uploadManager, new ErrorMessage(ErrorCode2.UNSPECIFIED_REASON, ""), connection);
        }
    }

    /**
     * Returns connection queue associated with the given connection
     *
     * @param connection connection
     * @return queue
     */
    private Queue<Message2> getResponseQueue(MessageConnection<Message2> connection) {
        Queue<Message2> queue = (Queue<Message2>) ConnectionState.RESPONSES.of(connection);
        if (queue == null) {
            queue = new LinkedList<Message2>();
            ConnectionState.RESPONSES.set(connection, queue);
        }
        return queue;
    }

    /**
     * Returns digest for file's contents.
     */
    private byte[] getDigest() {
        return outputStream instanceof DigestOutputStream
                ? ((DigestOutputStream) outputStream).getMessageDigest().digest()
                : new byte[0];
    }
}
