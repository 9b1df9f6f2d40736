package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.managedtransfer.ConfigurationRequest;
import com.elrorio.inet.managedtransfer.DomainStatisticsRequest;
import com.elrorio.inet.managedtransfer.FilterHandler;
import com.elrorio.inet.managedtransfer.LogRecord;
import com.elrorio.inet.managedtransfer.NamedLimitRequest;
import com.elrorio.inet.filetransfer.RecordFormat;
import com.elrorio.inet.managedtransfer.ServiceDescriptorRequest3;
import com.elrorio.inet.managedtransfer.ServiceDescriptorRequestHandler3;
import com.elrorio.inet.managedtransfer.SessionRequestHandler;
import com.elrorio.inet.managedtransfer.W3CRecordFormat;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractEventService;
import com.elrorio.inet.mft.subsystems.ServiceSkipException;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.Pair;
import com.elrorio.util.db.PooledDatabase;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

import java.util.List;
import java.util.logging.Level;

public class DBLogServiceManager extends AbstractEventService 
    implements FilterHandler, ServiceDescriptorRequestHandler3, SessionRequestHandler {
    
    private static final RecordFormat recordFormat;
    private static final String strings[];
    
    public DBLogServiceManager(String name, SubsystemContext subsystemContext, Configuration config) {
        super(strings[2], name, subsystemContext, config);
    }

    public synchronized void handle(ConfigurationRequest request, EventContext context) throws Request.RequestException {
        
        Configuration cfg = request.getConfiguration();
        if (LogConfiguration.class != cfg.getClass())
            return;
        String domainName = request.getContext().getName();
        LogConfiguration logConfiguration = (LogConfiguration) cfg;
        try {
            applyConfiguration(domainName, logConfiguration);
            super.configurations.put(domainName, logConfiguration);
            DatabaseLogService logService = (DatabaseLogService) getService(domainName);
            logService.setCapacity(logConfiguration.getMaxBufferRecords());
            logService.setVerbose(logConfiguration.getVerbose());
       } catch (ServiceSkipException e) {
            return;
       } catch (Exception cause) {
            throw new Request.RequestException(request, cause);
       }
    }
    
    @Override
    public synchronized boolean handle3(NamedLimitRequest request, EventContext context)
            throws Request.RequestException {
       try {
            DatabaseLogService logService = (DatabaseLogService) getService(request.getName());
            List<LogRecord> records = logService.getRecordsAfter(request.getLimit());
            request.setLabel(records);
            return true;
       } catch (ServiceSkipException e) {
            return false;
       } catch (Exception cause) {
            throw new Request.RequestException(request, cause);
       }
    }
    
    public boolean process(ServiceDescriptorRequest3 request, EventContext context) throws Request.RequestException {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (!supports(descriptor))
            return false;

        DatabaseLogService service = null;
        try {
            service = (DatabaseLogService) createLogService(descriptor, (LogConfiguration) configuration);
            service.start(new CommonEventContext(""));
            service.formatRecords(1);
            return true;
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        } finally {
            if (service != null)
                service.dispose();
        }    
    }
    
    public void handle(DomainStatisticsRequest request, EventContext ecContext) throws Request.RequestException {
        String domainName = request.getDomain();
        try {
            DatabaseLogService logService = (DatabaseLogService) getService(domainName);
            List<LogRecord> records = logService.getRecordsAfter(request.getTimestamp());
            request.setLog(formatRecords(records));
        } catch (ServiceSkipException e) {
            return;
        } catch (Exception e) {
            logError(domainName, e);
        }
    }

    @Override
    protected void attach() {
        super.attach();
        context.attach(this, NamedLimitRequest.class);
        context.attach(this, ServiceDescriptorRequest3.class);    
        context.attach(this, DomainStatisticsRequest.class);    
    }

    @Override
    protected void detach() {
        context.detach(this, NamedLimitRequest.class);
        context.detach(this, ServiceDescriptorRequest3.class);      
        context.detach(this, DomainStatisticsRequest.class);      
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
    protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext ecContext) {
        LogConfiguration logConfiguration = (LogConfiguration) getConfiguration(ecContext.getName());
        return createLogService(descriptor, logConfiguration);
    }
    
    protected Service<EventContext> createLogService(ServiceDescriptor descriptor, LogConfiguration logConfiguration) {
        PooledDatabase database = createDatabase((DBLogServiceDescriptor) descriptor);
        return new DatabaseLogService(recordFormat, database, new LogRecordTable(), new LogRecordBuffer(logConfiguration.getMaxBufferRecords()), logConfiguration.getVerbose());
    }
    
    protected PooledDatabase createDatabase(DBLogServiceDescriptor descriptor) {
        return new PooledDatabase(
            descriptor.getUrl(), 
            descriptor.getUsername(), 
            descriptor.getPassword(), 
            descriptor.getPoolSize(), 
            descriptor.getIdleConnectionTTL());
    }
    
    // rejects a descriptor whose URL is already used by another database log service
    @Override
    protected void validateDescriptor(EventContext ecContext, ServiceDescriptor descriptor) throws Exception {
        boolean b = LogRecordTable.flag;
        super.validateDescriptor(ecContext, descriptor);
        DBLogServiceDescriptor dbDescriptor = (DBLogServiceDescriptor) descriptor;
        for (Pair pair : services.values()) {
            DBLogServiceDescriptor currentConfig = (DBLogServiceDescriptor) pair.getFirst();
            if (currentConfig == descriptor)
                continue;
            if (currentConfig.getUrl().equals(dbDescriptor.getUrl())) 
                throw new Exception(String.format(strings[1], currentConfig.getUrl()));
            if (b) break;
        }
    }
    
    private String formatRecords(List<LogRecord> records) {
        boolean b = LogRecordTable.flag;
        StringBuilder builder = new StringBuilder();
        for (LogRecord record : records) {
            builder.append(recordFormat.format(record));
            if (b) break;
       }
       return builder.toString();
    }
    
    private void logError(String domainName, Throwable cause) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[0], domainName), cause);
        }
    }
    
    static {
        recordFormat = new W3CRecordFormat();
        strings = new String[]{
            decode(encodeChars("")),
            decode(encodeChars("")),
            decode(encodeChars("")),
        };
    }

    private static char[] encodeChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2) ca[0] ^= 71;
        return ca;
    }

    private static String decode(char[] ca) {
        for (int x = 0, xl = ca.length; x < xl; x++) {
            switch (x % 5) {
                case 0:
                    ca[x] ^= 87;
                    break;
                case 1:
                    ca[x] ^= 56;
                    break;
                case 2:
                    ca[x] ^= 9;
                    break;
                case 3:
                    ca[x] ^= 111;
                    break;
                default:
                    ca[x] ^= 71;
            }
        }
        return new String(ca).intern();
    }

}
