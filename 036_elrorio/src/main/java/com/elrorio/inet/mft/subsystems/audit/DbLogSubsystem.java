package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.ConfigurationEvent;
import com.elrorio.inet.mft.DescriptorEvent;
import com.elrorio.inet.mft.DescriptorListener;
import com.elrorio.inet.mft.LogListener;
import com.elrorio.inet.mft.RecordQuery;
import com.elrorio.inet.mft.RecordRequest;
import com.elrorio.inet.mft.RequestHandler;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDomainConfigurationSubsystem;
import com.elrorio.inet.mft.ConfigFileStore;
import com.elrorio.inet.mft.subsystems.ServiceEntry2;
import com.elrorio.inet.mft.subsystems.SubsystemException;
import com.elrorio.util.EventException;
import com.elrorio.util.ConnectionPool;
import com.elrorio.util.DefaultEventBus;
import com.elrorio.util.EventBus;
import com.elrorio.util.Service;

import java.util.logging.Level;

public class DbLogSubsystem extends AbstractDomainConfigurationSubsystem implements LogListener, DescriptorListener, RequestHandler {

    // Obfuscated string constants, decoded at class load.
    private static final String[] strings = { decode(""), decode(""), decode("") };

    public DbLogSubsystem(String configurationDir, ConfigFileStore configFileStore, Configuration defaultConfig) {
        super(strings[0], configurationDir, configFileStore, defaultConfig);
    }

    @Override
    public synchronized void handle(ConfigurationEvent configurationEvent, EventBus bus) throws EventException {
        Configuration configuration = configurationEvent.getConfiguration();
        if (LogConfiguration.class != configuration.getClass()) return;

        String serverName = configurationEvent.getOwner().getName();
        LogConfiguration logConfig = (LogConfiguration) configuration;

        try {
            writeConfiguration(serverName, logConfig);
            configurations.put(serverName, logConfig);

            DbLogger logger = (DbLogger) getService(serverName);
            logger.setMaxBufferRecords(logConfig.getMaxBufferRecords());
            logger.setVerbose(logConfig.getVerbose());

        } catch (SubsystemException e) {
            // ignore
        } catch (Exception e) {
            throw new EventException(configurationEvent, e);
        }
    }

    @Override
    public synchronized boolean readRecords(RecordRequest recordRequest, EventBus bus) throws EventException {
        try {
            DbLogger logger = (DbLogger) getService(recordRequest.getName());
            String records = logger.formatRecords(recordRequest.getCount());
            recordRequest.setRecords(records);
            return true;
        } catch (SubsystemException e) {
            // ignore
        } catch (Exception e) {
            throw new EventException(recordRequest, e);
        }
        return false;
    }

    @Override
    public boolean testConnection(DescriptorEvent descriptorEvent, EventBus bus) throws EventException {
        ServiceDescriptor serviceDescriptor = descriptorEvent.getDescriptor();
        if (!supports(serviceDescriptor)) return false;

        DbLogger dbLogger = null;
        try {
            dbLogger = (DbLogger) createService(serviceDescriptor, (LogConfiguration) defaultConfiguration);
            dbLogger.start(new DefaultEventBus(""));
            dbLogger.formatRecords(1);
            return true;
        } catch (Exception e) {
            throw new EventException(descriptorEvent, e);
        } finally {
            if (dbLogger != null) {
                dbLogger.dispose();
            }
        }
    }

    @Override
    public void handle(RecordQuery query, EventBus bus) throws EventException {
        String tag = query.getName();
        try {
            DbLogger logger = (DbLogger) getService(tag);
            String records = logger.formatRecords(query.getCount());
            query.setRecords(records);
        } catch (SubsystemException e) {
            // ignore
        } catch (Exception e) {
            logFailure(tag, e);
        }
    }

    @Override
    protected void attach() {
        super.attach();

        ((EventBus) config).subscribe(this, RecordRequest.class);
        ((EventBus) config).subscribe(this, DescriptorEvent.class);
        ((EventBus) config).subscribe(this, RecordQuery.class);
    }

    @Override
    protected void detach() {
        ((EventBus) config).unsubscribe(this, RecordRequest.class);
        ((EventBus) config).unsubscribe(this, DescriptorEvent.class);
        ((EventBus) config).unsubscribe(this, RecordQuery.class);

        super.detach();
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return DBLogServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventBus> serviceFor(ServiceDescriptor serviceDescriptor, EventBus bus) {
        return createService(serviceDescriptor, (LogConfiguration) getConfiguration(bus.getName()));
    }

    protected Service<EventBus> createService(ServiceDescriptor serviceDescriptor, LogConfiguration defaultCfg) {
        ConnectionPool pool = createConnectionPool((DBLogServiceDescriptor) serviceDescriptor);
        return new DbLogger(new ConnectionSource(pool), new RecordBuffer(defaultCfg.getMaxBufferRecords()), defaultCfg.getVerbose());
    }

    protected ConnectionPool createConnectionPool(DBLogServiceDescriptor dbDescriptor) {
        return new ConnectionPool(dbDescriptor.getUrl(), dbDescriptor.getUsername(), dbDescriptor.getPassword(),
                dbDescriptor.getPoolSize(), dbDescriptor.getIdleConnectionTTL());
    }

    @Override
    protected void fireStartEvent(EventBus bus, ServiceDescriptor descriptor) throws Exception {
        super.fireStartEvent(bus, descriptor);

        DBLogServiceDescriptor dbDescriptor = (DBLogServiceDescriptor) descriptor;
        for (Object o : services.values()) {
            ServiceEntry2 entry = (ServiceEntry2) o;

            DBLogServiceDescriptor desc = (DBLogServiceDescriptor) entry.service;
            if (desc == descriptor) continue;

            if (desc.getUrl().equals(dbDescriptor.getUrl()))
                throw new Exception(String.format(strings[2], desc.getUrl()));
        }
    }

    private void logFailure(String serverName, Throwable e) {
        if (logger.isLoggable(Level.WARNING))
        	logger.log(Level.WARNING, String.format(strings[1], serverName), e);
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
