package com.elrorio.inet;

import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.LocalFileResource;
import com.elrorio.inet.vfs.NoPermissionsException;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.IoUtils;
import com.elrorio.util.FileUtils;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.File;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class UploadRequestHandler2 extends CloseOnMessageListener implements ResponseSink, ConnectionListener {

    private final TransferOptions options;
    private final VfsFile source;
    private final File targetFile;
    private final OutputStream output;
    private final int batchSize;
    private final boolean encrypted;
    private final boolean sendListing;

    private int pendingChunks;
    private long bytesReceived;
    private Throwable failure;

    public UploadRequestHandler2(ConnectionProtocol protocol, TransferOptions options, VfsFile source, File targetFile, OutputStream output, int batchSize, boolean encrypted, boolean sendListing) {
        super(protocol);
        this.protocol = protocol;
        this.options = options;
        this.source = source;
        this.targetFile = targetFile;
        this.output = output;
        this.batchSize = batchSize;
        this.encrypted = encrypted;
        this.sendListing = sendListing;
        pendingChunks = batchSize;
    }

    @Override
    public void handleData(DataChunkMessage e, 
        MessageConnection<Message2> m) {
        try {
            if (this.failure == null) {
                ChunkWriter.write(e.data, output);
                bytesReceived += e.length;
                this.protocol.operationLogger.progress(
                    ConnectionProtocol.access$200(this.protocol, m), this.bytesReceived);
            }
            reportProgress(m);
        } catch (Throwable ex) {
            ConnectionProtocol.access$800(protocol, ex);
            failure = ex;
        }
    }

    @Override
    public void handleComplete(FileRangeMessage c, MessageConnection<Message2> m) {
        IoUtils.closeQuietly(output);
        if (failure == null) {
            storeFile(m);
        }
        
        FileSystemSession session = ConnectionAttributes.OPERATION_CONTEXT.of(m);
        String sourcePath = "";
        if (this.source instanceof LocalFileResource) {
            sourcePath = ((LocalFileResource) this.source).getPath();
        }
        
        if (failure == null) {
            this.protocol.operationLogger.completed(ConnectionProtocol.access$200(this.protocol, m), this.source, this.bytesReceived);
            queueSuccessResponse(m);
            ConnectionProtocol.access$700(this.protocol, new FlagMessage(true), m);
            if (verbose) {
                this.protocol.operationLogger.failed(ConnectionProtocol.access$200(this.protocol, m), this.source, this.bytesReceived);
                queueFinalResponse(m);
                reportFailure(m);
            }
        } else {
            this.protocol.operationLogger.failed(ConnectionProtocol.access$200(this.protocol, m), this.source, this.bytesReceived);
            queueFinalResponse(m);
            reportFailure(m);
        }
        this.protocol.eventSink.uploadReceived(this.options, m.localAddress(), m.remoteAddress(), sourcePath, session.user.getLogin());
        ConnectionAttributes.STATE.set(m, new CommandState(this.protocol));
    }

    @Override
    public void onIdle(MessageConnection<Message2> m) {
        IoUtils.closeQuietly(output);
        this.protocol.operationLogger.failed(ConnectionProtocol.access$200(this.protocol, m), this.source, this.bytesReceived);
    }

    private void reportProgress(MessageConnection<Message2> m) {
        if (--pendingChunks == 0) {
            ConnectionProtocol.access$700(this.protocol, new AckMessage(), m);
            pendingChunks = batchSize;
        }
    }

    private void storeFile(MessageConnection<Message2> m) {
        if (targetFile == null) {
            return;
        }

        File decryptedFile = null;
        try {
            decryptedFile = File.createTempFile(strings[6], strings[5], targetFile.getParentFile());
            File source = targetFile;
            File destination = decryptedFile;
            if (encrypted) {
                this.protocol.responseFactory.decrypt(source, destination);
                File temp = source;
                source = destination;
                destination = temp;
            }
            if (options.compression == CompressionType.ZLIB) {
                this.protocol.messageDispatcher.decompress(source, destination);
                source = destination;
            }
            
            FileSystemSession session = ConnectionAttributes.OPERATION_CONTEXT.of(m);
            if (this.sendListing) {
                List certs = this.protocol.getCertificates(m);
                this.protocol.authenticator.verify(source, certs);
                this.protocol.authenticator.extract(source, this.protocol.operationLogger.openOutput(session, this.source, 0L));
                if (verbose) {
                    IoUtils.copyTo(source, this.protocol.operationLogger.openOutput(session, this.source, 0L));
                }
            } else {
                IoUtils.copyTo(source, this.protocol.operationLogger.openOutput(session, this.source, 0L));
            }
        } catch (Throwable ex) {
            ConnectionProtocol.access$800(this.protocol, ex);
            failure = ex;
        } finally {
            FileUtils.deleteQuietly(targetFile);
            FileUtils.deleteQuietly(decryptedFile);
        }
    }

    private void queueSuccessResponse(MessageConnection<Message2> m) {
        try {
            Queue<Message2> messages = getResponseQueue(m);
            byte[] digest = computeDigest();
            SessionRequest message = new SessionRequest(options.messageId, Constants.format(options.timestamp), "", ConnectionProtocol.access$200(this.protocol, m).user.getLogin(), this.protocol.name, digest, new byte[0]);
            messages.offer(options.signResponse ? this.protocol.sessionManager.sign(message) : message);
        } catch (Exception ex) {
            ConnectionProtocol.access$800(this.protocol, ex);
        }
    }

    private void queueFinalResponse(MessageConnection<Message2> m) {
        try {
            Queue<Message2> messages = getResponseQueue(m);
            byte[] digest = computeDigest();
            ServerCertChain message = new ServerCertChain(options.messageId, Constants.format(options.timestamp), ConnectionProtocol.access$200(this.protocol, m).user.getLogin(), this.protocol.name, this.protocol.name, FailureReason.UNSPECIFIED_REASON, "", digest, new byte[0]);
            messages.offer(options.signResponse ? this.protocol.sessionManager.sign(message) : message);
        } catch (Exception ex) {
            ConnectionProtocol.access$800(this.protocol, ex);
        }
    }

    private void reportFailure(MessageConnection<Message2> m) {
        try {
            throw failure;
        } catch (NoPermissionsException ex) {
            ConnectionProtocol.access$700(this.protocol, new MessageType3(ErrorCode.FILE_SIZE_TOO_BIG, strings[3]), m);
        } catch (DecryptionException ex) {
            ConnectionProtocol.access$700(this.protocol, new MessageType3(ErrorCode.FILE_DECRYPTION_FAILURE, strings[0]), m);
        } catch (DecompressionException ex) {
            ConnectionProtocol.access$700(this.protocol, new MessageType3(ErrorCode.FILE_DECOMPRESSION_FAILURE, strings[4]), m);
        } catch (SignatureException ex) {
            ConnectionProtocol.access$700(this.protocol, new MessageType3(ErrorCode.INVALID_FILE_SIGNATURE, strings[2]), m);
        } catch (Throwable ex) {
            ConnectionProtocol.access$700(this.protocol, new MessageType3(ErrorCode.UNSPECIFIED_REASON, strings[1]), m);
        }
    }

    private Queue<Message2> getResponseQueue(MessageConnection<Message2> m) {
        Queue<Message2> messages = ConnectionAttributes.RESPONSES.of(m);
        if (messages == null) {
            messages = new LinkedList<Message2>();
            ConnectionAttributes.RESPONSES.set(m, messages);
        }
        return messages;
    }

    private byte[] computeDigest() {
        byte[] digest = new byte[0];
        if (output instanceof DigestOutputStream) {
            DigestOutputStream digestStream = (DigestOutputStream) output;
            digest = digestStream.getMessageDigest().digest();
        }
        return digest;
    }
    final ConnectionProtocol protocol;
    private static final String[] strings;

    // Decodes the XOR-encoded string table.
    static {
        String[] decoded = new String[7];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int next = -1;
        outer: while (true) {
            int current = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 40;
                                break;
                            case 1:
                                key = 17;
                                break;
                            case 2:
                                key = 57;
                                break;
                            case 3:
                                key = 76;
                                break;
                            default:
                                key = 48;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String value = new String(buffer).intern();
                    int end = limit;
                    switch (current) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            next = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            next = 2;
                            continue outer;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            next = 3;
                            continue outer;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            next = 4;
                            continue outer;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            encoded = "";
                            next = 5;
                            continue outer;
                        case 5:
                            target[slot] = value;
                            strings = decoded;
                            break outer;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            next = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }
}
