package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.audit.logging.DatabaseAuditLogger;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.Iterator;
import java.util.logging.Level;

public class DbLogServiceHandler extends AbstractServiceHandler {

    // private instance fields

    private final boolean strict;

    // constructors

    public DbLogServiceHandler(EventContext context, String name, DataFileFactory factory, boolean strict) {
        super(context, name, factory);
        this.strict = strict;
        bindEvents();
    }

    // handlers

    public synchronized void handle(ServiceStartRequest request) {
        if (!supports(request.getDescriptor())) return;
        try {
            checkPermission(request, DatabaseAuditLogger.class);
            DBLogServiceDescriptor logServiceDescriptor = (DBLogServiceDescriptor)request.getDescriptor();
            DbLogSettings logSettings = DbLogSettings.create((LogConfiguration)loadConfiguration(request, LogConfiguration.class, configurationFile), logServiceDescriptor, strict);
            request.setResult(new DatabaseAuditLogger(request.getContext(), logSettings));
        } catch (PermissionException pE) {
            request.setResult(new PermissionDeniedResponse());
        } catch (Throwable e) {
            log.log(Level.WARNING, ENCODED_STRINGS[0], e);
            request.setResult(new ErrorResponse(e));
        }
    }

    public synchronized void handle(ServiceDescriptorRequest event) {
        if (!isLogService(event.getService())) return;
        DatabaseAuditLogger logService = (DatabaseAuditLogger)event.getService();
        DbLogSettings logSettings = DbLogSettings.createDefault();
        logService.writeSettings(logSettings);
        event.setDescriptor(logSettings.getDescriptor());
    }

    public synchronized void handle(ServiceListRequest request) {
        int repeat = AbstractServiceManager.controlFlag;
        if (!supports(request.getDescriptor())) return;
        DBLogServiceDescriptor logServiceDescriptor = (DBLogServiceDescriptor)request.getDescriptor();
        for (Iterator iterator = request.getServices(DatabaseAuditLogger.class).iterator(); iterator.hasNext();) {
            DatabaseAuditLogger logger = (DatabaseAuditLogger)iterator.next();
            DbLogSettings logSettings = DbLogSettings.createDefault();
            logger.writeSettings(logSettings);
            if (logServiceDescriptor.equals(logSettings.getDescriptor()))
            request.setDenied(new PermissionException(logger + ENCODED_STRINGS[1] + logger.getContext() + ""));
            if (repeat != 0) break;
        }
    }

    public synchronized void onAuditEvent(AuditEvent handler) {
        handler.addServiceClass(DatabaseAuditLogger.class);
    }

    // protected instance methods

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return DBLogServiceDescriptor.class.equals(descriptor.getClass());
    }

    // private instance methods

    private boolean isLogService(Service service) {
        return DatabaseAuditLogger.class.equals(service.getClass());
    }

    private static final String[] ENCODED_STRINGS = new String[] {
            xorDecode(xorSeedChars("")),
            xorDecode(xorSeedChars(""))
    };

    private static char[] xorSeedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= (char)94;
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
                    offset = 121;
                    break;
                case 1:
                    offset = 77;
                    break;
                case 2:
                    offset = 44;
                    break;
                case 3:
                    offset = 56;
                    break;
                default:
                    offset = 94;
            }
            chars[i] = (char)(c ^ offset);
        }
        return new String(chars).intern();
    }

}
