package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.FileEvent;
import com.elrorio.inet.FileEventListener;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.events.DirectoryMonitorFileAgedEvent;
import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededEvent;
import com.elrorio.inet.mft.monitor.DirectoryQuota;
import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.util.EventSubscriber;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.EventHandlingException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StorageException;
import com.elrorio.util.Strings;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtils;
import com.elrorio.util.service.AbstractService;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class DirectoryMonitorService
    extends AbstractService<EventContext>
    implements FileEventListener,
        FileUploadEvent.Handler,
        FileEventMessages {

    private final String serviceName;
    private final DirectoryMonitorOperations monitorRepository;
    private final DirectoryStateStore singleEventRiser;
    private final DirectoryStateStore batchEventRiser;
    private final DirectoryMonitorEventRepository eventStore;
    private final Time cleanupDelay;
    private final Time cleanupPeriod;
    private final Map<String, Monitor> monitors;
    private final Logger logger;
    private DirectoryMonitorServiceConfiguration configuration;
    private ScheduledThreadPoolExecutor executor;
    private Timer cleanupTimer;
    private static final String[] strings;

    public DirectoryMonitorService(String serviceName, DirectoryMonitorServiceConfiguration configuration, DirectoryMonitorOperations monitorRepository, DirectoryStateStore singleEventRiser, DirectoryStateStore batchEventRiser, DirectoryMonitorEventRepository eventStore, Time cleanupDelay, Time cleanupPeriod) {
        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(monitorRepository);
        this.monitorRepository = monitorRepository;
        Parameters.assertNotNull(singleEventRiser);
        this.singleEventRiser = singleEventRiser;
        Parameters.assertNotNull(batchEventRiser);
        this.batchEventRiser = batchEventRiser;
        Parameters.assertNotNull(eventStore);
        this.eventStore = eventStore;
        Parameters.assertNotNull(cleanupDelay);
        this.cleanupDelay = cleanupDelay;
        Parameters.assertNotNull(cleanupPeriod);
        this.cleanupPeriod = cleanupPeriod;
        monitors = new HashMap<>();
        logger = Logger.getLogger(strings[0]);
    }

    public DirectoryMonitorServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(DirectoryMonitorServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        executor.setMaximumPoolSize(configuration.getMaxThreadCount());
    }

    public synchronized void startMonitor(DirectoryMonitor monitor) throws Exception {
        Monitor m = createMonitor(monitor);
        m.start(this);
    }

    public synchronized void replaceMonitor(DirectoryMonitor monitor) throws Exception {
        Monitor m = monitors.remove(monitor.getName());
        try {
            if (m != null) {
                m.stop();
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        m = newMonitor(monitor, createScanner(monitor));
        monitors.put(monitor.getName(), m);
        m.start(this);
    }

    public synchronized void removeMonitor(String monitorName) {
        Monitor monitor = monitors.remove(monitorName);
        if (monitor != null) {
            monitor.dispose();
        }
    }

    public synchronized void runMonitor(String monitorName) {
        Monitor monitor = monitors.get(monitorName);
        if (monitor != null) {
            monitor.execute();
        }
    }

    public synchronized void syncMonitors() throws Exception {
        List<DirectoryMonitor> monitorList = loadMonitors();
        for (DirectoryMonitor directoryMonitor : monitorList) {
            Monitor monitor = monitors.get(directoryMonitor.getName());
            try {
                if (monitor == null){
                    startMonitor(directoryMonitor);
                } else {
                    if (!monitor.same(directoryMonitor)){
                        replaceMonitor(directoryMonitor);
                    }
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
        Set<String> names = monitorList.stream().map(DirectoryMonitor::getName).collect(Collectors.toSet());
        for (String name : new ArrayList<>(monitors.keySet())) {
            try {
                if (!names.contains(name)){
                    removeMonitor(name);
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
    }

    public synchronized Long getMonitorQuota(String monitorName) {
        Monitor monitor = monitors.get(monitorName);
        return monitor != null ? monitor.currentQuota() : null;
    }

    @Override
    public synchronized void handle(FileEvent event, EventContext context) throws EventHandlingException {
        if (event.path != null) {
            event.limitE = getRemainingQuota(event.path);
        }
    }

    @Override
    public void handle(FileUploadEvent event, EventContext context) {
        if (!event.isLocal()) {
            return;
        }
        Path localPath = Paths.get(event.getLocalPath());
        Iterator<Monitor> iterator = monitors.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().decreaseQuota(localPath, event.getBytes());
        }
    }

    @Override
    public String describeAdded(DirectoryMonitor directoryMonitor, DirectoryState.Entry entry) {
        return postEvent(new DirectoryMonitorFileAddedEvent(context.getName(), directoryMonitor.getName(), directoryMonitor.getPathname(), entry.name, entry.absolutePath, entry.parentDirectory, entry.directory, entry.length, entry.modificationTime));
    }

    @Override
    public String describeAged(DirectoryMonitor directoryMonitor, DirectoryState.Entry entry) {
        return postEvent(new DirectoryMonitorFileAgedEvent(context.getName(), directoryMonitor.getName(), directoryMonitor.getPathname(), entry.name, entry.absolutePath, entry.parentDirectory, entry.directory, entry.length, entry.modificationTime));
    }

    @Override
    public String describeChanged(DirectoryMonitor directoryMonitor, DirectoryState.Entry entry) {
        return postEvent(new DirectoryMonitorFileChangedEvent(context.getName(), directoryMonitor.getName(), directoryMonitor.getPathname(), entry.name, entry.absolutePath, entry.parentDirectory, entry.directory, entry.length, entry.modificationTime));
    }

    @Override
    public String describeDeleted(DirectoryMonitor directoryMonitor, DirectoryState.Entry entry) {
        return postEvent(new DirectoryMonitorFileDeletedEvent(context.getName(), directoryMonitor.getName(), directoryMonitor.getPathname(), entry.name, entry.absolutePath, entry.parentDirectory, entry.directory));
    }

    @Override
    public String describeMonitor(DirectoryMonitor directoryMonitor) {
        DirectoryQuota quota = directoryMonitor.getQuota();
        return postEvent(new DirectoryMonitorQuotaExceededEvent(context.getName(), directoryMonitor.getName(), directoryMonitor.getPathname(), quota != null ? quota.getValue() : 0L, quota != null ? quota.getCurrentValue() : 0L));
    }

    public Page<DirectoryMonitorEventSummary> getEventSummaries(PageRequest pageRequest) throws Exception {
        return eventStore.findSummaries(serviceName, pageRequest);
    }

    public String raiseEvent(DirectoryMonitorEventData dto) throws Exception {
        Monitor monitor = monitors.get(dto.monitorName);
        try {
            if (monitor == null) {
                throw new Exception(strings[6]);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        return dto.type.riseEvent(monitor, dto.filePath);
    }

    public String replayEvent(String eventId, boolean replaceTimestamp) throws Exception {
        DomainEvent<?> event = eventStore.findEvent(eventId);
        DomainEvent<?> copy = DirectoryMonitorEventType.typeOf(event).copy(event);
        try {
            if (!replaceTimestamp) {
                event.setCurrentTimeMillis(TimeUtils.currentTimeMillis());
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        return postEvent(copy);
    }

    public void deleteEvent(String eventId) throws Exception {
        eventStore.deleteEvent(eventId);
    }

    public void purgeEventsOlderThan(Time age) throws Exception {
        eventStore.deleteEventsBefore(serviceName, TimeUtils.millisAgo(age.toMillis()));
    }

    @Override
    protected void actualStart() throws Exception {
        executor = new ScheduledThreadPoolExecutor(1, ThreadFactories.create(strings[1]));
        executor.setMaximumPoolSize(configuration.getMaxThreadCount());

        initializeMonitors();
        startMonitors();
        scheduleCleanup();
        logStart();
        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        cancelCleanup();
        stopMonitors();
        executor.shutdownNow();
        logStop();
    }

    protected void attachListeners() {
        context.attach((EventSubscriber) this, FileEvent.class);
        context.attach((EventHandler) this, FileUploadEvent.class);
    }

    protected void detachListeners() {
        context.detach((EventSubscriber) this, FileEvent.class);
        context.detach((EventHandler) this, FileUploadEvent.class);
    }

    private void initializeMonitors() throws Exception {
        Iterator<DirectoryMonitor> iterator = loadMonitors().iterator();
        while (iterator.hasNext()) {
            createMonitor(iterator.next());
        }
    }

    private Monitor createMonitor(DirectoryMonitor monitor) {
        Monitor m = newMonitor(monitor, createScanner(monitor));
        monitors.put(monitor.getName(), m);
        return m;
    }

    private void startMonitors() throws Exception {
        try {
            Iterator<Monitor> iterator = monitors.values().iterator();
            while (iterator.hasNext()) {
                try {
                    iterator.next().start(this);
                } catch (Exception e) {
                    throw wrapException(e);
                }
            }
        } catch (Exception e) {
            stopMonitors();
            throw e;
        }
    }

    private void stopMonitors() {
        Iterator<Monitor> iterator = monitors.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().stop();
        }
    }

    private List<DirectoryMonitor> loadMonitors() throws Exception{
        return monitorRepository.findMonitors(context.getName(), PageRequest.allRecords()).getRecords();
    }

    private Monitor newMonitor(DirectoryMonitor monitor, DirectoryScanner scanner) {
        DirectoryStateStore stateStore = monitor.isSingleEventRisingRequired() ? singleEventRiser : batchEventRiser;
        return new Monitor(serviceName, monitor, scanner, stateStore, executor, monitorRepository);
    }

    private DirectoryScanner createScanner(DirectoryMonitor monitor) {
        return Strings.isNotEmpty(monitor.getTradingPartner()) ?
                new FtpDirectoryLister(monitor.getTradingPartner(), monitor.getPathname(), monitor.isMonitorRecursively(), context) :
                new DirectoryStateProvider(monitor.getPathname(), monitor.isMonitorRecursively());
    }

    private Long getRemainingQuota(Path path) {
        AtomicLong quota = new AtomicLong(Long.MAX_VALUE);
        Iterator<Monitor> iterator = monitors.values().iterator();
        while (iterator.hasNext()) {
            Monitor monitor = iterator.next();
            monitor.updateRemainingQuota(path, quota);
        }
        return quota.get() != Long.MAX_VALUE ? quota.get() : null;
    }

    private void scheduleCleanup() {
        cancelCleanup();
        if (configuration.getEventRecordExpirationPeriodMillis() != null) {
            cleanupTimer = new Timer(strings[4], true);
            cleanupTimer.schedule(new RetentionTask(this), firstCleanupTime(), cleanupPeriod.toMillis());
        }
    }

    private void cancelCleanup() {
        if (cleanupTimer != null) {
            cleanupTimer.cancel();
            cleanupTimer = null;
        }
    }

    final void purgeExpiredEvents() {
        Long eventExpirationTime = configuration.getEventRecordExpirationPeriodMillis();
        if (eventExpirationTime == null) {
            return;
        }
        try {
            long purgeTime = TimeUtils.now() - eventExpirationTime;
            eventStore.deleteEventsBefore(serviceName, purgeTime);
        } catch (Exception e) {
            logWarning(strings[3], e);
        }
    }

    private Date firstCleanupTime() {
        return new Date(TimeUtils.now() + cleanupDelay.toMillis());
    }

    private String postEvent(DomainEvent<?> event) {
        context.post(event);
        saveEvent(event);
        return event.getId();
    }

    private void saveEvent(DomainEvent<?> event) {
        try {
            eventStore.saveEvent(serviceName, event);
        } catch (StorageException e) {
            logWarning(strings[2], e);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[5], serviceName));
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(strings[7], serviceName));
        }
    }

    private void logWarning(String message, Throwable exc) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, exc);
        }
    }

    private static Exception wrapException(Exception exc) {
        return exc;
    }

    static {
        String[] decoded = new String[8];
        int count = decodeStrings("", '#', 41, decoded, 0);
        decodeStrings("", '\u0013', 101, decoded, count);
        strings = decoded;
    }

    // Each entry is a length character followed by that many characters, masked with the key
    private static int decodeStrings(String data, char firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 65;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
        }
    }

}
