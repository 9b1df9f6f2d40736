package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.audit.logging.DefaultLogWriter;
import com.elrorio.inet.mft.audit.logging.FileAuditLogger;
import com.elrorio.inet.mft.audit.logging.LogWriter;
import com.elrorio.inet.mft.common.PathRegexpFilter;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.Iterator;
import java.util.logging.Level;

public class FileLogServiceHandler extends AbstractServiceHandler {

    // private static class fields

    private static final LogWriter defaultLogger = new DefaultLogWriter();

    // private instance fields

    private final LogWriter logger;

    // constructors

    public FileLogServiceHandler(
        EventContext context, String name, LogWriter logger, DataFileFactory dataFileFactory) {
        super(context, name, dataFileFactory);
        Assert.notNull(logger);
        this.logger = logger;
        bindEvents();
    }

    public FileLogServiceHandler(EventContext context, String name, DataFileFactory configuration) {
        this(context, name, defaultLogger, configuration);
    }

    // handlers

    public synchronized void handle(ServiceStartRequest request) {
        if (!supports(request.getDescriptor())) return;
        try {
            FileLogServiceDescriptor logServiceDescriptor = (FileLogServiceDescriptor)request.getDescriptor();
            logServiceDescriptor.setDirectory(
                new PathRegexpFilter(request.getContext().getName(), "").apply(logServiceDescriptor.getDirectory()));
            checkPermission(request, FileAuditLogger.class);
            FileLogSettings logSettings = FileLogSettings
                .create((LogConfiguration)loadConfiguration(request, LogConfiguration.class, configurationFile), logger, logServiceDescriptor);
            request.setResult(new FileAuditLogger(request.getContext(), logSettings));
        } catch (PermissionException pE) {
            request.setResult(new PermissionDeniedResponse());
        } catch (Throwable e) {
            log.log(Level.WARNING, ENCODED_STRINGS[1], e);
            request.setResult(new ErrorResponse(e));
        }
    }

    public synchronized void handle(ServiceDescriptorRequest event) {
        if (!isLogService(event.getService())) return;
        FileAuditLogger logService = (FileAuditLogger)event.getService();
        FileLogSettings logSettings = FileLogSettings.createDefault();
        logService.writeSettings(logSettings);
        event.setDescriptor(logSettings.getDescriptor());
    }

    public synchronized void handle(ServiceListRequest request) {
        int repeat = AbstractServiceManager.controlFlag;
        if (!supports(request.getDescriptor())) return;
        FileLogServiceDescriptor logServiceDescriptor = (FileLogServiceDescriptor) request.getDescriptor();
        for (Iterator iterator = request.getServices(FileAuditLogger.class).iterator(); iterator.hasNext();) {
            FileAuditLogger logger = (FileAuditLogger) iterator.next();
            FileLogSettings logSettings = FileLogSettings.createDefault();
            logger.writeSettings(logSettings);
            if (logServiceDescriptor.equals(logSettings.getDescriptor())) {
                request.setDenied(new PermissionException(logger + ENCODED_STRINGS[0] + logger.getContext() + ""));
            }
            if (repeat != 0) break;
        }
    }

    public synchronized void onAuditEvent(AuditEvent handler) {
        handler.addServiceClass(FileAuditLogger.class);
    }

    // protected instance methods

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return FileLogServiceDescriptor.class.equals(descriptor.getClass());
    }

    // private instance methods

    private boolean isLogService(Service service) {
        return FileAuditLogger.class.equals(service.getClass());
    }

    private static final String[] ENCODED_STRINGS = new String[] {
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars(""))
    };

    private static char[] xorSeedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= (char)49;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int length = chars.length;
        char[] source = chars;
        for (int i = 0; i < length; i++) {
            char c = source[i];
            int offset = 0;
            switch (i % 5) {
                case 0:
                    offset = 57;
                    break;
                case 1:
                    offset = 15;
                    break;
                case 2:
                    offset = 112;
                    break;
                case 3:
                    offset = 93;
                    break;
                default:
                    offset = 49;
            }
            chars[i] = (char)(c ^ offset);
        }
        return new String(chars).intern();
    }

}
