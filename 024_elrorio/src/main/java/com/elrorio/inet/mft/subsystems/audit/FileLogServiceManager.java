package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.transfer.ConfigurationRequest;
import com.elrorio.inet.transfer.SizedNamedRequest;
import com.elrorio.inet.transfer.SizedRequestHandler;
import com.elrorio.inet.transfer.W3CRecordFormat;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.ServiceContext;
import com.elrorio.inet.mft.subsystems.ServiceNotFoundException;
import com.elrorio.inet.mft.subsystems.VariableNames;
import com.elrorio.util.Pair;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

import java.io.File;
import java.util.Map;

public class FileLogServiceManager extends AbstractServiceManager implements SizedRequestHandler {
    private static final String[] strings = new String[]{decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

    public FileLogServiceManager(String name, ServiceContext context, LogConfiguration configuration) {
        super(strings[5], name, context, configuration);
    }

    @Override
    protected void validate(EventContext context, ServiceDescriptor descriptor) throws Exception {
        boolean day = DailyAuditFile.enabled;
        super.validate(context, descriptor);
        FileLogServiceDescriptor fileDescriptor = (FileLogServiceDescriptor)descriptor;
        String absolutePath = (String) VariableNames.globalResolver().then(VariableNames.serviceResolver(context.getName())).evaluate(fileDescriptor.getDirectory());

        for (Map.Entry entry : this.services.entrySet()) {
            String name = (String)entry.getKey();
            FileLogServiceDescriptor descriptorItem = (FileLogServiceDescriptor)((Pair)entry.getValue()).getFirst();
            if (descriptorItem == descriptor) {
                continue;
            }

            String itemAbsolutePath = (String)VariableNames.globalResolver().then(VariableNames.serviceResolver(name)).evaluate(descriptorItem.getDirectory());
            if (itemAbsolutePath.equalsIgnoreCase(absolutePath)) {
                throw new Exception(String.format(strings[4], descriptorItem.getDirectory()));
            }

            if (day) {
                break;
            }
        }

        if (AbstractEvent.counter != 0) {
            DailyAuditFile.enabled = !day;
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
            FileLogService fls = (FileLogService)this.getService(request.getName());
            fls.setVerbose(lc.getVerbose());
        } catch (ServiceNotFoundException ignore) {
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }

    }

    public synchronized boolean handle(SizedNamedRequest request, EventContext context) throws Request.RequestException {
        try {
            FileLogService fls = (FileLogService)this.getService(request.getName());
            request.setValue(fls.readTail(request.getIndex()));
            return true;
        } catch (ServiceNotFoundException e) {
            return false;
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    protected void attach() {
        super.attach();
        ((EventContext)this.context).attach(this, SizedNamedRequest.class);
    }

    @Override
    protected void detach() {
        ((EventContext)this.context).detach(this, SizedNamedRequest.class);
        super.detach();
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return FileLogServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String name) {
        FileLogServiceDescriptor dbDescriptor = (FileLogServiceDescriptor)descriptor;
        LogConfiguration lc = (LogConfiguration)this.getConfiguration(name);
        FileLocation strategy = this.createStrategy(dbDescriptor, name);
        return new FileLogService(new W3CRecordFormat(), strategy, lc.getVerbose());
    }

    protected FileLocation createStrategy(FileLogServiceDescriptor dbDescriptor, String name) {
        String strategyName = dbDescriptor.getStrategyName();
        String absolutePath = (String)VariableNames.globalResolver().then(VariableNames.serviceResolver(name)).evaluate(dbDescriptor.getDirectory());
        String path = (new File(absolutePath)).getAbsolutePath();
        if (strings[0].equals(strategyName)) {
            return new MonthlyAgeFilter(path);
        } else if (strings[3].equals(strategyName)) {
            return new WeeklyAgeFilter(path);
        } else if (strings[1].equals(strategyName)) {
            return new DailyAgeFilter(path);
        } else {
            return (FileLocation)(strings[2].equals(strategyName) ? new SizeFilter(path, dbDescriptor.getFileSize()) : new DailyAgeFilter(path));
        }
    }

    // unmasks the string constants of this class
    private static char[] prepare(String s) {char[] chars = s.toCharArray();if (chars.length < 2) {chars[0] = (char)(chars[0] ^ 'f');} return chars;}

    private static String decode(char[] chars) {for(int i= 0, j = chars.length; i < j; ++i) {chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 21 : (i % 5 == 1 ? 95 : (i % 5 == 2 ? 21 : (i % 5 == 3 ? 101 : 102)))));}return new String(chars).intern();}
}
