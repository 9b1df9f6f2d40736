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
import com.elrorio.util.ByteSize;
import com.elrorio.util.Clock;
import com.elrorio.util.EventBus;
import com.elrorio.util.FlowGuard;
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

public class StatisticsCollector extends AbstractService<EventBus>
        implements DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler, UserConnectEvent.Handler, UserDisconnectEvent.Handler, FileUploadStartedEvent.Handler, FileUploadEvent.Handler, FileDownloadStartedEvent.Handler, FileDownloadEvent.Handler, EmailFileRetrievedEvent.Handler {
    private final MeasurementStore history;
    private final Time clock;
    private final AtomicLong connectionsOpened;
    private final AtomicLong activeConnections;
    private final AtomicLong userConnects;
    private final AtomicLong activeUsers;
    private final AtomicLong downloadCount;
    private final AtomicLong bytesDownloaded;
    private final AtomicLong uploadCount;
    private final AtomicLong bytesUploaded;

    private final Logger logger;
    private Timer timer;
    private long startTime;

    public StatisticsCollector(MeasurementStore history, Time clock) {
        Parameters.assertNotNull(history);
        this.history = history;
        Parameters.assertNotNull(clock);
        this.clock = clock;
        this.connectionsOpened = new AtomicLong(0L);
        this.activeConnections = new AtomicLong(0L);
        this.userConnects = new AtomicLong(0L);
        this.activeUsers = new AtomicLong(0L);
        this.downloadCount = new AtomicLong(0L);
        this.bytesDownloaded = new AtomicLong(0L);
        this.uploadCount = new AtomicLong(0L);
        this.bytesUploaded = new AtomicLong(0L);
        this.logger = Logger.getLogger(lookupStrings[4]);

    }

    public ServerStatistics getStatistics() {
        return new ServerStatistics(Clock.elapsedSince(startTime), getMaxMemory(), getTotalMemory(), getFreeMemory(),
                getThreadCount(), (int) activeConnections.get(), Collections.emptyList());
    }

    public void connectionOpened() {
        connectionsOpened.incrementAndGet();
        activeConnections.incrementAndGet();
    }

    public void connectionClosed() {
        activeConnections.decrementAndGet();
    }

    @Override
    public void handle(DomainAvailableEvent event, EventBus eventBus) {
        EventBus bus = event.domain();
        bus.subscribe(this, UserConnectEvent.class);
        bus.subscribe(this, UserDisconnectEvent.class);
        bus.subscribe(this, FileUploadStartedEvent.class);
        bus.subscribe(this, FileUploadEvent.class);
        bus.subscribe(this, FileDownloadStartedEvent.class);
        bus.subscribe(this, FileDownloadEvent.class);
        bus.subscribe(this, EmailFileRetrievedEvent.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventBus eventBus) {
        EventBus bus = event.domain();
        bus.unsubscribe(this, UserConnectEvent.class);
        bus.unsubscribe(this, UserDisconnectEvent.class);
        bus.unsubscribe(this, FileUploadStartedEvent.class);
        bus.unsubscribe(this, FileUploadEvent.class);
        bus.unsubscribe(this, FileDownloadStartedEvent.class);
        bus.unsubscribe(this, FileDownloadEvent.class);
        bus.unsubscribe(this, EmailFileRetrievedEvent.class);
    }

    @Override
    public void handle(UserConnectEvent event, EventBus eventBus) {
        userConnects.incrementAndGet();
        activeUsers.incrementAndGet();
    }

    @Override
    public void handle(UserDisconnectEvent event, EventBus eventBus) {
        activeUsers.decrementAndGet();
    }

    @Override
    public void handle(FileUploadStartedEvent event, EventBus eventBus) {
        if (event.isSuccess()) {
            uploadCount.incrementAndGet();
        }
    }

    @Override
    public void handle(FileDownloadStartedEvent event, EventBus eventBus) {
        if (event.isSuccess()) {
            downloadCount.incrementAndGet();
        }
    }

    @Override
    public void handle(FileUploadEvent event, EventBus eventBus) {
        if (event.isSuccess()) {
            bytesUploaded.addAndGet(event.getBytes());
        }
    }

    @Override
    synchronized public void handle(FileDownloadEvent event, EventBus eventBus) {
        if (event.isSuccess()) {
            bytesDownloaded.addAndGet(event.getBytes());
        }
    }

    @Override
    public void handle(EmailFileRetrievedEvent event, EventBus eventBus) {
        if (event.isSuccess()) {
            downloadCount.incrementAndGet();
            bytesDownloaded.addAndGet(event.getBytes());
        }
    }

    public MemoryMeasurement[] getMemoryMeasurements() {
        try {
            List<MemoryMeasurement> measurements = history.listMemoryMeasurements();
            return measurements.toArray(new MemoryMeasurement[measurements.size()]);
        } catch (FlowGuard e) {
            logError(lookupStrings[1], e);
            return new MemoryMeasurement[0];
        }
    }

    public ThreadsMeasurement[] getThreadsMeasurements() {
        try {
            List<ThreadsMeasurement> measurements = history.listThreadsMeasurements();
            return measurements.toArray(new ThreadsMeasurement[measurements.size()]);
        } catch (FlowGuard e) {
            logError(lookupStrings[1], e);
            return new ThreadsMeasurement[0];
        }
    }

    public ConnectionsMeasurement[] getConnectionsMeasurements() {
        try {
            List<ConnectionsMeasurement> measurements = history.listConnectionsMeasurements();
            return measurements.toArray(new ConnectionsMeasurement[measurements.size()]);
        } catch (FlowGuard e) {
            logError(lookupStrings[1], e);
            return new ConnectionsMeasurement[0];
        }
    }

    public DownloadsMeasurement[] getDownloadsMeasurements() {
        try {
            List<DownloadsMeasurement> measurements = history.listDownloadsMeasurements();
            return measurements.toArray(new DownloadsMeasurement[measurements.size()]);
        } catch (FlowGuard e) {
            logError(lookupStrings[1], e);
            return new DownloadsMeasurement[0];
        }
    }

    public UploadsMeasurement[] getUploadsMeasurements() {
        try {
            List<UploadsMeasurement> measurements = history.listUploadsMeasurements();
            return measurements.toArray(new UploadsMeasurement[measurements.size()]);
        } catch (FlowGuard e) {
            logError(lookupStrings[7], e);
            return new UploadsMeasurement[0];
        }
    }

    @Override
    protected void actualStart() throws Exception {
        startTime = Clock.now();
        history.initialize();
        timer = new Timer(lookupStrings[0], true);
        scheduleSampling();
        subscribeDomainEvents();
        logStart();
    }

    @Override
    protected void actualStop() {
        unsubscribeDomainEvents();
        timer.cancel();
        logStop();
    }

    protected void subscribeDomainEvents() {
        config.subscribe(this, DomainAvailableEvent.class);
        config.subscribe(this, DomainNotAvailableEvent.class);
    }

    protected void unsubscribeDomainEvents() {
        config.unsubscribe(this, DomainAvailableEvent.class);
        config.unsubscribe(this, DomainNotAvailableEvent.class);
    }

    private void scheduleSampling() {
        timer.schedule(new SamplingTask(this), clock.toMillis(), clock.toMillis());
    }

    final void takeSample() {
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
            history.addMemoryMeasurement(measurement);
        } catch (Exception e) {
            logError(lookupStrings[8], e);
        }
    }

    private void recordThreads() {
        try {
            ThreadsMeasurement measurement = createThreadsMeasurement();
            history.addThreadsMeasurement(measurement);
        } catch (Exception e) {
            logError(lookupStrings[8], e);
        }
    }

    private void recordConnections() {
        try {
            ConnectionsMeasurement measurement = new ConnectionsMeasurement(Clock.now(), (int) activeUsers.get());
            history.addConnectionsMeasurement(measurement);
        } catch (Exception e) {
            logError(lookupStrings[8], e);
        }
    }

    private void recordDownloads() {
        try {
            DownloadsMeasurement measurement =
                    new DownloadsMeasurement(Clock.now(), (int) downloadCount.get(), bytesDownloaded.get());
            history.addDownloadsMeasurement(measurement);
        } catch (Exception e) {
            logError(lookupStrings[8], e);
        }
    }

    private void recordUploads() {
        try {
            UploadsMeasurement measurement =
                    new UploadsMeasurement(Clock.now(), (int) uploadCount.get(), bytesUploaded.get());
            history.addUploadsMeasurement(measurement);
        } catch (Exception e) {
            logError(lookupStrings[2], e);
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

    private long getUsedMemory() {
        return getTotalMemory() - getFreeMemory();
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, lookupStrings[6]);
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, lookupStrings[3]);
        }
    }

    private void logStatistics() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(lookupStrings[5],
                    ByteSize.ofBytes(getUsedMemory()).getKilobytes(), ByteSize.ofBytes(getTotalMemory()).getKilobytes(),
                    ByteSize.ofBytes(getMaxMemory()).getKilobytes(), getThreadCount(),
                    activeUsers.get(), activeConnections.get()));
        }
    }

    private void logError(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, throwable);
        }
    }

    private static final String[] lookupStrings;

    // Decodes the encrypted string table: two runs of length-prefixed chunks, each XORed with its own seed.
    static {
        String[] strings = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0018';
        int index = -1;
        int seed = 116;
        boolean secondRun = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 50;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (seed ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondRun) {
                break;
            }
            secondRun = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u001d';
            index = -1;
            seed = 44;
        }
        lookupStrings = strings;
    }
}
