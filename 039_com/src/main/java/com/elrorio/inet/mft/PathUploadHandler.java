package com.elrorio.inet.mft;

import com.elrorio.inet.AckEvent;
import com.elrorio.inet.BooleanRecord;
import com.elrorio.inet.ChunkedWriter;
import com.elrorio.inet.CompletionEvent;
import com.elrorio.inet.DataEvent;
import com.elrorio.inet.ErrorCode3;
import com.elrorio.inet.ErrorEvent;
import com.elrorio.inet.Message2;
import com.elrorio.inet.MessageHHandler;
import com.elrorio.inet.MessageIHandler;
import com.elrorio.inet.NotifyMessage;
import com.elrorio.inet.TransferDescriptor;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.util.FileUtils;
import com.elrorio.util.IoUtils;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.OutputStream;
import java.nio.file.Path;

class PathUploadHandler extends SessionListener implements MessageHHandler, MessageIHandler {
    private final TransferDescriptor info;
    private final NotifyMessage request;
    private final Path path;
    private final OutputStream output;
    private final ClientSession2 operation;
    private final int ackWindow;

    private int pendingAcks;
    private Throwable failure;
    final FileTransferSession session;

    private PathUploadHandler(FileTransferSession session, TransferDescriptor info, NotifyMessage request, Path path, OutputStream output, int windowSize, ClientSession2 operation) {
        super(session, null);
        this.session = session;
        this.info = info;
        this.request = request;
        this.path = path;
        this.output = output;
        this.ackWindow = windowSize;
        this.operation = operation;

        pendingAcks = ackWindow;
    }

    @Override
    public void handle(DataEvent event, MessageConnection<Message2> connection) {
        try {
            if (failure == null) {
                ChunkedWriter.writeChunked(event.data, null, output);
            }

            sendAckIfWindowFull(connection);
        } catch (Throwable t) {
            session.logError(t);
            failure = t;
        }
    }

    @Override
    public void handle(CompletionEvent event, MessageConnection<Message2> connection) {
        final String stopFlag = FileMessageStore.getWorkingDirectory();

        IoUtils.closeQuietly(output);

        if (failure == null) {
            ClientSession2 session = this.session.getOperation(connection);
            this.session.auditLog.notificationUploaded(info, connection.localAddress(), connection.remoteAddress(), path.toString(), session.account.getLogin(), session.subject);
            this.session.messageStore.storeNotification(request.sender, request, path);
            this.session.send(new BooleanRecord(false), connection);
            if (stopFlag != null) {
                this.session.completeTransfer(connection);
                return;
            }
        }

        FileUtils.deleteQuietly(path);

        session.send(new ErrorEvent(ErrorCode3.UNSPECIFIED_REASON, failureReason), connection);

        session.completeTransfer(connection);
    }

    @Override
    public void onConnect(MessageConnection<Message2> connection) {
        IoUtils.closeQuietly(output);
    }

    private void sendAckIfWindowFull(MessageConnection<Message2> connection) {
        if (--pendingAcks == 0) {
            session.send(new AckEvent(), connection);
            pendingAcks = ackWindow;
        }
    }

    PathUploadHandler(FileTransferSession session, TransferDescriptor info, NotifyMessage request, Path path, OutputStream output, int windowSize, ClientSession2 operation, SessionAccess access) {
        this(session, info, request, path, output, windowSize, operation);
    }

    private static final String failureReason;

    static {
        // Decodes the failure reason text.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 69;
                    break;
                case 4:
                    key = 106;
                    break;
                case 5:
                    key = 118;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (46 ^ key));
            index++;
        } while (index < chars.length);
        failureReason = new String(chars).intern();
    }
}
