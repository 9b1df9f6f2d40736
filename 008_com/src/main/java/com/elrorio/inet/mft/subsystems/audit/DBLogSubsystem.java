package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.ConfigurationRequest;
import com.elrorio.inet.filetransfer.ConnectionListHandler;
import com.elrorio.inet.filetransfer.DomainStatisticsRequest;
import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.filetransfer.QuotaRequest;
import com.elrorio.inet.filetransfer.QuotaRequestHandler;
import com.elrorio.inet.filetransfer.RecordFormat;
import com.elrorio.inet.filetransfer.RequestHandler;
import com.elrorio.inet.filetransfer.ServiceDescriptorRequest3;
import com.elrorio.inet.filetransfer.W3CRecordFormat;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.ConfigurableService;
import com.elrorio.inet.mft.subsystems.ServiceNotActiveException;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.Pair;
import com.elrorio.util.db.PooledDatabase;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

import java.util.List;
import java.util.logging.Level;

public class DBLogSubsystem extends ConfigurableService implements QuotaRequestHandler, RequestHandler, ConnectionListHandler {

    public DBLogSubsystem(String name, SubsystemContext context, Configuration defaultConfiguration) {
        super(strings[0], name, context, defaultConfiguration);
    }
    
    public synchronized void handle(ConfigurationRequest request, EventContext c) throws Request.RequestException {
        Configuration configuration = request.getConfiguration();

        if (LogConfiguration.class != configuration.getClass()) {
            return;
        }

        String name = request.getContext().getName();
        LogConfiguration report = (LogConfiguration) configuration;

        try {
            writeConfiguration(name, report);

            configurations.put(name, report);

            DatabaseLogService service = (DatabaseLogService)getService(name);

            service.setMaxRecords(report.getMaxBufferRecords());
            service.setVerbose(report.getVerbose());
        } catch(ServiceNotActiveException inactive) {
                // ignore.
        } catch(Exception e) {
                throw new Request.RequestException(request, e);
        }
    }
    
    public synchronized boolean handleQuota(QuotaRequest request, EventContext cntxt)
            throws Request.RequestException {
        try {
            DatabaseLogService service = (DatabaseLogService)getService(request.getName());
            request.setValue(service.getRecordsSince(request.getCount()));
            return(true);
        } catch(ServiceNotActiveException inactive) {
            return(false);
        } catch(Exception e) {
            throw new Request.RequestException(request, e);
        }
    }
    
    public boolean handleStart(ServiceDescriptorRequest3 request, EventContext cntxt) 
            throws Request.RequestException {
        ServiceDescriptor descriptor = request.getServiceDescriptor();

        if(!(supports(descriptor)))
            return(false);

        DatabaseLogService service = null;
        try {
            LogConfiguration configuration = (LogConfiguration) defaultConfig;

            service = (DatabaseLogService)createDatabaseService(descriptor, configuration);
            service.start(new CommonEventContext(""));
            service.getRecordsSince(1);
            return(true);
        } catch(Exception e) {
            throw new Request.RequestException(request, e);
        } finally {
            if (service != null) {
                service.dispose();
            }
        }
    }
    
    public void handle(DomainStatisticsRequest request, EventContext context) 
            throws Request.RequestException {
        String name = request.getName();

        try {
            DatabaseLogService service = (DatabaseLogService) getService(name);
            List<LogRecord> theRecords = service.getRecordsSince(request.getPeriod());
            request.setLog(formatRecords(theRecords));
        } catch (ServiceNotActiveException inactive) {
            // ignore.
        } catch (Exception e) {
            logError(name, e);
        }
    }
    
    protected void attach() {
        super.attach();
 
        context.attach(this, QuotaRequest.class);
        context.attach(this, ServiceDescriptorRequest3.class);
        context.attach(this, DomainStatisticsRequest.class);
    }

    protected void detach() {
        context.detach(this, QuotaRequest.class);
        context.detach(this, ServiceDescriptorRequest3.class);
        context.detach(this, DomainStatisticsRequest.class);
        super.detach();
    }


    //
    // ConfigurableService template methods
    //

    protected boolean supports(ServiceDescriptor d) {
        return (DBLogServiceDescriptor.class == d.getClass());
    }
        
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    
    protected Service<EventContext> createService(ServiceDescriptor d, 
            EventContext context) {
        return createDatabaseService(d, (LogConfiguration)getConfiguration(context.getName()));
    }

    protected Service<EventContext> createDatabaseService(ServiceDescriptor d, LogConfiguration config) {
        PooledDatabase database = createDatabase((DBLogServiceDescriptor) d);
        
        LogRecordTable table = new LogRecordTable();
        RecordBuffer buffer = new RecordBuffer(config.getMaxBufferRecords());
        return new DatabaseLogService(recordFormat, database, table, buffer, config.getVerbose());
    }

    protected PooledDatabase createDatabase(DBLogServiceDescriptor desc) {
        return new PooledDatabase(desc.getUrl(), desc.getUsername(), desc.getPassword(), 
                desc.getPoolSize(), desc.getIdleConnectionTTL());
    }

    protected void validateDescriptor(EventContext key, ServiceDescriptor descriptor)
            throws Exception {
        int counter = LogRecordTable.counter;
        super.validateDescriptor(key, descriptor);

        DBLogServiceDescriptor dbdescriptor = (DBLogServiceDescriptor) descriptor;
        for (Object value : descriptors.values()) {
            Pair another = (Pair) value;
            DBLogServiceDescriptor current = (DBLogServiceDescriptor) another.getFirst();
            if (current == descriptor)
                continue;
            if (current.getUrl().equals(dbdescriptor.getUrl())) {
                throw new Exception(String.format(strings[2], current.getUrl()));
            }
            if (counter != 0)
                break;
        }
    }

    private String formatRecords(List<LogRecord> records) {
        int counter = LogRecordTable.counter;
        StringBuilder builder = new StringBuilder();

        for (LogRecord record : records) {
            builder.append(recordFormat.format(record));
            if (counter != 0)
                break;
        }

        return builder.toString();
    }

    private void logError(String name, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[1], name), t);
        }
    }

    //
    // Fields
    //

    private static final String[] strings = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
    };
    private static final RecordFormat recordFormat = new W3CRecordFormat();

    private static char[] toXorChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0xB;

        return chars;
    }

    private static String fromXorChars(char chars[]) {
        for(int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 <= 2 ? i % 5 > 0 ? i % 5 <= 1 ? 21 : 122 : 32 : i % 5 <= 3 ? 60 : 11));
        }

        return(new String(chars)).intern();
    }
}
