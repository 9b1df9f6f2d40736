package com.elrorio.inet.mft;

import com.elrorio.inet.AckEvent;
import com.elrorio.inet.BooleanRecord;
import com.elrorio.inet.CertificateSendOption;
import com.elrorio.inet.ChunkedWriter;
import com.elrorio.inet.CompletionEvent;
import com.elrorio.inet.DataEvent;
import com.elrorio.inet.Destination;
import com.elrorio.inet.ErrorCode3;
import com.elrorio.inet.ErrorEvent;
import com.elrorio.inet.Message2;
import com.elrorio.inet.MessageHHandler;
import com.elrorio.inet.MessageIHandler;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.OutputStream;
import java.nio.file.Path;

/**
 * This is a helper class for {@link FileTransferSession}. It handles incoming data
 * for a particular file transfer.
 */
class FileTransferHandler extends SessionListener implements MessageHHandler, MessageIHandler {

    private final Destination destination;
    private final CertificateSendOption certificate;
    private final Path localPath;
    private final OutputStream output;
    private final int maxRetries;
    private final ClientSession2 request;

    private int remaining;
    private Throwable error;
    final FileTransferSession source;

    private static final String reason = decode("");

    private FileTransferHandler(final FileTransferSession source, final Destination destination, final CertificateSendOption certificate, final Path path, final OutputStream output, final int maxRetries, final ClientSession2 request) {
        super(source, null);
        this.source = source;
        this.destination = destination;
        this.certificate = certificate;
        this.localPath = path;
        this.output = output;
        this.maxRetries = maxRetries;
        this.request = request;
    }

    FileTransferHandler(final FileTransferSession source, final Destination destination, final CertificateSendOption certificate, final Path path, final OutputStream output, final int maxRetries, final ClientSession2 request, final TransferHandlerAccess access) {
        this(source, destination, certificate, path, output, maxRetries, request);
    }

    @Override
    public void handle(final DataEvent event, final MessageConnection<Message2> connection) {
        try {
            if (error == null) {
                ChunkedWriter.writeChunked(event.data, null, output);
            }
            acknowledgeIfDue(connection);
        } catch (final Throwable ex) {
            source.logError(ex);
            this.error = ex;
        }
    }

    @Override
    public void handle(final CompletionEvent event, final MessageConnection<Message2> connection) {
        String workingDirPath = FileMessageStore.getWorkingDirectory();
        StreamUtils.closeQuietly(output);
        if (error == null) {
            ClientSession2 session = source.getSession(connection);
            source.auditLog.logTransfer(destination, connection.localAddress(), connection.remoteAddress(), "", session.account.getLogin(), session.sessionId);
            source.transferEvents.fireFileReceived(source.service, source.getSession(connection).connectionInfo, destination, request.sessionId, certificate, localPath, request.transferInfo);
            source.send(new BooleanRecord(false), connection);
            if (workingDirPath != null) {
                source.releaseRequest(connection, request);
                source.finishTransfer(connection);
                return;
            }
        }
        source.send(new ErrorEvent(ErrorCode3.UNSPECIFIED_REASON, reason), connection);
        source.releaseRequest(connection, request);
        source.finishTransfer(connection);
    }

    @Override
    public void onConnect(final MessageConnection<Message2> connection) {
        StreamUtils.closeQuietly(output);
    }

    private void acknowledgeIfDue(final MessageConnection<Message2> connection) {
        remaining--;
        if (remaining == 0) {
            source.send(new AckEvent(), connection);
            remaining = maxRetries;
        }
    }

    // Decodes an obfuscated string constant.
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 103;
                    break;
                default:
                    mask = 96;
            }
            chars[i] = (char) (chars[i] ^ (88 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
