package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.AbstractServiceFactory;
import com.elrorio.inet.mft.management.server.DeniedService;
import com.elrorio.inet.mft.management.server.FailedService;
import com.elrorio.inet.mft.management.server.ServiceExportEvent;
import com.elrorio.inet.mft.management.server.ServiceImportEvent;
import com.elrorio.inet.mft.management.server.ServiceRegistrationEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class SyslogServiceFactory extends AbstractServiceFactory {

    private final boolean useSeparatedThread;
    private static final String logMessage = decodeString(encodeChars(""));

    public SyslogServiceFactory(EventContext context, String user, DataFileFactory dataFileFactory, boolean useSeparatedThread) {
        super(context, user, dataFileFactory);
        this.useSeparatedThread = useSeparatedThread;
        bindEvents();
    }

    public synchronized void handle(ServiceImportEvent event) {
        if (!supports(event.getDescriptor())) {
            return;
        }

        try {
            checkPermission(event, SyslogService.class);

            SyslogServiceFactory$Configuration config = SyslogServiceFactory$Configuration.getImporter((SyslogServiceDescriptor) event.getDescriptor(), useSeparatedThread);

            SyslogService service = new SyslogService(event.getContext(), config);

            event.setService(service);
        } catch (PermissionException e) {
            event.setService(new DeniedService());
        } catch (Throwable e) {
            logger.log(Level.WARNING, logMessage, e);
            event.setService(new FailedService(e));
        }

    }

    public synchronized void handle(ServiceExportEvent event) {
        if (!supports(event.getService())) {
            return;
        }

        SyslogService instance = (SyslogService) event.getService();

        SyslogServiceFactory$Configuration exporter = SyslogServiceFactory$Configuration.getExporter();

        instance.export(exporter);
        event.setDescriptor(exporter.asDescriptor());
    }

    public void handle(final ServiceRegistrationEvent event) {
        denyPermission(event, SyslogServiceDescriptor.class, SyslogService.class);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return SyslogServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supports(Service instance) {
        return SyslogService.class.equals(instance.getClass());
    }

    // First step of restoring a masked string constant
    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // Reverses the positional XOR mask of a string constant
    private static String decodeString(char[] encodedChars) {
        for (int i = 0, size = encodedChars.length; i < size; i++) {
            switch (i % 5) {
                case 0:
                    encodedChars[i] ^= 9;
                    break;
                case 1:
                    encodedChars[i] ^= 54;
                    break;
                case 2:
                    encodedChars[i] ^= 26;
                    break;
                case 3:
                    encodedChars[i] ^= 63;
                    break;
                default:
                    encodedChars[i] ^= 53;
            }
        }
        return new String(encodedChars).intern();
    }
}
