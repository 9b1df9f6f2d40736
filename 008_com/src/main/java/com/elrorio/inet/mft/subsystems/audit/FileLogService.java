package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.managedtransfer.ConfigurationRequest;
import com.elrorio.inet.managedtransfer.DomainStatisticsRequest;
import com.elrorio.inet.managedtransfer.FilterHandler;
import com.elrorio.inet.managedtransfer.LogRecord;
import com.elrorio.inet.managedtransfer.NamedLimitRequest;
import com.elrorio.inet.filetransfer.RecordFormat;
import com.elrorio.inet.managedtransfer.SessionRequestHandler;
import com.elrorio.inet.managedtransfer.W3CRecordFormat;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractEventService;
import com.elrorio.inet.mft.subsystems.ServiceSkipException;
import com.elrorio.inet.mft.subsystems.SubstitutionFactory;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.Pair;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Manages the file log services of domains.
 */
public class FileLogService extends AbstractEventService implements FilterHandler, SessionRequestHandler {

    private static final RecordFormat RECORD_FORMAT = new W3CRecordFormat();

    private static final String[] MESSAGES = new String[]{
            decode(encodeChars("")),
            decode(encodeChars("")),
            decode(encodeChars("")),
            decode(encodeChars("")),
            decode(encodeChars("")),
            decode(encodeChars("")),
            decode(encodeChars("")),
    };

    public FileLogService(String domain, SubsystemContext context, LogConfiguration configuration) {
        super(MESSAGES[0], domain, context, configuration);
    }

    public synchronized void handle(ConfigurationRequest request, EventContext eventContext) throws Request.RequestException {
        Configuration config = request.getConfiguration();
        if (LogConfiguration.class != config.getClass()) {
            return;
        }
        String domain = request.getContext().getName();
        LogConfiguration logConfig = (LogConfiguration) config;
        try {
            registerService(domain, logConfig);
            configurations.put(domain, logConfig);
            RotatingFileLogService service = (RotatingFileLogService) getService(domain);
            service.purgeRecords(logConfig.getMaxBufferRecords());
            service.setVerbose(logConfig.getVerbose());
        } catch (ServiceSkipException ignore) {
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public synchronized boolean handle(NamedLimitRequest request, EventContext context) throws Request.RequestException {
        try {
            RotatingFileLogService logService = (RotatingFileLogService) getService(request.getName());
            request.setLabel(logService.recordsSince(request.getLimit()));
            return true;
        } catch (ServiceSkipException e) {
            return false;
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    public void handle(DomainStatisticsRequest request, EventContext eventContext) throws Request.RequestException {
        String domain = request.getDomain();
        try {
            RotatingFileLogService service = (RotatingFileLogService) getService(domain);
            List<LogRecord> records = service.recordsSince(request.getTimestamp());
            request.setLog(formatRecords(records));
        } catch (ServiceSkipException ignore) {
        } catch (Exception e) {
            logWarning(domain, e);
        }
    }

    @Override
    protected void attach() {
        super.attach();
        context.attach(this, NamedLimitRequest.class);
        context.attach(this, DomainStatisticsRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, NamedLimitRequest.class);
        context.detach(this, DomainStatisticsRequest.class);
        super.detach();
    }

    @Override
    protected boolean supports(ServiceDescriptor serviceDescriptor) {
        return FileLogServiceDescriptor.class == serviceDescriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor serviceDescriptor, EventContext eventContext) {
        FileLogServiceDescriptor descriptor = (FileLogServiceDescriptor) serviceDescriptor;
        LogConfiguration configuration = (LogConfiguration) getConfiguration(eventContext.getName());
        LogFileConfig rotationPolicy = createRotationPolicy(descriptor, eventContext.getName());
        return new RotatingFileLogService(RECORD_FORMAT, rotationPolicy, new LogRecordBuffer(configuration.getMaxBufferRecords()), configuration.getVerbose());
    }

    @Override
    protected void checkDirectoryConflicts(EventContext eventContext, ServiceDescriptor serviceDescriptor) throws Exception {
        // the log directory must not be used by another service
        super.checkDirectoryConflicts(eventContext, serviceDescriptor);
        FileLogServiceDescriptor descriptor = (FileLogServiceDescriptor) serviceDescriptor;
        String thisServDir = (String) SubstitutionFactory.currentDirReplacer()
                .then(SubstitutionFactory.userDirReplacer(eventContext.getName()))
                .evaluate(descriptor.getDirectory());
        for (Map.Entry entry : services.entrySet()) {
            String domain = (String) entry.getKey();
            FileLogServiceDescriptor fileLogServDescriptor = (FileLogServiceDescriptor) ((Pair) entry.getValue()).getFirst();
            if (fileLogServDescriptor == serviceDescriptor) {
                continue;
            }
            String otherServiceDir = (String) SubstitutionFactory.currentDirReplacer()
                    .then(SubstitutionFactory.userDirReplacer(domain))
                    .evaluate(fileLogServDescriptor.getDirectory());
            if (otherServiceDir.equalsIgnoreCase(thisServDir)) {
                throw new Exception(String.format(MESSAGES[6], fileLogServDescriptor.getDirectory()));
            }
        }
    }

    protected LogFileConfig createRotationPolicy(FileLogServiceDescriptor descriptor, String domain) {
        String strategyName = descriptor.getStrategyName();
        String logPath = (String) SubstitutionFactory.currentDirReplacer().then(SubstitutionFactory.userDirReplacer(domain)).evaluate(descriptor.getDirectory());
        String directory = new File(logPath).getAbsolutePath();
        if (MESSAGES[2].equals(strategyName)) {
            return new MonthlyRotationPolicy(directory);
        } else if (MESSAGES[5].equals(strategyName)) {
            return new WeeklyRotationPolicy(directory);
        } else if(MESSAGES[4].equals(strategyName)){
            return new DailyRotationPolicy(directory);
        }else if(MESSAGES[3].equals(strategyName)){
            return new SizeRotationPolicy(directory, descriptor.getFileSize());
        } else {
            return new DailyRotationPolicy(directory);
        }
    }

    private String formatRecords(List<LogRecord> records) {
        StringBuilder result = new StringBuilder();
        for (LogRecord record : records) {
            result.append(RECORD_FORMAT.format(record));
        }
        return result.toString();
    }

    private void logWarning(String domain, Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, String.format(MESSAGES[1], domain), e);
        }
    }

    // string constants are stored XOR-masked
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
