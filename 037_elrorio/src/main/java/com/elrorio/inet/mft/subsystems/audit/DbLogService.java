package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.ConfigurationChangedEvent;
import com.elrorio.inet.mft.FormattedRecordsRequest;
import com.elrorio.inet.mft.FormattedRecordsRequestHandler;
import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordFormat;
import com.elrorio.inet.mft.RecordsRequest;
import com.elrorio.inet.mft.RecordsRequestHandler;
import com.elrorio.inet.mft.ServiceTestHandler;
import com.elrorio.inet.mft.ServiceTestRequest;
import com.elrorio.inet.mft.W3CRecordFormat;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractConfigurableService;
import com.elrorio.inet.mft.subsystems.DescriptorServicePair;
import com.elrorio.inet.mft.subsystems.MissingConfigurationException;
import com.elrorio.inet.mft.subsystems.ServiceConfig;
import com.elrorio.util.ConnectionPool;
import com.elrorio.util.service.Service;
import com.elrorio.util.RequestException;
import com.elrorio.util.ServerContext;
import com.elrorio.util.TextRecord;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public class DbLogService extends AbstractConfigurableService
    implements RecordsRequestHandler, ServiceTestHandler, FormattedRecordsRequestHandler {

    private static final RecordFormat recordFormat = new W3CRecordFormat();
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        strings = decoded;
    }

    public DbLogService(String s, ServiceConfig serviceconfig, Configuration configuration) {
        super(strings[1], s, serviceconfig, configuration);
    }

    public synchronized void handle(ConfigurationChangedEvent configurationchangedevent, ServerContext serverContext) throws RequestException {
        Configuration configuration = configurationchangedevent.getConfiguration();
        if (com.elrorio.inet.mft.management.descriptors.LogConfiguration.class != configuration.getClass()) {
            return;
        }
        String s = configurationchangedevent.getSource().getName();
        LogConfiguration logconfiguration = (LogConfiguration) configuration;
        try {
            saveConfiguration(s, logconfiguration);
            configurations.put(s, logconfiguration);
            RecordBuffer recordbuffer = (RecordBuffer) getService(s);
            recordbuffer.setMaxBufferRecords(logconfiguration.getMaxBufferRecords());
            recordbuffer.setVerbose(logconfiguration.getVerbose());
            return;
        } catch (MissingConfigurationException missingconfigurationexception) {
            return;
        } catch (Exception exception) {
            throw new RequestException(configurationchangedevent, exception);
        }
    }

    public synchronized boolean retrieveRecords(RecordsRequest request, ServerContext serverContext) throws RequestException {
        try {
            RecordBuffer recordbuffer = (RecordBuffer) getService(request.getServiceName());
            List<LogRecord> listRecords = recordbuffer.getRecords(request.getFilter());
            request.setRecords(listRecords);
            return true;
        } catch (MissingConfigurationException missingconfigurationexception) {
            return false;
        } catch (Exception exception) {
            throw new RequestException(request, exception);
        }
    }

    public boolean initializeService(ServiceTestRequest request, ServerContext serverContext) throws RequestException {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (!supports(descriptor)) {
            return false;
        }
        RecordBuffer recordbuffer = null;
        try {
            recordbuffer = (RecordBuffer) createService(descriptor, (LogConfiguration) defaultConfiguration);
            recordbuffer.add(new TextRecord(""));
            recordbuffer.flush(1);
            return true;
        } catch (Exception exception) {
            throw new RequestException(request, exception);
        } finally {
            if (recordbuffer != null) {
                recordbuffer.close();
            }
        }
    }

    public void handle(FormattedRecordsRequest request, ServerContext serverContext) throws RequestException {
        String s = request.getServiceName();
        try {
            RecordBuffer recordbuffer = (RecordBuffer) getService(s);
            List<LogRecord> listRecords = recordbuffer.getRecords(request.getFilter());
            request.setResult(formatRecords(listRecords));
            return;
        } catch (MissingConfigurationException missingconfigurationexception) {
            return;
        } catch (Exception exception) {
            logFailure(s, exception);
            return;
        }
    }

    @Override
    protected void attach() {
        super.attach();
        ((ServerContext) context).addHandler(this, RecordsRequest.class);
        ((ServerContext) context).addHandler(this, ServiceTestRequest.class);
        ((ServerContext) context).addHandler(this, FormattedRecordsRequest.class);
    }

    @Override
    protected void detach() {
        ((ServerContext) context).removeHandler(this, RecordsRequest.class);
        ((ServerContext) context).removeHandler(this, ServiceTestRequest.class);
        ((ServerContext) context).removeHandler(this, FormattedRecordsRequest.class);
        super.detach();
    }

    @Override
    protected boolean supports(ServiceDescriptor servicedescriptor) {
        return com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor.class == servicedescriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<ServerContext> serviceFor(ServiceDescriptor servicedescriptor, ServerContext serverContext) {
        LogConfiguration logconfiguration = (LogConfiguration) getConfiguration(serverContext.getName());
        return createService(servicedescriptor, logconfiguration);
    }

    protected Service<ServerContext> createService(ServiceDescriptor servicedescriptor, LogConfiguration logconfiguration) {
        DBLogServiceDescriptor dblogservicedescriptor = (DBLogServiceDescriptor) servicedescriptor;
        ConnectionPool connectionManager = createConnectionPool(dblogservicedescriptor);
        QueryFactory queryFactory = new QueryFactory();
        BufferLimit bufferLimit = new BufferLimit(logconfiguration.getMaxBufferRecords());
        return new RecordBuffer(recordFormat, connectionManager, queryFactory, bufferLimit, logconfiguration.getVerbose());
    }

    protected ConnectionPool createConnectionPool(DBLogServiceDescriptor dblogservicedescriptor) {
        return new ConnectionPool(dblogservicedescriptor.getUrl(), dblogservicedescriptor.getUsername(), dblogservicedescriptor.getPassword(), dblogservicedescriptor.getPoolSize(), dblogservicedescriptor.getIdleConnectionTTL());
    }

    @Override
    protected void validate(ServerContext serverContext, ServiceDescriptor servicedescriptor) throws Exception {
        int flag = QueryFactory.flag;
        super.validate(serverContext, servicedescriptor);
        DBLogServiceDescriptor dblogservicedescriptor = (DBLogServiceDescriptor) servicedescriptor;
        // Two database log services must not point at the same URL
        for (Iterator iterator = services.values().iterator(); iterator.hasNext(); ) {
            DescriptorServicePair descriptorservicepair = (DescriptorServicePair) iterator.next();
            DescriptorServicePair descriptorservicepair1 = descriptorservicepair;
            DBLogServiceDescriptor dblogservicedescriptor1 = (DBLogServiceDescriptor) descriptorservicepair1.descriptor;
            if (dblogservicedescriptor1 == servicedescriptor) {
                continue;
            }
            if (dblogservicedescriptor1.getUrl().equals(dblogservicedescriptor.getUrl()))
                throw new Exception(String.format(strings[0], new Object[]{
                        dblogservicedescriptor1.getUrl()
                }));
            if (flag != 0) {
                break;
            }
        }

    }

    private String formatRecords(List<LogRecord> listrecords) {
        int flag = QueryFactory.flag;
        StringBuilder builder = new StringBuilder();
        for (Iterator iterator = listrecords.iterator(); iterator.hasNext(); ) {
            LogRecord logrecord = (LogRecord) iterator.next();
            builder = builder.append(recordFormat.format(logrecord));
            if (flag != 0) {
                break;
            }
        }

        return builder.toString();
    }

    private void logFailure(String s, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(strings[2], new Object[]{
                    s
            }), throwable);
    }

    // Decodes a string constant by XOR with a repeating five-value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
