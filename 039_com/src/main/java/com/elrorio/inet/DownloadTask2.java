package com.elrorio.inet;

import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.ArrayList;
import java.util.List;

public class DownloadTask2 implements TransferTask2, ImMessageHandler, Listener {

    /**
     * Remote file path to download.
     */
    private final String path;
    /**
     * Sink to write the downloaded file contents to.
     */
    private final FileSink output;
    /**
     * Sent to the server along with the read request.
     */
    private final KeyManager2 target;
    /**
     * Listener to be notified of download progress.
     */
    private final ProgressListener2 listener;
    /**
     * Resume offset as negotiated by the server's options reply.
     */
    private Long resumeOffset;
    /**
     * Size in bytes, of the blocks negotiated for the current download's request.
     */
    private int blockSize;
    /**
     * Time to wait for a reply before a read times out, for the current download.
     */
    private Time timeout;
    /**
     * A state indicating if the download task has been cancelled.
     */
    private volatile boolean cancelled;
    /**
     * The socket adapter being used for the current download.
     */
    private DatagramSyncConnection connection;
    /**
     * Deadline for a reply to the last sent packet.
     */
    private long deadline;
    /**
     * The current number of retries gone through for the last sent packet.
     */
    private int retryCount;
    /**
     * Whether the server has answered the request.
     */
    private boolean started;
    /**
     * Number of the last block received.
     */
    private int sequence;
    /**
     * Number of bytes downloaded by the current download.
     */
    private long bytesTransferred;
    /**
     * Whether the last (short) block has been received.
     */
    private boolean finished;
    /**
     * Exception that occurred during the current download task.
     */
    private Exception failure;

    final TftpService outer;

    /**
     * Constructs a {@link DownloadTask2}.
     *
     * @param path Path of remote file to download
     * @param output Sink to write the downloaded contents to
     * @param listener Listener to be notified of download progress
     */
    public DownloadTask2(TftpService service, String path, FileSink output, KeyManager2 target, ProgressListener2 listener) {
        outer = service;
        Parameters.assertNotNull(path);
        this.path = path;
        Parameters.assertNotNull(output);
        this.output = output;
        Parameters.assertNotNull(target);
        this.target = target;
        Parameters.assertNotNull(listener);
        this.listener = listener;
        blockSize = service.blockSize;
        timeout = service.timeout;
    }

    @Override
    public void execute()
            throws Exception {
        try {
            sendRequest();
            do {
                if (cancelled)
                    break;
                try {
                    dispatch(TftpService.receiveMessage(outer, connection));
                } catch (Connection.ReadTimeoutException timeoutException) {
                    handleTimeout(timeoutException);
                }
            } while (true);
            if (failure != null)
                throw failure;
        } catch (Exception exception) {
            handleFailure(exception);
        } finally {
            TftpService.closeConnection(outer, connection);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void handle(HeaderMessage headerMessage, MessageConnection<Message4> messageConnection) {
        try {
            if (!started) {
                started = true;
                ResponseParser parser = ResponseParser.parse(headerMessage);
                resumeOffset = parser.resumeOffset(resumeOffset);
                blockSize = parser.blockSize(blockSize);
                timeout = parser.timeout(timeout);
                connection.connectSocket();
                retryCount = 0;
                sendAck();
            }
        } catch (Exception exception) {
            failure = exception;
            cancelled = true;
        }
    }

    @Override
    public void handleData(DataMessage2 dataMessage, MessageConnection<Message4> messageConnection) {
        if (dataMessage.sequence != sequence + 1) {
            return;
        }
        try {
            output.write(dataMessage.data, dataMessage.offset, dataMessage.length);
            sequence = dataMessage.sequence;
            bytesTransferred += dataMessage.length;
            listener.onTransferProgress(bytesTransferred);
            retryCount = 0;
            sendAck();
            if (dataMessage.length < blockSize) {
                finished = true;
            }
        } catch (Exception exception) {
            failure = exception;
            cancelled = true;
            TftpService.sendMessageQuietly(outer, new ErrorMessage3(ErrorCode2.UNKNOWN, errorMessage), messageConnection);
        }
    }

    private void dispatch(Message4 message) {
        try {
            message.accept(this, connection);
        } catch (Exception exception) {
            TftpService.logUnexpectedMessage(outer, message);
        }
    }

    private void handleTimeout(Connection.ReadTimeoutException timeoutException) throws Exception {
        try {
            if (Clock.isDue(deadline)) {
                return;
            }
            if (++retryCount < outer.retries) {
                retry();
                return;
            }
            if (finished) {
                cancelled = true;
                return;
            }
            throw timeoutException;
        } catch (Exception e) {
            throw e;
        }
    }

    private void handleFailure(Exception exception) throws Exception {
        try {
            if (!finished) {
                throw exception;
            }
        } catch (Exception e) {
            throw e;
        }
    }

    private void sendRequest() throws Exception {
        TftpService.closeConnection(outer, connection);
        connection = outer.openConnection();
        TftpService.sendMessage(outer, new DataMessage3(path, target, buildOptions()), connection);
        deadline = Clock.fromNow(timeout.toMillis());
    }

    private void sendAck() throws Exception {
        TftpService.sendMessage(outer, new AckMessage(sequence), connection);
        deadline = Clock.fromNow(timeout.toMillis());
    }

    private void retry() throws Exception {
        try {
            if (!started) {
                sendRequest();
            } else {
                sendAck();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    private List<KeyValue> buildOptions() {
        List<KeyValue> options = new ArrayList<KeyValue>(3);
        options.add(new IntHeader(blockSize));
        options.add(new SecondsHeader((int) timeout.toSeconds()));
        options.add(new LongHeader(0L));
        return options;
    }

    private static final String errorMessage;

    // Decodes the error text sent to the server when writing the downloaded data fails.
    static {
        char[] gs;
        int i = (gs = "".toCharArray()).length;
        for (int j = 0; j < i; j++)
            gs[j] = (char) (gs[j] ^ (62 ^ new int[]{9, 51, 68, 38, 89, 48, 10}[j % 7]));
        errorMessage = (new String(gs)).intern();
    }
}
