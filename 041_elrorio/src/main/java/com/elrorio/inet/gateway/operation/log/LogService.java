package com.elrorio.inet.gateway.operation.log;

import com.elrorio.inet.gateway.domain.connection.Protocol;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogService extends AbstractService<Void> {

    private static final Time OFFER_TIMEOUT = Time.millis(500L);
    private static final Time POLL_TIMEOUT = Time.millis(500L);

    private final AtomicReference<LogServiceConfiguration> configuration;
    private final AtomicReference<LogRecordStore> recordStore;
    private final BlockingQueue<LogRecord> queue;

    private final Logger logger;

    private ExecutorService executor;

    private static final String[] STRINGS;

    // Decodes the text table used for statuses, formats and log messages.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\r';
        int key = 65;
        boolean secondPart = false;
        int offset = 0;
        while (true) {
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 95;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < length) {
                chunkLength = encoded.charAt(offset);
                offset++;
            } else if (!secondPart) {
                encoded = "";
                length = encoded.length();
                chunkLength = '\u0014';
                key = 17;
                secondPart = true;
                offset = 0;
            } else {
                break;
            }
        }
        STRINGS = decoded;
    }

    public LogService(LogServiceConfiguration configuration, LogRecordStore store, int capacity) {
        Preconditions.checkNotNull(configuration);
        this.configuration = new AtomicReference<>(configuration);
        Preconditions.checkNotNull(store);
        this.recordStore = new AtomicReference<>(store);
        this.queue = new LinkedBlockingQueue<>(capacity);
        this.logger = Logger.getLogger(STRINGS[6]);
    }

    public LogServiceConfiguration getConfiguration() {
        return configuration.get();
    }

    public void reconfigure(LogServiceConfiguration configuration, LogRecordStore recordStore) {
        Preconditions.checkNotNull(configuration);
        this.configuration.set(configuration);

        Preconditions.checkNotNull(recordStore);
        this.recordStore.get().close();
        this.recordStore.set(recordStore);
    }

    public List<LogRecord> readRecords(int maxRecords) throws Exception {
        return recordStore.get().readRecords(maxRecords);
    }

    public void logServerMessage(TransportAddress serverAddress, String details) {
        LogRecord record = new LogRecord();
        record.setServerHost(serverAddress.getHost());
        record.setServerPort(serverAddress.getPort());
        record.setServerStatus(STRINGS[11]);
        record.setServerMessage(details);
        enqueue(record);
    }

    public void logServerNotice(TransportAddress serverAddress, String notice) {
        LogRecord record = new LogRecord();
        record.setServerHost(serverAddress.getHost());
        record.setServerPort(serverAddress.getPort());
        record.setServerStatus(STRINGS[5]);
        record.setServerMessage(notice);
        enqueue(record);
    }

    public void logConnection(TransportAddress clientAddress, TransportAddress serverAddress, TransportAddress clientLocalAddress, TransportAddress serverLocalAddress, Protocol clientProtocol, Protocol serverProtocol) {
        LogRecord record = new LogRecord();
        record.setClientHost(clientAddress.getHost());
        record.setClientPort(clientAddress.getPort());
        record.setServerHost(serverAddress.getHost());
        record.setServerPort(serverAddress.getPort());
        record.setServerStatus(STRINGS[2]);
        record.setServerMessage(String.format(STRINGS[4], clientProtocol.name, serverProtocol.name, (clientLocalAddress != null ? clientLocalAddress : ""), (serverLocalAddress != null ? serverLocalAddress : "")));
        enqueue(record);
    }

    public void logConnectionFailure(TransportAddress clientAddress, TransportAddress serverAddress, TransportAddress clientLocalAddress, TransportAddress serverLocalAddress, Protocol clientProtocol, Protocol serverProtocol) {
        LogRecord record = new LogRecord();
        int flowGuard = LogServiceConfiguration.flowGuard();
        record.setClientHost(clientAddress.getHost());
        record.setClientPort(clientAddress.getPort());
        record.setServerHost(serverAddress.getHost());
        record.setServerPort(serverAddress.getPort());
        record.setServerStatus(STRINGS[7]);
        record.setServerMessage(String.format(STRINGS[3], clientProtocol.name, serverProtocol.name, (clientLocalAddress != null ? clientLocalAddress : ""), (serverLocalAddress != null ? serverLocalAddress : "")));
        enqueue(record);
        if (Preconditions.flowToken() == null) {
            LogServiceConfiguration.setFlowState(flowGuard + 1);
        }
    }

    public void logServerStarted(TransportAddress serverAddress) {
        LogRecord record = new LogRecord();
        record.setServerHost(serverAddress.getHost());
        record.setServerPort(serverAddress.getPort());
        record.setServerStatus(STRINGS[1]);
        enqueue(record);
    }

    public void logServerStopped(TransportAddress serverAddress) {
        LogRecord record = new LogRecord();
        record.setServerHost(serverAddress.getHost());
        record.setServerPort(serverAddress.getPort());
        record.setServerStatus(STRINGS[0]);
        enqueue(record);
    }

    public void enqueue(LogRecord record) {
        try {
            queue.offer(record, OFFER_TIMEOUT.toMillis(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            logDroppedRecord(record);
        }
    }

    public void runOnce() throws Exception {
        start((Void) null);
    }

    @Override
    protected void actualStart() throws Exception {
        executor = Executors.newSingleThreadExecutor(ThreadFactories.namedFactory(STRINGS[13]));
        startWorker();
        logStartup();
    }

    @Override
    protected void actualStop() {
        executor.shutdownNow();
        logShutdown();
    }

    @Override
    protected void actualDispose() {
        recordStore.get().close();
    }

    private void startWorker() {
        executor.execute(new LogWriterTask(this));
    }

    final void drainQueue() {
        int flowGuard = LogServiceConfiguration.flowGuard();
        while (isStarted()) {
            try {
                writeRecord(queue.poll(POLL_TIMEOUT.toMillis(), TimeUnit.MILLISECONDS));
            } catch (InterruptedException e) {
                if (flowGuard != 0) {
                    break;
                }
            }
        }
    }

    private void writeRecord(LogRecord record) {
        if (record == null) {
            return;
        }
        try {
            recordStore.get().write(record);
        } catch (Exception e) {
            logWriteFailure(record, e);
        }
    }

    private void logStartup() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[12]);
        }
    }

    private void logShutdown() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[10]);
        }
    }

    private void logDroppedRecord(LogRecord record) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[8], record));
        }
    }

    private void logWriteFailure(LogRecord record, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(STRINGS[9], record), e);
        }
    }
}
