package com.elrorio.inet.filetransfer;

import com.elrorio.inet.CreditMessage;
import com.elrorio.inet.DataListener;
import com.elrorio.inet.DataMessage;
import com.elrorio.inet.EndListener;
import com.elrorio.inet.EndMessage;
import com.elrorio.inet.NegativeEndResponse;
import com.elrorio.inet.PositiveEndResponse;
import com.elrorio.inet.ProtocolMessage;
import com.elrorio.inet.ReasonCode;
import com.elrorio.inet.mft.subsystems.audit.RecordWriter;
import com.elrorio.inet.RequestInfo;
import com.elrorio.inet.TransferInfo;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.util.IoUtils;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.OutputStream;
import java.nio.file.Path;

class DataSinkHandler
        extends CloseListener
        implements DataListener, EndListener {

    private final RequestInfo listener;
    private final TransferInfo info;
    private final Path path;
    private final OutputStream stream;
    private final int interval;
    private final OperationContext operation;
    private int pending;
    private Throwable failure;
    final ClientSession2 session;
    private static final String MESSAGE;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (85 ^ mask(index % 7)));
            index++;
        } while (index < chars.length);
        MESSAGE = new String(chars).intern();
    }

    private static int mask(int slot) {
        switch (slot) {
            case 0:
                return 125;
            case 1:
                return 110;
            case 2:
                return 37;
            case 3:
                return 90;
            case 4:
                return 25;
            case 5:
                return 86;
            default:
                return 67;
        }
    }

    DataSinkHandler(ClientSession2 session, RequestInfo listener, TransferInfo info, Path path, OutputStream stream, int interval, OperationContext operation) {
        super(session);
        this.session = session;
        this.listener = listener;
        this.info = info;
        this.path = path;
        this.stream = stream;
        this.interval = interval;
        this.operation = operation;
        pending = interval;
    }

    @Override
    public void onData(DataMessage data, MessageConnection<ProtocolMessage> connection) {
        try {
            if (failure == null) {
                RecordWriter.write(data.payload, null, stream);
            }
            acknowledgeIfDue(connection);
        } catch (Throwable e) {
            ClientSession2.reportError(session, e);
            failure = e;
        }
    }

    @Override
    public void onEnd(EndMessage terminal, MessageConnection<ProtocolMessage> connection) {
        boolean lenient = DirectoryStore.isLenient();
        IoUtils.closeQuietly(stream);
        if (failure == null) {
            OperationContext context = ClientSession2.operationContext(session, connection);
            session.auditLog.record(listener, connection.localAddress(), connection.remoteAddress(), "", context.user.getLogin(), context.tradingPartner);
            session.archiver.archive(session.serverName, ClientSession2.operationContext(session, connection).directory, listener, operation.tradingPartner, info, path, operation.receiptRequired);
            ClientSession2.sendMessage(session, new PositiveEndResponse(false), connection);
            if (!lenient) {
                ClientSession2.finishOperation(session, connection, operation);
                session.release(connection);
                return;
            }
        }
        ClientSession2.sendMessage(session, new NegativeEndResponse(ReasonCode.UNSPECIFIED_REASON, MESSAGE), connection);
        ClientSession2.finishOperation(session, connection, operation);
        session.release(connection);
    }

    @Override
    public void onClose(MessageConnection<ProtocolMessage> connection) {
        IoUtils.closeQuietly(stream);
    }

    private void acknowledgeIfDue(MessageConnection<ProtocolMessage> connection) {
        if (--pending == 0) {
            ClientSession2.sendMessage(session, new CreditMessage(), connection);
            pending = interval;
        }
    }


}
