package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.ConfigurationRequest;
import com.elrorio.inet.filetransfer.ConnectionListHandler;
import com.elrorio.inet.filetransfer.DomainStatisticsRequest;
import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.filetransfer.QuotaRequest;
import com.elrorio.inet.filetransfer.QuotaRequestHandler;
import com.elrorio.inet.filetransfer.RecordFormat;
import com.elrorio.inet.filetransfer.W3CRecordFormat;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.ConfigurableService;
import com.elrorio.inet.mft.subsystems.RegexFunctions;
import com.elrorio.inet.mft.subsystems.ServiceNotActiveException;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.Pair;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class FileLogSubsystem extends ConfigurableService 
        implements QuotaRequestHandler, ConnectionListHandler {

    public FileLogSubsystem(String name, SubsystemContext context, LogConfiguration defaultConfiguration) {
        super(strings[4], name, context, defaultConfiguration);
    }
    
    public synchronized void handle(ConfigurationRequest request, EventContext c) 
            throws Request.RequestException {
        Configuration configuration = request.getConfiguration();

        if (LogConfiguration.class != configuration.getClass()) 
            return;

        String name = request.getContext().getName();
        LogConfiguration report = (LogConfiguration) configuration;

        try {
            writeConfiguration(name, report);

            configurations.put(name, report);

            FileLogService service = (FileLogService)getService(name);
            service.setMaxRecords(report.getMaxBufferRecords());
            service.setVerbose(report.getVerbose());
        } catch(ServiceNotActiveException inactive) {
                // ignore.
        } catch(Exception e) {
                throw new Request.RequestException(request, e);
        }
    }


    public synchronized boolean handleQuota(QuotaRequest request, EventContext c) 
            throws Request.RequestException {
        try {
            FileLogService service = (FileLogService)getService(request.getName());
            request.setValue(service.getRecordsSince(request.getCount()));
            return(true);
        } catch(ServiceNotActiveException inactive) {
            return(false);
        } catch(Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public void handle(DomainStatisticsRequest request, EventContext context) 
            throws Request.RequestException {
        String name = request.getName();
        
        try {
            FileLogService service = (FileLogService)getService(name);
            List<LogRecord> theRecords = service.getRecordsSince(request.getPeriod());
            request.setLog(formatRecords(theRecords));
        } catch(ServiceNotActiveException inactive) {
            // ignore.
        } catch(Exception e) {
            logError(name, e);
        }
    }

    protected void attach() {
            super.attach();

            context.attach(this, QuotaRequest.class);
            context.attach(this, DomainStatisticsRequest.class);
    }

    protected void detach() {
            context.detach(this, QuotaRequest.class);
            context.detach(this, DomainStatisticsRequest.class);

            super.detach();
    }

    protected boolean supports(ServiceDescriptor d) {
            return (FileLogServiceDescriptor.class == d.getClass());
    }
    
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    protected Service<EventContext> createService(ServiceDescriptor d, 
            EventContext cntxt) {
        FileLogServiceDescriptor fdescriptor = (FileLogServiceDescriptor) d;
        LogConfiguration configuration = (LogConfiguration) getConfiguration(cntxt.getName());

        LogFileStrategy strategy = createStrategy(fdescriptor, cntxt.getName());

        return new FileLogService(
                recordFormat, 
                strategy, 
                new RecordBuffer(configuration.getMaxBufferRecords()), 
                configuration.getVerbose());
    }

    protected void validateDescriptor(EventContext key, ServiceDescriptor descriptor)
            throws Exception {
        boolean skipLoops = RotatingFileStrategy.skipLoops;

        super.validateDescriptor(key, descriptor);

        FileLogServiceDescriptor fdescriptor = (FileLogServiceDescriptor) descriptor;

        String newDirectory = (String) RegexFunctions.directoryFunction()
                .then(RegexFunctions.fileNameReplacer(key.getName()))
                .evaluate(fdescriptor.getDirectory());

        for (Object item : descriptors.entrySet()) {
            Map.Entry entry = (Map.Entry) item;
            String theName = (String) entry.getKey();
            FileLogServiceDescriptor another = (FileLogServiceDescriptor) ((Pair) entry.getValue()).getFirst();
                if (another == descriptor)
                    continue;
            String currentfileName = (String) RegexFunctions.directoryFunction()
                    .then(RegexFunctions.fileNameReplacer(theName))
                    .evaluate(another.getDirectory());
            if (currentfileName.equalsIgnoreCase(newDirectory))
                throw new Exception(String.format(strings[6], another.getDirectory()));
            if (skipLoops)
                break;
        }
    }

    protected LogFileStrategy createStrategy(FileLogServiceDescriptor descriptor, String name) {
            String strategyName = descriptor.getStrategyName();
        String directory = (String) RegexFunctions.directoryFunction()
                .then(RegexFunctions.fileNameReplacer(name))
                .evaluate(descriptor.getDirectory());
            String absolutePath = new File(directory).getAbsolutePath();

            if(strings[3].equals(strategyName))
                return new MonthlyFileStrategy(absolutePath);
            if(strings[2].equals(strategyName))
                return new ArchiveExpiryChecker(absolutePath);
            if(strings[1].equals(strategyName))
                return new DailyFileStrategy(absolutePath);
            if(strings[0].equals(strategyName)) {
                return new SizeFileStrategy(absolutePath, descriptor.getFileSize());
            }

            return new DailyFileStrategy(absolutePath);
    }


    private String formatRecords(List<LogRecord> records) {
        boolean skipLoops = RotatingFileStrategy.skipLoops;
        StringBuilder builder = new StringBuilder();

        for (LogRecord r : records) {
            builder.append(recordFormat.format(r));
            if(skipLoops)
                break;
        }

        return builder.toString();
    }

    private void logError(String name, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(strings[5], name), t);
        }
    }

    //
    // Fields
    //

    private static final RecordFormat recordFormat = new W3CRecordFormat();
    private static final String[] strings = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))
    };

    private static char[] toXorChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x7D;
        return chars;
    }

    private static String fromXorChars(char chars[]) {
        for(int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 <= 2 ? i % 5 > 0 ? i % 5 <= 1 ? 121 : 122 : 117 : i % 5 <= 3 ? 36 : 125));
        }

        return(new String(chars)).intern();
    }
}
