package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.QuotaRequest;
import com.elrorio.inet.QuotaRequestHandler;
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
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.Time;
import com.elrorio.util.TimeUtil;
import com.elrorio.util.UtilityException;
import com.elrorio.util.service.AbstractService;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

/**
 * DirectoryMonitorService executes {@link DirectoryMonitor} and records {@link DomainEvent}s risen
 * during the monitoring.
 */
public class DirectoryMonitorService extends AbstractService<EventContext> 
	implements QuotaRequestHandler, FileUploadEvent.Handler, DirectoryEventCallback {

    private final String serviceName;

    private final TaskRunner monitorStore;
    private final DirectoryStateStore singleEventRiser;
    private final DirectoryStateStore eventRiser;
    private final DirectoryEventStore eventStore;

    private final Time initialDelay;
    private final Time expirationPeriod;

    private final Map<String, Monitor> monitors;
    private final Logger logger;

    private DirectoryMonitorServiceConfiguration configuration;
    private ScheduledThreadPoolExecutor executor;
    private Timer expirationTimer;

    public DirectoryMonitorService(
        String serviceName, DirectoryMonitorServiceConfiguration configuration,
        TaskRunner monitorStore, DirectoryStateStore singleEventRiser,
        DirectoryStateStore eventRiser, DirectoryEventStore eventStore,
        Time initialDelay, Time expirationPeriod
    ) {
        Parameters.assertNotNull(serviceName);
        this.serviceName = serviceName;

        Parameters.assertNotNull(configuration);
        this.configuration = configuration;

        Parameters.assertNotNull(monitorStore);
        this.monitorStore = monitorStore;

        Parameters.assertNotNull(singleEventRiser);
        this.singleEventRiser = singleEventRiser;

        Parameters.assertNotNull(eventRiser);
        this.eventRiser = eventRiser;

        Parameters.assertNotNull(eventStore);
        this.eventStore = eventStore;

        Parameters.assertNotNull(initialDelay);
        this.initialDelay = initialDelay;

        Parameters.assertNotNull(expirationPeriod);
        this.expirationPeriod = expirationPeriod;

        this.monitors = new HashMap<>();
        this.logger = Logger.getLogger(messages[3]);
    }

    public DirectoryMonitorServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(DirectoryMonitorServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        
        executor.setMaximumPoolSize(this.configuration.getMaxThreadCount());
    }

    public synchronized void startMonitor(DirectoryMonitor directoryMonitor) throws Exception {
        Monitor monitor = registerMonitor(directoryMonitor);
        monitor.start(this);
    }

    public synchronized void updateMonitor(DirectoryMonitor directoryMonitor) throws Exception {
        Monitor current = monitors.remove(directoryMonitor.getName());
        if (current != null) {
            current.stop();
        }

        Monitor monitor = newMonitor(directoryMonitor, createScanner(directoryMonitor));
        monitors.put(directoryMonitor.getName(), monitor);
        
        monitor.start(this);
    }

    public synchronized void removeMonitor(String name) {
        Monitor monitor = monitors.remove(name);
        if (monitor != null) {
            monitor.dispose();
        }
    }

    public synchronized void executeMonitor(String name) {
        Monitor monitor = monitors.get(name);
        if (monitor != null) {
            monitor.execute();
        }
    }

    public synchronized void synchronizeMonitors() throws Exception {
        List<DirectoryMonitor> directoryMonitors = findDirectoryMonitors();

        for (DirectoryMonitor directoryMonitor : directoryMonitors) {
            Monitor current = monitors.get(directoryMonitor.getName());
            if (current == null) {
                startMonitor(directoryMonitor);
                continue;
            }

            if (!(current.same(directoryMonitor))) {
                updateMonitor(directoryMonitor);
            }

        }

        Set<String> monitorNames = directoryMonitors.stream().map(
	    DirectoryMonitor::getName
	).collect(Collectors.toSet());

        // Remove all monitors absent in the monitor store
        for (String name : new ArrayList<>(monitors.keySet())) {
            if (!(monitorNames.contains(name))) {
                removeMonitor(name);
            }
        }
    }

    public synchronized Long getMonitorQuota(String monitorName) {
        Monitor monitor = monitors.get(monitorName);
        return monitor != null ? monitor.currentQuota() : null;
    }

    // QuotaRequestHandler

    @Override
    public synchronized void handle(QuotaRequest notification, EventContext context) throws EventException {
        if (notification.path != null) {
            notification.remainingQuota = getRemainingQuota(notification.path);
        }
    }

    // FileUploadEvent.Handler

    @Override
    public void handle(FileUploadEvent notification, EventContext context) {
        if (!notification.isLocal()) {
            return;
        }

        Path filePath = Paths.get(notification.getLocalPath());
        for (Monitor monitor : monitors.values()) {
            monitor.decreaseQuota(filePath, notification.getBytes());
        }
    }

    // DirectoryEventCallback

    @Override
    public String onFileAdded(DirectoryMonitor monitor, DirectoryState.Entry entry) {
        return postEvent(new DirectoryMonitorFileAddedEvent(
            context.getName(), monitor.getName(), monitor.getPathname(),
            entry.name, entry.absolutePath, entry.parentDirectory, entry.directory,
            entry.length, entry.modificationTime
        ));
    }

    @Override
    public String onFileAged(DirectoryMonitor monitor, DirectoryState.Entry entry) {
        return postEvent(new DirectoryMonitorFileAgedEvent(
            context.getName(), monitor.getName(), monitor.getPathname(),
            entry.name, entry.absolutePath, entry.parentDirectory, entry.directory,
            entry.length, entry.modificationTime
        ));
    }

    @Override
    public String onFileChanged(DirectoryMonitor monitor, DirectoryState.Entry entry) {
        return postEvent(new DirectoryMonitorFileChangedEvent(
            context.getName(), monitor.getName(), monitor.getPathname(),
            entry.name, entry.absolutePath, entry.parentDirectory, entry.directory,
            entry.length, entry.modificationTime
        ));
    }

    @Override
    public String onFileDeleted(DirectoryMonitor monitor, DirectoryState.Entry entry) {
        return postEvent(new DirectoryMonitorFileDeletedEvent(
            context.getName(), monitor.getName(), monitor.getPathname(),
            entry.name, entry.absolutePath, entry.parentDirectory, entry.directory
        ));
    }

    @Override
    public String onQuotaExceeded(DirectoryMonitor monitor) {
        DirectoryQuota quota = monitor.getQuota();
        return postEvent(new DirectoryMonitorQuotaExceededEvent(
            context.getName(), monitor.getName(), monitor.getPathname(),
            quota != null ? quota.getValue() : 0L,
            quota != null ? quota.getCurrentValue() : 0L
        ));
    }

    public Page<DirectoryMonitorEventSummary> listEventSummaries(PageRequest request) throws Exception {
        return eventStore.findSummaries(serviceName, request);
    }

    public String raiseEvent(DirectoryMonitorEventData data) throws Exception {
        Monitor monitor = monitors.get(data.monitorName);
        if (monitor == null) {
            throw new Exception(messages[0]);
        }

        return data.type.riseEvent(monitor, data.filePath);
    }

    public String createEvent(String eventId, boolean keepOriginalTime) throws Exception {
        DomainEvent domainEvent = eventStore.findEvent(eventId);

        DomainEvent copy = DirectoryMonitorEventType.typeOf(domainEvent).copy(domainEvent);
        if (!keepOriginalTime) {
            copy.setCurrentTimeMillis(TimeUtil.currentTimeMillis());
        }

        return postEvent(copy);
    }

    public void deleteEvent(String eventId) throws Exception {
        eventStore.deleteEvent(eventId);
    }

    public void purgeEvents(Time period) throws Exception {
        eventStore.deleteEventsBefore(serviceName, TimeUtil.millisAgo(period.toMillis()));
    }

    // AbstractService

    @Override
    protected void actualStart() throws Exception {
        executor = new ScheduledThreadPoolExecutor(1, ThreadFactories.named(messages[4]));
        executor.setMaximumPoolSize(configuration.getMaxThreadCount());

        loadMonitors();
        startMonitors();

        scheduleExpiration();
        logStart();

        attachListeners();
    }

    @Override
    protected void actualStop() {
        detachListeners();

        cancelExpiration();
        stopMonitors();

        executor.shutdownNow();
        logStop();
    }

    protected void attachListeners() {
        context.attach((RequestHandler) this, QuotaRequest.class);
        context.attach((EventHandler) this, FileUploadEvent.class);
    }

    protected void detachListeners() {
        context.detach((RequestHandler) this, QuotaRequest.class);
        context.detach((EventHandler) this, FileUploadEvent.class);
    }

    private void loadMonitors() throws Exception {
        for (DirectoryMonitor directoryMonitor : findDirectoryMonitors()) {
            registerMonitor(directoryMonitor);
        }
    }

    private Monitor registerMonitor(DirectoryMonitor directoryMonitor) {
        Monitor monitor = newMonitor(directoryMonitor, createScanner(directoryMonitor));
        monitors.put(directoryMonitor.getName(), monitor);

        return monitor;
    }

    private void startMonitors() throws Exception {
        try {
            for (Monitor monitor : monitors.values()) {
                monitor.start(this);
            }
        } catch (Exception e) {
            stopMonitors();
            throw e;
        }
    }

    private void stopMonitors() {
        for (Monitor monitor : monitors.values()) {
            monitor.stop();
        }
    }

    private List<DirectoryMonitor> findDirectoryMonitors() throws Exception {
        return monitorStore.findMonitors(
	    context.getName(), PageRequest.allRecords()
	).getRecords();
    }
    
    private Monitor newMonitor(DirectoryMonitor directoryMonitor, DirectoryScanner scanner) {
        return new Monitor(
	    serviceName, directoryMonitor, scanner, 
	    directoryMonitor.isSingleEventRisingRequired() ? singleEventRiser : eventRiser,
	    executor, monitorStore);
    }
    
    private DirectoryScanner createScanner(DirectoryMonitor directoryMonitor) {
        return StringUtils.isNotEmpty(directoryMonitor.getTradingPartner()) ?
            new RemoteDirectoryScanner(
                directoryMonitor.getTradingPartner(), directoryMonitor.getPathname(),
                directoryMonitor.isMonitorRecursively(), context
            ) :
            new DirectoryEntryLister(directoryMonitor.getPathname(), directoryMonitor.isMonitorRecursively());
    }
    
    private Long getRemainingQuota(Path filePath) {
        AtomicLong minQuota = new AtomicLong(Long.MAX_VALUE);
        for (Monitor monitor : monitors.values()) {
            monitor.updateRemainingQuota(filePath, minQuota);
        }

        return minQuota.get() != Long.MAX_VALUE ? minQuota.get() : null;
    }

    //region Event expiration

    private void scheduleExpiration() {
        cancelExpiration();

        if (configuration.getEventRecordExpirationPeriodMillis() != null) {
            expirationTimer = new Timer(messages[2], true);
            expirationTimer.schedule(new EventExpirationTask(this), 
			getFirstExpirationTime(), expirationPeriod.toMillis());
        }
    }

    private void cancelExpiration() {
        if (expirationTimer != null) {
            expirationTimer.cancel();
            expirationTimer = null;
        }
    }

    final void purgeExpiredEvents() {
        Long expiration = configuration.getEventRecordExpirationPeriodMillis();
        if (expiration == null) {
            return;
        }

        try {
            long expirationTimestamp = TimeUtil.currentTime() - expiration;
            eventStore.deleteEventsBefore(serviceName, expirationTimestamp);
        } catch (Exception e) {
            logWarning(messages[7], e);
        }
    }

    private Date getFirstExpirationTime() {
        return new Date(TimeUtil.currentTime() + initialDelay.toMillis());
    }

    //endregion

    private String postEvent(DomainEvent<?> event) {
        context.post(event);
        recordEvent(event);

        return event.getId();
    }

    private void recordEvent(DomainEvent<?> event) {
        try {
            eventStore.saveEvent(serviceName, event);
        } catch (UtilityException e) {
            logWarning(messages[5], e);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[1], serviceName));
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[6], serviceName));
        }
    }
    
    private void logWarning(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, t);
        }
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char partLength = '\u0013';
        int offset = -1;
        parts: while (true) {
            int key = 102;
            offset++;
            String part = encoded.substring(offset, offset + partLength);
            int nextStage = -1;
            while (true) {
                int stage = nextStage;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (limit <= position) {
                            String value = new String(buffer).intern();
                            switch (stage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += partLength) < encodedLength) {
                                        partLength = encoded.charAt(offset);
                                        break;
                                    }
                                    messages = decoded;
                                    break parts;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += partLength) < encodedLength) {
                                        partLength = encoded.charAt(offset);
                                        continue parts;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    partLength = '1';
                                    offset = -1;
                                    break;
                            }
                            key = 34;
                            offset++;
                            part = encoded.substring(offset, offset + partLength);
                            nextStage = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char original = target[targetIndex];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 84;
                                break;
                            case 1:
                                salt = 74;
                                break;
                            case 2:
                                salt = 103;
                                break;
                            case 3:
                                salt = 38;
                                break;
                            case 4:
                                salt = 2;
                                break;
                            case 5:
                                salt = 119;
                                break;
                            default:
                                salt = 80;
                                break;
                        }
                        target[targetIndex] = (char) (original ^ (currentKey ^ salt));
                        position++;
                        if (currentKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }
}
