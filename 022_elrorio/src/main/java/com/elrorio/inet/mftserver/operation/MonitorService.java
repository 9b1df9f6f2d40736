package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.QuotaRequest;
import com.elrorio.inet.QuotaRequestHandler;
import com.elrorio.inet.filetransfer.BatchOperation;
import com.elrorio.inet.filetransfer.BatchOperationHandler;
import com.elrorio.inet.filetransfer.DirectoryMonitorArray;
import com.elrorio.inet.filetransfer.DirectoryMonitorArrayVisitor;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.events.DirectoryMonitorFileAgedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileAddedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileChangedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorFileDeletedEvent;
import com.elrorio.inet.mft.monitor.DirectoryMonitorQuotaExceededEvent;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.util.BaseThreadFactory;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.EventException;
import com.elrorio.util.Strings;
import com.elrorio.util.service.AbstractService;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class MonitorService extends AbstractService<EventBus> implements DirectoryMonitorArrayVisitor, BatchOperationHandler, QuotaRequestHandler, FileUploadEvent.Handler, FileDeleteEvent.Handler,
        DirectoryMonitorListener {

    private final DirectoryMonitorService monitorStore;
    private final FileListingStore fileStore;
    private final Map<String, MonitorRunner> runners;
    private DirectoryMonitorServiceConfiguration configuration;
    private ScheduledThreadPoolExecutor executor;

    private static final String threadName;

    static {
        // decodes the obfuscated constant
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        boolean decodeFirst = length <= 1;
        while (decodeFirst || index < length) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 34;
                    break;
                case 4:
                    key = 47;
                    break;
                case 5:
                    key = 31;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (84 ^ key));
            index++;
            decodeFirst = false;
        }
        threadName = new String(chars).intern();
    }

    public MonitorService(DirectoryMonitorServiceConfiguration configuration, DirectoryMonitorService monitorStore, FileListingStore fileStore) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        Parameters.assertNotNull(monitorStore);
        this.monitorStore = monitorStore;
        Parameters.assertNotNull(fileStore);
        this.fileStore = fileStore;
        runners = new HashMap<String, MonitorRunner>();
    }

    public DirectoryMonitorServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(DirectoryMonitorServiceConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        executor.setMaximumPoolSize(configuration.getMaxThreadCount());
    }

    public synchronized void addMonitor(DirectoryMonitor monitor) throws Exception {
        ConnectionOpener source = createFileSource(monitor);
        final MonitorRunner runner = new MonitorRunner(monitor, source, fileStore, executor, context);
        runners.put(monitor.getName(), runner);
        runner.start(this);
    }

    private ConnectionOpener createFileSource(final DirectoryMonitor monitor) {
        if (Strings.hasText(monitor.getTradingPartner())) {
            return new RemoteListingSource(monitor.getTradingPartner(), monitor.getPathname(), context);
        }

        return new LocalListingSource(monitor.getPathname());
    }

    public synchronized void replaceMonitor(DirectoryMonitor monitor) throws Exception {
        MonitorRunner runner = runners.remove(monitor.getName());
        if (runner != null) {
            runner.stop();
        }

        ConnectionOpener source = createFileSource(monitor);
        final MonitorRunner newRunner = new MonitorRunner(monitor, source, fileStore, executor, context);
        runners.put(monitor.getName(), newRunner);
        newRunner.start(this);
    }

    public synchronized void removeMonitor(String name) {
        MonitorRunner monitor = runners.remove(name);
        if (monitor != null) {
            monitor.stop();
            monitor.deleteRecord();
        }
    }

    public synchronized void runMonitor(String name) {
        MonitorRunner runner = runners.get(name);
        if (runner != null) {
            executor.execute(runner);
        }
    }

    public synchronized Long getCurrentQuota(String name) {
        MonitorRunner runner = runners.get(name);
        if (runner != null) {
            return runner.getCurrentQuota();
        }
        return null;
    }

    @Override
    public synchronized void visit(DirectoryMonitorArray monitorArray, EventBus bus) throws EventException {
        try {
            List<DirectoryMonitor> monitorEntries = monitorStore.getMonitorPage(context.getName(), PageRequest.allRecords()).getRecords();
            refreshQuotas(monitorEntries);

            final DirectoryMonitor[] monitors = monitorEntries.toArray(new DirectoryMonitor[monitorEntries.size()]);
            monitorArray.monitors = monitors;
        } catch (Exception e) {
            throw new EventException(monitorArray, e);
        }
    }

    @Override
    public synchronized void handle(BatchOperation operation, EventBus bus) {
        MonitorRunner monitor = runners.get(operation.name);
        if (monitor != null) {
            executor.execute(monitor);
        }
    }

    @Override
    public synchronized void handle(QuotaRequest request, EventBus bus) throws EventException {
        if (request.path != null) {
            request.availableQuota = getAvailableQuota(request.path);
        }
    }

    @Override
    public void handle(FileUploadEvent event, EventBus bus) {
        if (!event.isLocal()) {
            return;
        }

        final Path path = Paths.get(event.getLocalPath());
        for (MonitorRunner runner : runners.values()) {
            if (runner.hasHardQuota() && runner.matchesPath(path)) {
                runner.addUsage(event.getBytes());
            }
        }
    }

    @Override
    public void handle(FileDeleteEvent event, EventBus bus) {
    }

    @Override
    public void onFileAdded(DirectoryMonitor monitor, FileEntry entry) {
        context.dispatch(new DirectoryMonitorFileAddedEvent(context.getName(), monitor, entry.name, entry.path, entry.parentPath, entry.directory, entry.size, entry.modifiedTime));
    }

    @Override
    public void onFileChanged(DirectoryMonitor monitor, FileEntry entry) {
        context.dispatch(new DirectoryMonitorFileAgedEvent(context.getName(), monitor, entry.name, entry.path, entry.parentPath, entry.directory, entry.size, entry.modifiedTime));
    }

    @Override
    public void onFileRemoved(DirectoryMonitor monitor, FileEntry entry) {
        context.dispatch(new DirectoryMonitorFileChangedEvent(context.getName(), monitor, entry.name, entry.path, entry.parentPath, entry.directory, entry.size, entry.modifiedTime));
    }

    @Override
    public void onFileRenamed(DirectoryMonitor monitor, FileEntry entry) {
        context.dispatch(new DirectoryMonitorFileDeletedEvent(context.getName(), monitor, entry.name, entry.path, entry.parentPath, entry.directory));
    }

    @Override
    public void onScanCompleted(DirectoryMonitor monitor) {
        context.dispatch(new DirectoryMonitorQuotaExceededEvent(context.getName(), monitor));
    }

    @Override
    protected void actualStart() throws Exception {
        executor = new ScheduledThreadPoolExecutor(1, BaseThreadFactory.create(threadName));
        executor.setMaximumPoolSize(configuration.getMaxThreadCount());

        restoreMonitors();
        startRunners();
        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        stopRunners();
        executor.shutdownNow();
    }

    protected void registerListeners() {
        context.subscribe((RequestHandler) this, DirectoryMonitorArray.class);
        context.subscribe((RequestHandler) this, BatchOperation.class);
        context.subscribe((RequestHandler) this, QuotaRequest.class);
        context.subscribe((EventHandler) this, FileUploadEvent.class);
        context.subscribe((EventHandler) this, FileDeleteEvent.class);
    }

    protected void unregisterListeners() {
        context.unsubscribe((RequestHandler) this, DirectoryMonitorArray.class);
        context.unsubscribe((RequestHandler) this, BatchOperation.class);
        context.unsubscribe((RequestHandler) this, QuotaRequest.class);
        context.unsubscribe((EventHandler) this, FileUploadEvent.class);
        context.unsubscribe((EventHandler) this, FileDeleteEvent.class);
    }

    private void restoreMonitors() throws Exception {
        List<DirectoryMonitor> monitorEntries = monitorStore.getMonitorPage(context.getName(), PageRequest.allRecords()).getRecords();

        for (DirectoryMonitor monitor : monitorEntries) {
            ConnectionOpener source = createFileSource(monitor);
            MonitorRunner runner = new MonitorRunner(monitor, source, fileStore, executor, context);
            runners.put(monitor.getName(), runner);
        }
    }

    private void startRunners() throws Exception {
        try {
            for (MonitorRunner runner : runners.values()) {
                runner.start(this);
            }
        } catch (Exception e) {
            stopRunners();
            throw e;
        }
    }

    private void refreshQuotas(List<DirectoryMonitor> monitorEntries) {
        for (DirectoryMonitor monitor : monitorEntries) {
            updateQuota(monitor);
        }
    }

    private void updateQuota(final DirectoryMonitor monitor) {
        MonitorRunner runner = runners.get(monitor.getName());
        if (runner != null) {
            monitor.setQuota(runner.getMonitor().getQuota());
        }
    }

    private void stopRunners() {
        for (MonitorRunner runner : runners.values()) {
            runner.stop();
        }
    }

    private Long getAvailableQuota(Path path) {
        Long quota = Long.MAX_VALUE;
        boolean hasQuota = false;
        for (MonitorRunner runner : runners.values()) {
            if (!runner.hasHardQuota()) {
                continue;
            }

            if (runner.matchesPath(path)) {
                Long remaining = runner.getRemainingQuota();
                if (remaining != null) {
                    quota = Math.min(quota, remaining);
                    hasQuota = true;
                }
            }
        }
        return hasQuota ? quota : null;
    }
}
