package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the target content, chunked by {@linkplain #service} {@linkplain TftpService#blockSize block size}.
 */
public class ChunkedDownloadTask implements Task, Transfer, Session2 {

    private final String sessionId;
    private final DataSink request;
    private final TransferMode2 target;
    private final TransferCallback listener;

    private Long sessionTimeout;
    private int chunkSize;
    private Time timeout;

    private volatile boolean cancelled;

    private DatagramAwareConnection connection;
    private long lastActivity;
    private int retryCount;
    private boolean started;
    private int lastSequence;
    private long bytesTransferred;
    private boolean lastChunkReceived;
    private Exception failure;

    final TftpService service;

    //- Constructors ---------------------------------------------------------------------------

    public ChunkedDownloadTask(TftpService service, String sessionId, DataSink request, TransferMode2 target, TransferCallback listener) {
        this.service = service;

        Parameters.assertNotNull(sessionId);
        this.sessionId = sessionId;

        Parameters.assertNotNull(request);
        this.request = request;

        Parameters.assertNotNull(target);
        this.target = target;

        Parameters.assertNotNull(listener);
        this.listener = listener;

        this.chunkSize = service.blockSize;
        this.timeout = service.timeout;
    }

    //- PUBLIC ---------------------------------------------------------------------------------

    @Override
    public void execute() throws Exception {
        try {
            sendStartRequest();

            while (!cancelled) {
                try {
                    dispatch(service.receiveMessage(connection));
                } catch (Connection.ReadTimeoutException ex) {
                    onTimeout(ex);
                }
            }

            if (failure != null) {
                throw failure;
            }
        } catch (Exception ex) {
            handleError(ex);
        } finally {
            service.closeConnection(connection);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    //------------------------------------------------------------------------------ CALLBACKS <<

    @Override
    public void onHeader(StartMessage header, MessageConnection<Message> connection) {
        if (!started) {
            started = true;

            try {
                Negotiation negotiation = Negotiation.from(header);

                sessionTimeout = negotiation.sessionTimeout(sessionTimeout);
                chunkSize = negotiation.chunkSize(chunkSize);
                timeout = negotiation.timeout(timeout);

                this.connection.connectDatagram();

                retryCount = 0;
                sendAck();
            } catch (Exception ex) {
                failure = ex;
                cancelled = true;
            }
        }
    }

    @Override
    public void onData(DataMessage message, MessageConnection<Message> connection) {
        if (message.sequence != (lastSequence + 1)) {
            return;
        }

        try {
            request.write(message.data, message.offset, message.length);

            lastSequence = message.sequence;
            bytesTransferred += message.length;
            listener.onTransferProgress(bytesTransferred);

            retryCount = 0;

            sendAck();

            if (message.length < chunkSize) {
                lastChunkReceived = true;
            }
        } catch (Exception ex) {
            failure = ex;
            cancelled = true;

            service.sendMessageSafely(new ErrorMessage(ErrorCode.UNKNOWN, ERROR_TEXT), connection);
        }
    }

    //------------------------------------------------------------------------------ CALLBACKS >>

    //- PRIVATE --------------------------------------------------------------------------------

    private void dispatch(Message message) {
        try {
            message.accept(this, connection);
        } catch (Exception ex) {
            service.logUnknownMessage(message);
        }
    }

    private void onTimeout(Connection.ReadTimeoutException ex) throws Exception {
        if (TimeUtil.isNowAtOrBefore(lastActivity)) {
            return;
        }

        retryCount++;

        if (retryCount >= service.retries) {
            if (lastChunkReceived) {
                cancelled = true;
            } else {
                throw ex;
            }
        } else {
            resendOrStart();
        }
    }

    private void handleError(Exception ex) throws Exception {
        if (!lastChunkReceived) {
            throw ex;
        }
    }

    private void sendStartRequest() throws Exception {
        service.closeConnection(connection);
        connection = service.openConnection();

        service.sendMessage(new StartRequest(sessionId, target, buildStartParameters()), connection);

        lastActivity = TimeUtil.fromNow(timeout.toMillis());
    }

    private void sendAck() throws Exception {
        service.sendMessage(new AckMessage(lastSequence), connection);

        lastActivity = TimeUtil.fromNow(timeout.toMillis());
    }

    private void resendOrStart() throws Exception {
        if (!started) {
            sendStartRequest();
        } else {
            sendAck();
        }
    }

    private List<StartParameter> buildStartParameters() {
        List<StartParameter> params = new ArrayList<StartParameter>(3);

        params.add(new ChunkSizeParameter(chunkSize));
        params.add(new TimeoutParameter((int)timeout.toSeconds()));
        params.add(new OffsetParameter(0L));

        return params;
    }

    //------------------------------------------------------------------------------- CONSTANTS <<

    private static final String ERROR_TEXT;

    // XOR-decodes the error text
    static {
        char[] data = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 111;
                    break;
                case 4:
                    key = 110;
                    break;
                case 5:
                    key = 93;
                    break;
                default:
                    key = 2;
                    break;
            }
            data[i] = (char)(data[i] ^ (75 ^ key));
            i++;
        } while (i < data.length);
        ERROR_TEXT = new String(data).intern();
    }
    //------------------------------------------------------------------------------- CONSTANTS <<
}
