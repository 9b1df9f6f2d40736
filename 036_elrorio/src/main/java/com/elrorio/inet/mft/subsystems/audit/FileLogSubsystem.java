package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.ConfigurationEvent;
import com.elrorio.inet.mft.LogListener;
import com.elrorio.inet.mft.RecordQuery;
import com.elrorio.inet.mft.RecordRequest;
import com.elrorio.inet.mft.RequestHandler;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDomainConfigurationSubsystem;
import com.elrorio.inet.mft.ConfigFileStore;
import com.elrorio.inet.mft.subsystems.ProcessingPatterns;
import com.elrorio.inet.mft.subsystems.ServiceEntry2;
import com.elrorio.inet.mft.subsystems.SubsystemException;
import com.elrorio.util.EventException;
import com.elrorio.util.EventBus;
import com.elrorio.util.Service;

import java.io.File;
import java.util.Map;
import java.util.logging.Level;

public class FileLogSubsystem extends AbstractDomainConfigurationSubsystem implements LogListener, RequestHandler {

    // Obfuscated string constants, decoded at class load.
    private static final String[] strings = { decode(""), decode(""), decode("") };

    public FileLogSubsystem(String configurationDir, ConfigFileStore configFileStore, LogConfiguration defaultConfig) {
        super(strings[2], configurationDir, configFileStore, defaultConfig);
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

            AuditLogService logger = (AuditLogService) getService(serverName);
            logger.purgeRecords(logConfig.getMaxBufferRecords());
            logger.readLog(logConfig.getVerbose());

        } catch (SubsystemException e) {
            // ignore
        } catch (Exception e) {
            throw new EventException(configurationEvent, e);
        }
    }

    @Override
    public synchronized boolean readRecords(RecordRequest recordRequest, EventBus bus) throws EventException {
        try {
            AuditLogService auditLogger = (AuditLogService) getService(recordRequest.getName());
            String records = auditLogger.formatRecords(recordRequest.getCount());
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
    public void handle(RecordQuery query, EventBus bus) throws EventException {
        String serverName = query.getName();
        try {
            AuditLogService auditLogger = (AuditLogService) getService(serverName);
            String records = auditLogger.formatRecords(query.getCount());
            query.setRecords(records);
        } catch (SubsystemException e) {
            // ignore
        } catch (Exception e) {
            logFailure(serverName, e);
        }
    }

    @Override
    protected void attach() {
        super.attach();
        ((EventBus) eventBus).subscribe(this, RecordRequest.class);
        ((EventBus) eventBus).subscribe(this, RecordQuery.class);
    }

    @Override
    protected void detach() {
        ((EventBus) eventBus).unsubscribe(this, RecordRequest.class);
        ((EventBus) eventBus).unsubscribe(this, RecordQuery.class);
        super.detach();
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return FileLogServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventBus> serviceFor(ServiceDescriptor serviceDescriptor, EventBus bus) throws Exception {
        FileLogServiceDescriptor descriptor = (FileLogServiceDescriptor) serviceDescriptor;
        String serverName = bus.getName();
        LogConfiguration defaultCfg = (LogConfiguration) getConfiguration(serverName);
        
        RotationStrategy rotationStrategy = RotationStrategy.forCode(descriptor.getStrategyName());
        String dirToSave = (String) ProcessingPatterns.workingDirSubstituter().then(ProcessingPatterns.nameReplacer(serverName)).evaluate(descriptor.getDirectory());
        
        RotatingLogFile logFile = RotatingLogFile.create(new File(dirToSave), rotationStrategy, descriptor.getFileSize());
        return new AuditLogService(logFile, new RecordBuffer(defaultCfg.getMaxBufferRecords()), defaultCfg.getVerbose()); 
    }

    @Override
    protected void fireStartEvent(EventBus bus, ServiceDescriptor descriptor) throws Exception {
        super.fireStartEvent(bus, descriptor);

        FileLogServiceDescriptor logDescriptor = (FileLogServiceDescriptor) descriptor;
        String newDir = (String) ProcessingPatterns.workingDirSubstituter().then(ProcessingPatterns.nameReplacer(bus.getName())).evaluate(logDescriptor.getDirectory());

        for (Map.Entry entry : services.entrySet()) {
            String serverName = (String) entry.getKey();
            ServiceEntry2 srvEntry = (ServiceEntry2) entry.getValue();
            FileLogServiceDescriptor curDescriptor = (FileLogServiceDescriptor) srvEntry.service;

            if (curDescriptor == descriptor) continue;

            String oldDir = (String) ProcessingPatterns.workingDirSubstituter().then(ProcessingPatterns.nameReplacer(serverName)).evaluate(curDescriptor.getDirectory());

            if (oldDir.equalsIgnoreCase(newDir)) 
            	throw new Exception(String.format(strings[0], curDescriptor.getDirectory()));
        }
    }

    private void logFailure(String serverName, Throwable ex) {
        if (logger.isLoggable(Level.WARNING))
        	logger.log(Level.WARNING, String.format(strings[1], serverName), ex);
    }

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
