package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ConfigurationEvent;
import com.elrorio.inet.mft.ConfigurationEventHandler;
import com.elrorio.inet.mft.DirectoryMonitorHandler;
import com.elrorio.inet.mft.DirectoryMonitorReplaceRequest;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.DirectoryMonitorUpdateRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.EventException;
import com.elrorio.util.EventBus;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.Service;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.io.DataCodec;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public class DirectoryMonitorService extends AbstractDomainConfigurationSubsystem
        implements DirectoryMonitorHandler, ConfigurationEventHandler {


    private final String folderName;
    private final DataCodec<SubsystemRegistry> recordCodec;
    private final int bufferSize;
    private final ThreadFactory threadFactory;

    // Strings are kept XOR-encoded and decoded when the class loads.
    private static final String[] strings = {
            decode(""), decode("")
    };

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    public DirectoryMonitorService(String name, DataFileProvider repository, DirectoryMonitorServiceConfiguration configuration,
                                   String folderName, DataCodec<SubsystemRegistry> recordCodec, int bufferSize) {
        super(strings[0], name, repository, configuration);
        Preconditions.checkNotNull((Object) folderName);
        this.folderName = folderName;
        Preconditions.checkNotNull(recordCodec);
        this.recordCodec = recordCodec;
        this.bufferSize = bufferSize;
        threadFactory = ThreadFactories.newThreadFactory(strings[1]);
    }

    @Override
    public synchronized void updateMonitor(DirectoryMonitorUpdateRequest request, EventBus eventBus) throws EventException {

        try {
            String monitorName = request.getName();
            DirectoryMonitorService2 service = (DirectoryMonitorService2) getService(monitorName);
            service.startMonitor(request.getMonitor());
            DirectoryMonitorServiceDescriptor descriptor = new DirectoryMonitorServiceDescriptor(service.getMonitors());
            updateDescriptor(monitorName, descriptor);
            saveDescriptor(monitorName, descriptor);
        } catch (Exception e) {
            throw new EventException(request, e);
        }

    }

    @Override
    public synchronized void replaceMonitor(DirectoryMonitorReplaceRequest request, EventBus eventBus) throws EventException {

        try {
            String monitorName = request.getName();
            DirectoryMonitorService2 service = (DirectoryMonitorService2) getService(monitorName);
            service.onQuotaExceeded(request.getMonitor());
            DirectoryMonitorServiceDescriptor descriptor = new DirectoryMonitorServiceDescriptor(service.getMonitors());
            updateDescriptor(monitorName, descriptor);
            saveDescriptor(monitorName, descriptor);
        } catch (Exception e) {
            throw new EventException(request, e);
        }
    }

    @Override
    public void handle(ConfigurationEvent event, EventBus eventBus) throws EventException {
        Configuration configuration = event.getConfiguration();
        if (DirectoryMonitorServiceConfiguration.class != configuration.getClass()) {
            return;
        }
        String domain = event.getDomain().getName();
        DirectoryMonitorServiceConfiguration dmsc = (DirectoryMonitorServiceConfiguration) configuration;
        try {
            writeConfiguration(domain, dmsc);
            configurations.put(domain, dmsc);
            DirectoryMonitorService2 service = (DirectoryMonitorService2) getService(domain);
            service.setMaxThreads(dmsc.getMaxThreadCount());
        } catch (SubsystemException ignored) {
        } catch (Exception e) {
            throw new EventException(event, e);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor serviceDescriptor) {
        return DirectoryMonitorServiceDescriptor.class == serviceDescriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return new DirectoryMonitorServiceDescriptor();
    }

    @Override
    protected Service<EventBus> serviceFor(ServiceDescriptor serviceDescriptor, EventBus eventBus) throws Exception {
        DirectoryMonitorServiceDescriptor descriptor = (DirectoryMonitorServiceDescriptor) serviceDescriptor;
        DirectoryMonitorServiceConfiguration configuration =
                (DirectoryMonitorServiceConfiguration) getConfiguration(eventBus.getDomain());
        FileBackedPageCache monitorStore = createMonitorStore(eventBus);
        ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(1, threadFactory);
        pool.setMaximumPoolSize(configuration.getMaxThreadCount());
        return new DirectoryMonitorService2(descriptor.getMonitors(), monitorStore, pool);
    }

    private FileBackedPageCache createMonitorStore(EventBus eventBus)
            throws SubsystemException10, IOException {
        File parentFolder = repository.getFile(eventBus.getDomain(), basePath);
        File folder = new File(parentFolder, folderName);
        FileUtils.createDirectories(folder);
        return new FileBackedPageCache(folder, recordCodec, bufferSize);
    }

    @Override
    protected void attach() {
        super.attach();
        context.subscribe(this, DirectoryMonitorUpdateRequest.class);
        context.subscribe(this, DirectoryMonitorReplaceRequest.class);
    }

    @Override
    protected void detach() {
        context.unsubscribe(this, DirectoryMonitorUpdateRequest.class);
        context.unsubscribe(this, DirectoryMonitorReplaceRequest.class);
        super.detach();
    }

}
