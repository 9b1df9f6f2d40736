package com.elrorio.inet.mftserver.operation.statistics;

import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadStartedEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mftserver.operation.statistics.measurements.ConnectionsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.DownloadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.MemoryMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.ThreadsMeasurement;
import com.elrorio.inet.mftserver.operation.statistics.measurements.UploadsMeasurement;
import com.elrorio.util.Clock;
import com.elrorio.util.DataSize;
import com.elrorio.util.EventContext;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.service.AbstractService;

import java.lang.management.ManagementFactory;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerStatisticsService extends AbstractService<EventContext>
        implements DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler,
                   UserConnectEvent.Handler, UserDisconnectEvent.Handler,
                   FileUploadStartedEvent.Handler, FileUploadEvent.Handler,
                   FileDownloadStartedEvent.Handler, FileDownloadEvent.Handler,
                   EmailFileRetrievedEvent.Handler {


    private final MeasurementStore store;
    private final Time clock;
    private final AtomicLong connectionsOpened;
    private final AtomicLong activeConnections;
    private final AtomicLong userConnectEvents;
    private final AtomicLong currentUsers;
    private final AtomicLong downloadsCompleted;
    private final AtomicLong bytesDownloaded;
    private final AtomicLong uploadsCompleted;
    private final AtomicLong bytesUploaded;
    private final Logger logger;
    private Timer timer;
    private long startTime;

    public ServerStatisticsService(MeasurementStore store, Time clock) {
        Parameters.assertNotNull(store);
        this.store = store;
        Parameters.assertNotNull(clock);
        this.clock = clock;
        this.connectionsOpened = new AtomicLong(0);
        this.activeConnections = new AtomicLong(0);
        this.userConnectEvents = new AtomicLong(0);
        this.currentUsers = new AtomicLong(0);
        this.downloadsCompleted = new AtomicLong(0);
        this.bytesDownloaded = new AtomicLong(0);
        this.uploadsCompleted = new AtomicLong(0);
        this.bytesUploaded = new AtomicLong(0);
        this.logger = Logger.getLogger(messages[8]);
    }

    public ServerStatistics snapshot() {
        return new ServerStatistics(Clock.elapsedSince(startTime), getMaxMemory(), getTotalMemory(),
                getFreeMemory(), getThreadCount(), (int) activeConnections.get(),
                Collections.emptyList());
    }

    public void openConnection() {
        connectionsOpened.incrementAndGet();
        activeConnections.incrementAndGet();
    }

    public void closeConnection() {
        activeConnections.decrementAndGet();
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext eventContext) {
        EventContext domain = event.domain();
        domain.attach(this, UserConnectEvent.class);
        domain.attach(this, UserDisconnectEvent.class);
        domain.attach(this, FileUploadStartedEvent.class);
        domain.attach(this, FileUploadEvent.class);
        domain.attach(this, FileDownloadStartedEvent.class);
        domain.attach(this, FileDownloadEvent.class);
        domain.attach(this, EmailFileRetrievedEvent.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext eventContext) {
        EventContext domain = event.domain();
        domain.detach(this, UserConnectEvent.class);
        domain.detach(this, UserDisconnectEvent.class);
        domain.detach(this, FileUploadStartedEvent.class);
        domain.detach(this, FileUploadEvent.class);
        domain.detach(this, FileDownloadStartedEvent.class);
        domain.detach(this, FileDownloadEvent.class);
        domain.detach(this, EmailFileRetrievedEvent.class);
    }

    @Override
    public void handle(UserConnectEvent event, EventContext eventContext) {
        userConnectEvents.incrementAndGet();
        currentUsers.incrementAndGet();
    }

    @Override
    public void handle(UserDisconnectEvent event, EventContext eventContext) {
        currentUsers.decrementAndGet();
    }

    @Override
    public void handle(FileUploadStartedEvent event, EventContext eventContext) {
        if(event.isSuccess()) {
            uploadsCompleted.incrementAndGet();
        }
    }

    @Override
    public void handle(FileDownloadStartedEvent event, EventContext eventContext) {
        if(event.isSuccess()) {
            downloadsCompleted.incrementAndGet();
        }
    }

    @Override
    public void handle(FileUploadEvent event, EventContext eventContext) {
        if (event.isSuccess()) {
            bytesUploaded.addAndGet(event.getBytes());
        }
    }

    @Override
    public synchronized void handle(FileDownloadEvent event, EventContext eventContext) {
        if (event.isSuccess()) {
            bytesDownloaded.addAndGet(event.getBytes());
        }
    }

    @Override
    public void handle(EmailFileRetrievedEvent event, EventContext eventContext) {
        if (event.isSuccess()) {
            downloadsCompleted.incrementAndGet();
            bytesDownloaded.addAndGet(event.getBytes());
        }
    }

    public MemoryMeasurement[] getMemoryMeasurements() {
        try {
            List<MemoryMeasurement> measurements = store.loadMemoryMeasurements();
            return measurements.toArray(new MemoryMeasurement[measurements.size()]);
        } catch (WrappedException e) {
            logError(messages[2], e);
            return new MemoryMeasurement[0];
        }
    }

    public ThreadsMeasurement[] getThreadsMeasurements() {
        try {
            List<ThreadsMeasurement> measurements = store.loadThreadsMeasurements();
            return measurements.toArray(new ThreadsMeasurement[measurements.size()]);
        } catch (WrappedException e) {
            logError(messages[2], e);
            return new ThreadsMeasurement[0];
        }
    }

    public ConnectionsMeasurement[] getConnectionsMeasurements() {
        try {
            List<ConnectionsMeasurement> measurements = store.loadConnectionsMeasurements();
            return measurements.toArray(new ConnectionsMeasurement[measurements.size()]);
        } catch (WrappedException e) {
            logError(messages[2], e);
            return new ConnectionsMeasurement[0];
        }
    }

    public DownloadsMeasurement[] getDownloadsMeasurements() {
        try {
            List<DownloadsMeasurement> measurements = store.loadDownloadsMeasurements();
            return measurements.toArray(new DownloadsMeasurement[measurements.size()]);
        } catch (WrappedException e) {
            logError(messages[2], e);
            return new DownloadsMeasurement[0];
        }
    }

    public UploadsMeasurement[] getUploadsMeasurements() {
        try {
            List<UploadsMeasurement> measurements = store.loadUploadsMeasurements();
            return measurements.toArray(new UploadsMeasurement[measurements.size()]);
        } catch (WrappedException e) {
            logError(messages[3], e);
            return new UploadsMeasurement[0];
        }
    }

    @Override
    protected void actualStart() throws Exception {
        startTime = Clock.now();
        store.initialize();
        timer = new Timer(messages[1], true);
        scheduleSampling();
        attachDomainListeners();
        logStart();
    }

    @Override
    protected void actualStop() {
        detachDomainListeners();
        timer.cancel();
        logStop();
    }

    protected void attachDomainListeners() {
        context.attach(this, DomainAvailableEvent.class);
        context.attach(this, DomainNotAvailableEvent.class);
    }

    protected void detachDomainListeners() {
        context.detach(this, DomainAvailableEvent.class);
        context.detach(this, DomainNotAvailableEvent.class);
    }

    private void scheduleSampling() {
        timer.schedule(new SamplingTask(this), clock.toMillis(), clock.toMillis());
    }

    final void takeMeasurements() {
        recordMemory();
        recordThreads();
        recordConnections();
        recordUploads();
        recordDownloads();
        logStatistics();
    }

    private void recordMemory() {
        try {
            MemoryMeasurement measurement = createMemoryMeasurement();
            store.save(measurement);
        } catch (Exception e) {
            logError(messages[0], e);
        }
    }

    private void recordThreads() {
        try {
            ThreadsMeasurement measurement = createThreadsMeasurement();
            store.save(measurement);
        } catch (Exception e) {
            logError(messages[0], e);
        }
    }

    private void recordConnections() {
        try {
            ConnectionsMeasurement measurement = new ConnectionsMeasurement(Clock.now(), (int) currentUsers.get());
            store.save(measurement);
        } catch (Exception e) {
            logError(messages[4], e);
        }
    }

    private void recordDownloads() {
        try {
            DownloadsMeasurement measurement = new DownloadsMeasurement(Clock.now(),
                    (int) downloadsCompleted.get(), bytesDownloaded.get());
            store.save(measurement);
        } catch (Exception e) {
            logError(messages[0], e);
        }
    }

    private void recordUploads() {
        try {
            UploadsMeasurement measurement = new UploadsMeasurement(Clock.now(),
                    (int) uploadsCompleted.get(), bytesUploaded.get());
            store.save(measurement);
        } catch (Exception e) {
            logError(messages[0], e);
        }
    }

    private int getThreadCount() {
        return ManagementFactory.getThreadMXBean().getThreadCount();
    }

    private ThreadsMeasurement createThreadsMeasurement() {
        return new ThreadsMeasurement(Clock.now(), getThreadCount());
    }

    private MemoryMeasurement createMemoryMeasurement() {
        long total = getTotalMemory();
        return new MemoryMeasurement(Clock.now(), total, total - getFreeMemory());
    }

    private long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    private long getTotalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    private long getFreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    private long usedMemory() {
        return getTotalMemory() - getFreeMemory();
    }

    private void logStart() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[6]);
        }
    }

    private void logStop() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[5]);
        }
    }

    private void logStatistics() {
        if(logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, String.format(messages[7], DataSize.ofBytes(usedMemory()).getKilobytes(),
                    DataSize.ofBytes(getTotalMemory()).getKilobytes(), DataSize.ofBytes(getMaxMemory()).getKilobytes(),
                    getThreadCount(), currentUsers.get(), activeConnections.get()));
        }
    }

    private void logError(String message, Throwable th) {
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, th);
        }
    }

    private static final String[] messages;

    static {
        // Decodes the message table: two encoded parts, each a sequence of length-prefixed chunks
        // XOR-ed with the part key and a rolling seven-value mask.
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001a';
        int key = 23;
        int position = -1;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                char mask;
                switch (index % 7) {
                    case 0:
                        mask = '\023';
                        break;
                    case 1:
                        mask = 'Z';
                        break;
                    case 2:
                        mask = 'd';
                        break;
                    case 3:
                        mask = 'O';
                        break;
                    case 4:
                        mask = 'f';
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 'P';
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 'G';
            key = 108;
            position = -1;
            lastPart = true;
        }

        messages = decoded;
    }

}
