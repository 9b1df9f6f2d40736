package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.ServiceInstance;
import com.elrorio.inet.mft.audit.logging.AuditLogManager;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.util.List;
import java.util.logging.Level;

public class AuditLogService extends AbstractLogService {

    private final boolean verbose;

    private static final String[] MESSAGES = {unscramble(scramble("")), unscramble(scramble(""))};

    public AuditLogService(EventContext context, String name, DataFileFactory dataFileFactory, boolean verbose) {
        super(context, name, dataFileFactory);
        this.verbose = verbose;
        initialize();
    }

    public synchronized void handleStartRequest(ConfigureRequestEvent event) {
        if (!isSupported(event.getDescriptor())) {
            return;
        }
        try {
            verifyRequest(event, AuditLogManager.class);
            DBLogServiceDescriptor descriptor = (DBLogServiceDescriptor) event.getDescriptor();
            LogConfiguration configuration = (LogConfiguration) loadConfiguration(event, LogConfiguration.class, dataFileFactory);
            DBLogHandler handler = DBLogHandler.create(configuration, descriptor, verbose);
            event.respond(new AuditLogManager(event.getId(), handler));
        } catch (PermissionException x) {
            event.respond(new DeniedResponse());
        } catch (Throwable x) {
            logger.log(Level.WARNING, MESSAGES[1], x);
            event.respond(new ErrorResponse(x));
        }
    }

    public synchronized void handleFetchRequest(DescriptorRequestEvent event) {
        if (!matchesLogType(event.getInstance())) {
            return;
        }
        AuditLogManager manager = (AuditLogManager) event.getInstance();
        DBLogHandler handler = DBLogHandler.createEmpty();
        manager.copyTo(handler);
        event.setDescriptor(handler.getDescriptor());
    }

    public synchronized void checkAccess(ServicePermissionRequest request) {
        if (!isSupported(request.getServiceDescriptor())) {
            return;
        }
        DBLogServiceDescriptor descriptor = (DBLogServiceDescriptor) request.getServiceDescriptor();
        List handlers = request.findAllHandlers(AuditLogManager.class);
        int i = 0;
        for (int j = handlers.size(); i < j; i++) {
            AuditLogManager manager = (AuditLogManager) handlers.get(i);
            DBLogHandler handler = DBLogHandler.createEmpty();
            manager.copyTo(handler);
            if (descriptor.equals(handler.getDescriptor())) {
                request.setDenied(new PermissionException(manager + MESSAGES[0] + manager.getId() + ""));
            }
        }
    }

    public synchronized void handleRegistration(ClassCollectionEvent event) {
        event.addClass(AuditLogManager.class);
    }

    @Override
    protected boolean isSupported(ServiceDescriptor descriptor) {
        return DBLogServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean matchesLogType(ServiceInstance serviceInstance) {
        return AuditLogManager.class.equals(serviceInstance.getClass());
    }

    // First step of decoding an encoded string constant
    private static char[] scramble(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    // Second step of decoding: xor with a repeating five-value key
    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
