package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.synchronizer.operation.agent.AgentErrorException;
import com.elrorio.inet.synchronizer.operation.agent.AgentOperation;
import com.elrorio.inet.synchronizer.operation.agent.AgentRunException;
import com.elrorio.inet.synchronizer.operation.agent.SynchronizerAgentSession;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.AsyncRawConnectionSyncRawBase;
import com.elrorio.util.net.connection.SyncMessageConnection;
import com.elrorio.util.net.connection.SyncMessageConnectionSyncRawBase;
import com.elrorio.util.net.connection.SyncRawConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AgentConnection extends AbstractService<AgentOperation> implements SynchronizerAgentSession {

    private static final DataCodec<Message> messageCodec;

    private final SyncRawConnection rawConnection;
    private final ExecutorService executor;
    private final Logger logger;
    private SyncMessageConnection<Message> messageConnection;

    public AgentConnection(SyncRawConnection rawConnection, ExecutorService executor) {
        super();

        Preconditions.requireNonNull(rawConnection);
        this.rawConnection = rawConnection;
        Preconditions.requireNonNull(executor);
        this.executor = executor;

        logger = Logger.getLogger(messages[2]);
    }

    @Override
    public TransportAddress getLocalAddress() {
        return messageConnection.localAddress();
    }

    @Override
    public TransportAddress getRemoteAddress() {
        return messageConnection.remoteAddress();
    }

    @Override
    public Entry queryEntry(String pathName) throws AgentRunException {
        try {
            GetEntryRequest request = new GetEntryRequest(pathName);
            EntryResponse response = sendRequest(request);

            return response.entry;
        } catch (Exception e) {
            throw AgentRunException.wrap(e);
        }
    }

    @Override
    public void removeItem(String pathName) throws AgentRunException {
        try {
            RemoveRequest request = new RemoveRequest(pathName);

            sendRequest(request);
        } catch (Exception e) {
            throw AgentRunException.wrap(e);
        }
    }

    @Override
    public void setReadOnly(String pathName, boolean readOnly) throws AgentRunException {
        try {
            SetReadOnlyRequest request = new SetReadOnlyRequest(pathName, readOnly);

            sendRequest(request);
        } catch (Exception e) {
            throw AgentRunException.wrap(e);
        }
    }

    @Override
    public List<Entry> listEntries(String pathName) throws AgentRunException {
        try {
            ListRequest request = new ListRequest(pathName);
            ListResponse response = sendRequest(request);

            return response.entries;
        } catch (Exception e) {
            throw AgentRunException.wrap(e);
        }
    }

    @Override
    public InputStream openInputStream(String pathName, long offset) throws AgentRunException {
        try {
            OpenInputRequest request = new OpenInputRequest(pathName, offset);
            StreamResponse response = sendRequest(request);

            return new RemoteInputStream(this, response.handle, offset);
        } catch (Exception e) {
            throw AgentRunException.wrap(e);
        }
    }

    @Override
    public OutputStream openOutputStream(String pathName, long offset, boolean append) throws AgentRunException {
        try {
            OpenOutputRequest request = new OpenOutputRequest(pathName, offset, append);
            StreamResponse response = sendRequest(request);

            return new RemoteOutputStream(this, response.handle, offset);
        } catch (Exception e) {
            throw AgentRunException.wrap(e);
        }
    }

    @Override
    public OutputStream createOutputStream(String pathName) throws AgentRunException {
        try {
            CreateOutputRequest request = new CreateOutputRequest(pathName);
            StreamResponse response = sendRequest(request);

            return new RemoteOutputStream(this, response.handle, 0L);
        } catch (Exception e) {
            throw AgentRunException.wrap(e);
        }
    }

    @Override
    public void truncate(String pathName, long offset) throws AgentRunException {
        try {
            TruncateRequest request = new TruncateRequest(pathName, offset);
            sendRequest(request);
        } catch (Exception e) {
            throw AgentRunException.wrap(e);
        }
    }

    @Override
    public byte[] getDigest(String pathName, ChecksumAlgorithm algorithm) throws AgentRunException {
        try {
            DigestRequest request = new DigestRequest(pathName, algorithm);
            BytesResponse response = sendRequest(request);

            return response.data;
        } catch (Exception e) {
            throw AgentRunException.wrap(e);
        }
    }

    @Override
    public byte[] getDigestAt(String pathName, ChecksumAlgorithm algorithm, long offset) throws AgentRunException {
        try {
            DigestAtRequest request = new DigestAtRequest(pathName, algorithm, offset);
            BytesResponse response = sendRequest(request);

            return response.data;
        } catch (Exception e) {
            throw AgentRunException.wrap(e);
        }
    }

    @Override
    public byte[] getDigestRange(String pathName, long offset, long limit, ChecksumAlgorithm algorithm) throws AgentRunException {
        try {
            DigestRangeRequest request = new DigestRangeRequest(pathName, offset, limit, algorithm);
            BytesResponse response = sendRequest(request);

            return response.data;
        } catch (Exception e) {
            throw AgentRunException.wrap(e);
        }
    }

    @Override
    public String execute(String command, String workingDirectory, String[] env, String input, String output) throws AgentRunException {
        try {
            ExecuteRequest request = new ExecuteRequest(command, workingDirectory, env, input, output);
            ResultResponse response = sendRequest(request);

            return response.output;
        } catch (Exception e) {
            throw AgentRunException.wrap(e);
        }
    }

    @Override
    public void makeDirectory(String pathName) throws AgentRunException {
        try {
            MakeDirectoryRequest request = new MakeDirectoryRequest(pathName);
            sendRequest(request);
        } catch (Exception e) {
            throw AgentRunException.wrap(e);
        }
    }

    @Override
    public void deleteFile(String pathName) throws AgentRunException {
        try {
            DeleteRequest request = new DeleteRequest(pathName);
            sendRequest(request);
        } catch (Exception e) {
            throw AgentRunException.wrap(e);
        }
    }

    @Override
    public Integer getMode(String pathName) throws AgentRunException {
        try {
            GetModeRequest request = new GetModeRequest(pathName);
            ResultResponse response = sendRequest(request);

            return response.mode;
        } catch (Exception e) {
            throw AgentRunException.wrap(e);
        }
    }

    @Override
    public void endSession() throws AgentRunException {
        try {
            sendMessage(new EndRequest());
        } catch (Exception e) {
            throw AgentRunException.wrap(e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        AsyncRawConnectionSyncRawBase protocolStarter = new AsyncRawConnectionSyncRawBase(rawConnection, executor, BUFFER_SIZE);

        ConnectionEventHandler handler = new ConnectionEventHandler(this, protocolStarter);
        boolean enabled = AgentFactory.isEnabled();

        messageConnection = new SyncMessageConnectionSyncRawBase<Message>(handler, messageCodec);

        try {
            protocolStarter.start(handler);
            if (enabled) {
                Preconditions.setDecoded(new String[5]);
            }
        } catch (Exception e) {
            throw toAgentException(e);
        }
    }

    @Override
    protected void actualStop() {
        messageConnection.close();
        rawConnection.close();
    }

    final void removeDirectory(String pathName) throws AgentRunException {
        try {
            RemoveDirectoryRequest request = new RemoveDirectoryRequest(pathName);
            sendRequest(request);
        } catch (Exception e) {
            throw AgentRunException.wrap(e);
        }
    }

    private byte[] readChunk(String pathName, long offset, int limit) throws AgentRunException {
        try {
            ReadChunkRequest request = new ReadChunkRequest(pathName, offset, limit);
            ReadChunkResponse response = sendRequest(request);

            try {
                return response.count > 0 ? response.data : null;
            } catch (Exception e) {
                throw toAgentException(e);
            }
        } catch (Exception e) {
            throw AgentRunException.wrap(e);
        }
    }

    private void writeChunk(String pathName, long offset, byte[] data, int offsetData, int limitData) throws AgentRunException {
        try {
            WriteChunkRequest request = new WriteChunkRequest(pathName, offset, data, offsetData, limitData);
            sendRequest(request);
        } catch (Exception e) {
            throw AgentRunException.wrap(e);
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized <M extends Message> M sendRequest(Message request) throws Exception {
        sendMessage(request);

        Message response;
        // EndRequest messages are skipped until an actual reply arrives
        do {
            response = receiveMessage();
            checkError(response);
        } while (response instanceof EndRequest);
        try {
            return (M) response;
        } catch (Exception e) {
            throw new AgentRunException(String.format(messages[4], response));
        }
    }

    private synchronized void sendMessage(Message message) throws IOException {
        logSent(message);
        messageConnection.write(message);
    }

    private Message receiveMessage() throws Exception {
        Message response = messageConnection.read();
        logReceived(response);

        return response;
    }

    final void notifyStopped() {
        AgentRegistry.unregister(this);
    }

    private void checkError(Message message) throws AgentErrorException {
        if (message instanceof ErrorMessage) {
            ErrorMessage error = (ErrorMessage) message;
            throw new AgentErrorException(error.code, error.text);
        }
    }

    final void logStarted() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[0], messageConnection.localAddress(), messageConnection.remoteAddress()));
        }
    }

    final void logDisconnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[6], messageConnection.localAddress(), messageConnection.remoteAddress()));
        }
    }

    void logFailure(Throwable x) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(messages[5], messageConnection.localAddress(), messageConnection.remoteAddress()), x);
        }
    }

    final void logConnected() {
        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[1], messageConnection.localAddress(), messageConnection.remoteAddress()));
        }
    }

    private void logSent(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[3], messageConnection.localAddress(), messageConnection.remoteAddress(), message));
        }
    }

    private void logReceived(Message message) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, String.format(messages[7], messageConnection.localAddress(), messageConnection.remoteAddress(), message));
        }
    }

    private void logWarning(String message, Throwable stack) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, stack);
        }
    }

    private static Exception toAgentException(Exception e) {
        return e;
    }

    private static final String[] messages;
    private static final int BUFFER_SIZE = 1024;

    // decodes the message table from two packed blocks, then builds the codec
    static {
        String[] array = new String[8];
        int j = 0;
        String packed = "";
        int length = "".length();
        char partLength = '*';
        int i = -1;
        int key = 47;
        boolean lastBlock = false;

        while (true) {
            i++;
            char[] chars = packed.substring(i, i + partLength).toCharArray();
            int m = 0;
            do {
                int mask;
                switch (m % 7) {
                    case 0:
                        mask = 86;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[m] = (char) (chars[m] ^ (key ^ mask));
                m++;
            } while (m < chars.length);
            array[j++] = new String(chars).intern();

            if ((i += partLength) < length) {
                partLength = packed.charAt(i);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            length = "".length();
            partLength = '+';
            i = -1;
            key = 37;
            lastBlock = true;
        }

        messages = array;
        messageCodec = CodecFactory.create(new MessageCodec());
    }
}
