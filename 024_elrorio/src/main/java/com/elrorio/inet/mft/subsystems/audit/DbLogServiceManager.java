package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.transfer.ConfigurationRequest;
import com.elrorio.inet.transfer.ServiceDescriptorRequest;
import com.elrorio.inet.transfer.ServiceDescriptorRequestHandler;
import com.elrorio.inet.transfer.SizedNamedRequest;
import com.elrorio.inet.transfer.SizedRequestHandler;
import com.elrorio.inet.transfer.W3CRecordFormat;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.ServiceContext;
import com.elrorio.inet.mft.subsystems.ServiceNotFoundException;
import com.elrorio.util.Pair;
import com.elrorio.util.db.PooledDatabase;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

import java.util.concurrent.Executors;

public class DbLogServiceManager extends AbstractServiceManager implements SizedRequestHandler, ServiceDescriptorRequestHandler {
    private static final String[] strings = new String[]{decode(prepare("")), decode(prepare(""))};

    public DbLogServiceManager(String name, ServiceContext context, Configuration configuration) {
        super(strings[0], name, context, configuration);
    }

    @Override
    protected void validate(EventContext context, ServiceDescriptor descriptor) throws Exception {
        boolean toggle = AuditTable.toggle;
        super.validate(context, descriptor);
        DBLogServiceDescriptor dbDescriptor = (DBLogServiceDescriptor)descriptor;

        for (Pair pair : this.services.values()) {
            DBLogServiceDescriptor dbService = (DBLogServiceDescriptor)pair.getFirst();
            if (dbService == descriptor) {
                continue;
            }

            if (dbService.getUrl().equals(dbDescriptor.getUrl())) {
                throw new Exception(String.format(strings[1], dbService.getUrl()));
            }

            if (toggle) {
                break;
            }
        }

    }

    public synchronized void handle(ConfigurationRequest request, EventContext context) throws Request.RequestException {
        Configuration configuration = request.getConfiguration();
        if (LogConfiguration.class != configuration.getClass()) {
            return;
        }

        String name = request.getName();
        LogConfiguration lc = (LogConfiguration)configuration;

        try {
            this.updateConfiguration(name, lc);
            this.configurations.put(name, lc);
            DatabaseLogService dls = (DatabaseLogService)this.getService(request.getName());
            dls.setVerbose(lc.getVerbose());
        } catch (ServiceNotFoundException ignore) {
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }

    }

    public synchronized boolean handle(SizedNamedRequest request, EventContext context) throws Request.RequestException {
        try {
            DatabaseLogService dls = (DatabaseLogService)this.getService(request.getName());
            request.setValue(dls.getRecordsText(request.getIndex()));
            return true;
        } catch (ServiceNotFoundException e) {
            return false;
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public boolean handle(ServiceDescriptorRequest request, EventContext context) throws Request.RequestException {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (!this.supports(descriptor)) {
            return false;
        } else {
            DatabaseLogService logService = null;

            try {
                logService = (DatabaseLogService)this.createDbService(descriptor, (LogConfiguration)this.defaultConfiguration);
                logService.start(new CommonEventContext(""));
                logService.getRecordsText(1);
                return true;
            } catch (Exception e) {
                throw new Request.RequestException(request, e);
            } finally {
                if (logService != null) {
                    logService.dispose();
                }

            }
        }
    }

    @Override
    protected void attach() {
        super.attach();
        ((EventContext)this.context).attach(this, SizedNamedRequest.class);
        ((EventContext)this.context).attach(this, ServiceDescriptorRequest.class);
    }

    @Override
    protected void detach() {
        ((EventContext)this.context).detach(this, SizedNamedRequest.class);
        ((EventContext)this.context).detach(this, ServiceDescriptorRequest.class);
        super.detach();
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return DBLogServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String name) {
        LogConfiguration lc = (LogConfiguration)this.getConfiguration(name);
        return this.createDbService(descriptor, lc);
    }

    protected Service<EventContext> createDbService(ServiceDescriptor descriptor, LogConfiguration lc) {
        DBLogServiceDescriptor dbDescriptor = (DBLogServiceDescriptor)descriptor;
        PooledDatabase db = this.createPool(dbDescriptor);
        return new DatabaseLogService(new W3CRecordFormat(), db, new AuditTable(), Executors.newSingleThreadExecutor(), lc.getVerbose());
    }

    protected PooledDatabase createPool(DBLogServiceDescriptor dbDescriptor) {
        return new PooledDatabase(dbDescriptor.getUrl(), dbDescriptor.getUsername(), dbDescriptor.getPassword(), dbDescriptor.getPoolSize(), dbDescriptor.getIdleConnectionTTL());
    }

    // unmasks the string constants of this class
    private static char[] prepare(String s) {char[] chars = s.toCharArray();if (chars.length < 2) {chars[0] = (char)(chars[0] ^ '>');} return chars;}

    private static String decode(char[] chars) {for(int i= 0, j = chars.length; i < j; ++i) {chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 86 : (i % 5 == 1 ? 95 : (i % 5 == 2 ? 101 : (i % 5 == 3 ? 10 : 62)))));}return new String(chars).intern();}
}
