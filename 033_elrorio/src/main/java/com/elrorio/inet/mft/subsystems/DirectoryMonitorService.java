package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.ConfigurationChangedEvent;
import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.MonitorChangeEvent;
import com.elrorio.inet.mft.MonitorChangeListener;
import com.elrorio.inet.mft.MonitorUpdateEvent;
import com.elrorio.inet.mft.MonitorUpdateListener;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DirectoryMonitorServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Debug;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandlingException;
import com.elrorio.util.FileUtils;
import com.elrorio.util.service.Service;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.io.DataCodec;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public class DirectoryMonitorService extends AbstractConfigurableService implements MonitorUpdateListener, MonitorChangeListener {

    public DirectoryMonitorService(
        String name,
        DataFileProvider storage,
        DirectoryMonitorServiceConfiguration dmConfig,
        String directoryName,
        DataCodec<EntryList> codec,
        int maxSize
    ) {
        super(names[1], name, storage, dmConfig);
        Debug.assertNotNull((Object) directoryName);
        this.directoryName = directoryName;
        Debug.assertNotNull(codec);
        this.codec = codec;
        this.maxSize = maxSize;
        this.threadFactory = ThreadFactories.named(names[0]);
    }

    public synchronized void applyServiceUpdate(MonitorUpdateEvent update, EventContext context) throws EventHandlingException {
        try {
            String alias = update.getAlias();
            DirectoryMonitorRunner service = (DirectoryMonitorRunner) getService(alias);
            service.updateMonitor(update.getMonitor());
            DirectoryMonitorServiceDescriptor descriptor = new DirectoryMonitorServiceDescriptor(service.getMonitors());
            saveDescriptor(alias, descriptor);
            applyDescriptor(alias, descriptor);
        } catch (Exception e) {
            throw new EventHandlingException(update, e);
        }
    }

    public synchronized void applyServiceChange(MonitorChangeEvent change, EventContext context) throws EventHandlingException {
        try {
            String alias = change.getAlias();
            DirectoryMonitorRunner service = (DirectoryMonitorRunner) getService(alias);
            service.changeMonitor(change.getMonitor());
            DirectoryMonitorServiceDescriptor descriptor = new DirectoryMonitorServiceDescriptor(service.getMonitors());
            saveDescriptor(alias, descriptor);
            applyDescriptor(alias, descriptor);
        } catch (Exception e) {
            throw new EventHandlingException(change, e);
        }
    }

    public void handle(ConfigurationChangedEvent event, EventContext context) throws EventHandlingException {
        Configuration configuration = event.getConfiguration();
        if (DirectoryMonitorServiceConfiguration.class != configuration.getClass()) {
            return;
        }
        String alias = event.getService().getName();
        DirectoryMonitorServiceConfiguration config = (DirectoryMonitorServiceConfiguration) configuration;
        try {
            applyConfiguration(alias, config);
            configurations.put(alias, config);
            DirectoryMonitorRunner service = (DirectoryMonitorRunner) getService(alias);
            service.setMaxThreadCount(config.getMaxThreadCount());
        } catch (ServiceMissingException ignored) {
        } catch (Exception e) {
            throw new EventHandlingException(event, e);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return DirectoryMonitorServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return new DirectoryMonitorServiceDescriptor();
    }

    @Override
    protected Service<EventContext> serviceFor(
        ServiceDescriptor descriptor,
        EventContext valueHolder
    ) throws Exception {
        DirectoryMonitorServiceDescriptor directoryMonitorServiceDescriptor =
                (DirectoryMonitorServiceDescriptor) descriptor;
        DirectoryMonitorServiceConfiguration configuration = (DirectoryMonitorServiceConfiguration) getConfiguration(
            valueHolder.getId()
        );
        EntryListFile entryList = openEntryListFile(valueHolder);
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, this.threadFactory);
        executor.setMaximumPoolSize(configuration.getMaxThreadCount());
        return new DirectoryMonitorRunner(
            directoryMonitorServiceDescriptor.getMonitors(), entryList, executor
        );
    }

    private EntryListFile openEntryListFile(EventContext context) throws StorageException, IOException {
        File serviceDirectory = storage.getDirectory(context.getId(), serviceName);
        File targetDirectory = new File(
                serviceDirectory, directoryName
        );
        FileUtils.ensureDirectory(targetDirectory);
        return new EntryListFile(targetDirectory, codec, maxSize);
    }

    @Override
    protected void attach() {
        super.attach();
        ((EventContext) context).subscribe(this, MonitorUpdateEvent.class);
        ((EventContext) context).subscribe(this, MonitorChangeEvent.class);
    }

    @Override
    protected void detach() {
        ((EventContext) context).unsubscribe(this, MonitorUpdateEvent.class);
        ((EventContext) context).unsubscribe(this, MonitorChangeEvent.class);
        super.detach();
    }

    private final String directoryName;
    private final DataCodec<EntryList> codec;
    private final int maxSize;
    private final ThreadFactory threadFactory;

    private static final String[] names;

    // stored XOR-masked with a repeating five-value key
    static {
        int[] key = {52, 85, 16, 87, 116};
        String[] encoded = {"", ""};
        String[] decoded = new String[2];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int length = chars.length;
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ key[index % 5]);
                index++;
            } while (index < length);
            decoded[n] = new String(chars).intern();
        }
        names = decoded;
    }
}
