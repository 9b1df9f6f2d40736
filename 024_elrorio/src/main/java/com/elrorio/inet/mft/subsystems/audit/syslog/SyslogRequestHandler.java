package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.inet.filetransfer.RequestChecker;
import com.elrorio.inet.filetransfer.ServiceDescriptorRequest2;
import com.elrorio.inet.filetransfer.W3CRecordFormat;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceFactory;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

import java.util.concurrent.Executors;

public class SyslogRequestHandler extends AbstractServiceFactory implements RequestChecker {

    private static final String[] strings = new String[] {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public SyslogRequestHandler(String id, SubsystemContext context) {
        super(strings[1], id, context);
    }

    public boolean checkRequest(ServiceDescriptorRequest2 request, EventContext errorContext) throws Request.RequestException {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (!supports(descriptor)) return false;

        SyslogLogService service = null;
        try {
            service = (SyslogLogService) createService(descriptor, "");
            service.start(new CommonEventContext(""));
            service.sendTestMessage();
            return true;
        } catch (Exception ex) {
            throw new Request.RequestException(request, ex);
        } finally {
            if (service != null) service.dispose();
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return SyslogServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String userName) {
        SyslogServiceDescriptor syslog = (SyslogServiceDescriptor) descriptor;
        return new SyslogLogService(
                syslog.getHost(),
                syslog.getPort(),
                Facility.fromCode(syslog.getFacilityCode()),
                syslog.getProcessName(),
                new W3CRecordFormat(),
                Executors.newSingleThreadExecutor(NamedThreadFactory.daemonsFactory(strings[0]))
        );
    }

    @Override
    protected void attach() {
        super.attach();
        context.attach(this, ServiceDescriptorRequest2.class);
    }

    @Override
    protected void detach() {
        context.detach(this, ServiceDescriptorRequest2.class);
        super.detach();
    }
    private static char[] toXorChars(String xorString) {
        char[] chars = xorString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'y');
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0: c = (char) (c ^ '\u0001'); break;
                case 1: c = (char) (c ^ '\u0003'); break;
                case 2: c = (char) (c ^ ':'); break;
                case 3: c = (char) (c ^ '['); break;
                default: c = (char) (c ^ 'y');
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
