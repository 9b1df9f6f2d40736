package com.elrorio.inet.mft;

import com.elrorio.inet.ChunkedStream;
import com.elrorio.inet.CreditMessage;
import com.elrorio.inet.DataMessage;
import com.elrorio.inet.DataMessageHandler;
import com.elrorio.inet.EndFileHandler;
import com.elrorio.inet.FileRejectReason;
import com.elrorio.inet.mft.LoginRequestEvent;
import com.elrorio.inet.Message2;
import com.elrorio.inet.NegativeAnswer;
import com.elrorio.inet.OftpFileRequest;
import com.elrorio.inet.PositiveAnswer;
import com.elrorio.inet.SecurityOptions;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.util.IoUtils;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.OutputStream;
import java.nio.file.Path;

class RawFileReceiver extends ConnectionMessageHandler implements DataMessageHandler, EndFileHandler {
    final OftpConnectionHandler connectionHandler;
    private static final String errorText;
    private final OftpFileRequest source;
    private final SecurityOptions session;
    private final Path path;
    private final OutputStream output;
    private final int blockSize;
    private final OperationContext2 operation;
    private int remaining;
    private Throwable failure;

    private RawFileReceiver(OftpConnectionHandler connectionHandler, OftpFileRequest source, SecurityOptions session, Path path, OutputStream output, int blockSize, OperationContext2 operation) {
        super(connectionHandler, null);
        this.connectionHandler = connectionHandler;
        this.source = source;
        this.session = session;
        this.path = path;
        this.output = output;
        this.blockSize = blockSize;
        this.operation = operation;
        this.remaining = blockSize;
    }

    RawFileReceiver(OftpConnectionHandler connectionHandler, OftpFileRequest source, SecurityOptions session, Path path, OutputStream output, int blockSize, OperationContext2 operation, AccessTag tag) {
        this(connectionHandler, source, session, path, output, blockSize, operation);
    }

    @Override
    public void onData(DataMessage request, MessageConnection<Message2> connection) {
        try {
            if (failure == null) {
                ChunkedStream.readBlocks(request.data, null, output);
            }
            acknowledge(connection);
        } catch (Throwable ex) {
            OftpConnectionHandler.logFailure(connectionHandler, ex);
            failure = ex;
        }
    }

    @Override
    public void onEnd(LoginRequestEvent request, MessageConnection<Message2> connection) {
        String[] strings = LocalFileResultStore.getExternalStrings();
        IoUtils.closeQuietly(output);
        if (failure == null) {
            OperationContext2 context = OftpConnectionHandler.operationContextOf(connectionHandler, connection);
            connectionHandler.transferLog.logFileReceived(source, connection.localAddress(), connection.remoteAddress(), "", context.user.getLogin(), context.tradingPartner);
            connectionHandler.rawFileHandler.handleFile(connectionHandler.localId, OftpConnectionHandler.operationContextOf(connectionHandler, connection).userId,
                    source, operation.tradingPartner, session, path, operation.receiptRequested);
            OftpConnectionHandler.sendMessage(connectionHandler, new PositiveAnswer(false), connection);
            if (strings == null) {
                OftpConnectionHandler.finishOperation(connectionHandler, connection, operation);
                connectionHandler.returnToIdle(connection);
                return;
            }
        }
        OftpConnectionHandler.sendMessage(connectionHandler, new NegativeAnswer(FileRejectReason.UNSPECIFIED_REASON, errorText), connection);
        OftpConnectionHandler.finishOperation(connectionHandler, connection, operation);
        connectionHandler.returnToIdle(connection);
    }

    @Override
    public void onAbort(MessageConnection<Message2> connection) {
        IoUtils.closeQuietly(output);
    }

    private void acknowledge(MessageConnection<Message2> connection) {
        if (--remaining == 0) {
            OftpConnectionHandler.sendMessage(connectionHandler, new CreditMessage(), connection);
            remaining = blockSize;
        }
    }

    static {
        // Decodes the error text: each character is XOR-ed with a key and a position mask.
        char[] value = "".toCharArray();
        int i = 0;
        do {
            char c;
            switch (i % 7) {
                case 0:
                    c = '7';
                    break;

                case 1:
                    c = '\035';
                    break;

                case 2:
                    c = 0x6c;
                    break;

                case 3:
                    c = '_';
                    break;

                case 4:
                    c = '9';
                    break;

                case 5:
                    c = 'q';
                    break;

                default:
                    c = '"';
            }
            value[i] = (char) (value[i] ^ (22 ^ c));
            ++i;
        } while (value.length > i);
        errorText = new String(value).intern();
    }

}
