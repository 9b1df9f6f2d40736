package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.ServiceErrorEvent;
import com.elrorio.inet.mft.management.server.EventBus;
import com.elrorio.inet.mft.management.server.BaseSftpServer;
import com.elrorio.inet.mft.management.server.ServiceDescriptorEvent;
import com.elrorio.inet.mft.management.server.ServiceCreateEvent;
import com.elrorio.inet.mft.management.server.SecurityCheckEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class SyslogServiceFactory extends BaseSftpServer {

    private final boolean useSeparatedThread;
    private static final String logMessage = decodeString(toXorChars(""));

    public SyslogServiceFactory(EventContext context, String systemName, DataFileFactory dataFileFactory, boolean useSeparatedThread) {
        super(context, systemName, dataFileFactory);
        this.useSeparatedThread = useSeparatedThread;
        bindEvents();
    }

    public synchronized void handle(ServiceCreateEvent e) {
        if (!supports(e.getDescriptor())) {
            return;
        }
        try {
            checkPermission(e, SyslogService.class);
            SyslogServiceFactory$Configuration cfg = SyslogServiceFactory$Configuration
                    .getImporter((SyslogServiceDescriptor) e.getDescriptor(), useSeparatedThread);
            e.setService(new SyslogService(e.getServiceContext(), cfg));
        } catch (PermissionException ex) {
            e.setService(new EventBus());
        } catch (Throwable ex) {
            logger.log(Level.WARNING, logMessage, ex);
            e.setService(new ServiceErrorEvent(ex));
        }
    }

    public synchronized void handle(ServiceDescriptorEvent e) {
        if (!supports(e.getService())) {
            return;
        }
        SyslogService s = (SyslogService) e.getService();
        SyslogServiceFactory$Configuration cfg = SyslogServiceFactory$Configuration.getExporter();
        s.export(cfg);
        e.setDescriptor(cfg.asDescriptor());
    }

    public void handle(SecurityCheckEvent e) {
        handleSecurityCheck(e, SyslogServiceDescriptor.class, SyslogService.class);
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return SyslogServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean supports(Service service) {
        return SyslogService.class.equals(service.getClass());
    }


    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    private static String decodeString(char[] input) {
        char[] output = input;
        for (int i = 0, length = output.length; i < length; i++) {
            int bitMask;
            switch (i % 5) {
                case 0:
                    bitMask = 80;
                    break;
                case 1:
                    bitMask = 102;
                    break;
                case 2:
                    bitMask = 108;
                    break;
                case 3:
                    bitMask = 1;
                    break;
                default:
                    bitMask = 87;
                    break;
            }
            output[i] ^= (char) bitMask;
        }
        return new String(output).intern();
    }
}
