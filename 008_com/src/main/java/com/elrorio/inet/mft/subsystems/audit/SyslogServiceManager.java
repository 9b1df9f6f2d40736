package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.managedtransfer.W3CRecordFormat;
import com.elrorio.inet.managedtransfer.ServiceDescriptorRequest3;
import com.elrorio.inet.managedtransfer.ServiceDescriptorRequestHandler3;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.inet.mft.subsystems.audit.syslog.SyslogFacility;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

import java.util.concurrent.Executors;

public class SyslogServiceManager extends AbstractServiceManager implements ServiceDescriptorRequestHandler3 {

    private static final String strings[];

    public SyslogServiceManager(String address, SubsystemContext context) {
        super(strings[0], address, context);
    }

    @Override
    public boolean process(ServiceDescriptorRequest3 request, EventContext context) throws Request.RequestException {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (!supports(descriptor)) {
            return false;
        }

        RemoteLogService service = null;
        try {
            service = (RemoteLogService) createService(descriptor, new CommonEventContext(""));
            service.start(new CommonEventContext(""));
            service.sendTestMessage();
            return true;
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        } finally {
            if (service != null) {
                service.dispose();
            }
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
    protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext ecContext) {
        SyslogServiceDescriptor sd = (SyslogServiceDescriptor) descriptor;
        return new RemoteLogService(sd.getHost(), sd.getPort(), SyslogFacility.fromCode(sd.getFacilityCode()),
                sd.getProcessName(), new W3CRecordFormat(),
                Executors.newSingleThreadExecutor(NamedThreadFactory.daemonsFactory(strings[1])));
    }

    @Override
    protected void attach() {
        super.attach();
        context.attach(this, ServiceDescriptorRequest3.class);
    }

    @Override
    protected void detach() {
        context.detach(this, ServiceDescriptorRequest3.class);
        super.detach();
    }

    static {
        strings = new String[] {decodeString(prepareChars("")), decodeString(prepareChars("")),};
    }

    private static char[] prepareChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2) ca[0] ^= '^';
        return ca;
    }

    private static String decodeString(char[] ca) {
        for (int x = 0, xl = ca.length; x < xl; x++) {
            switch (x % 5) {
            case 0:
                ca[x] ^= 'Y';
                break;
            case 1:
                ca[x] ^= 'z';
                break;
            case 2:
                ca[x] ^= 15;
                break;
            case 3:
                ca[x] ^= '-';
                break;
            default:
                ca[x] ^= '^';
            }
        }
        return new String(ca).intern();
    }

}
