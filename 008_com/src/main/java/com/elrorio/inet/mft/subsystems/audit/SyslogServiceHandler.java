package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.RequestHandler;
import com.elrorio.inet.filetransfer.ServiceDescriptorRequest3;
import com.elrorio.inet.filetransfer.W3CRecordFormat;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractServiceManager;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.util.NamedThreadFactory;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

import java.util.concurrent.Executors;

public class SyslogServiceHandler extends AbstractServiceManager implements RequestHandler {

    // fields --------------------------------------------------------------------------------------------------------

    private static final String[] strings = {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))};

    // constructors --------------------------------------------------------------------------------------------------

    public SyslogServiceHandler(String host, SubsystemContext subsystemContext) {
        super(strings[1], host, subsystemContext);
    }

    // RequestHandler ------------------------------------------------------------------------------------------------

    public boolean handleRequest(ServiceDescriptorRequest3 request, EventContext context) throws Request.RequestException {
        ServiceDescriptor descriptor = request.getServiceDescriptor();
        if (!supports(descriptor)) {
            return false;
        }
        SyslogLogService syslog = null;
        try {
            syslog = (SyslogLogService)createService(descriptor, new CommonEventContext(""));
            syslog.start(new CommonEventContext(""));
            syslog.sendDebug();
            return true;
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        } finally {
            if (syslog != null) {
                syslog.dispose();
            }
        }
    }

    // ServiceFactory ------------------------------------------------------------------------------------------------

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return SyslogServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return null;
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext context) {
        SyslogServiceDescriptor sd = (SyslogServiceDescriptor)descriptor;
        return new SyslogLogService(sd.getHost(), sd.getPort(),
                                    Facility.fromCode(sd.getFacilityCode()), sd.getProcessName(), 
                                    new W3CRecordFormat(),
                                    Executors.newSingleThreadExecutor(NamedThreadFactory.daemonsFactory(strings[0])));
    }

    /**
     * Also listens for service descriptor requests.
     */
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

    // private -------------------------------------------------------------------------------------------------------

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 82;
        }
        return chars;
    }

    private static String fromXorChars(char[] secret) {
        return new String(decryptCharArray(secret)).intern();
    }

    private static char[] decryptCharArray(char[] chars) {
        for (char loc = 0, locks = (char)chars.length; loc < locks; loc++)
            chars[loc] ^= (char)(key(loc));
        return chars;
    }

    private static char key(int loc) {
        switch (loc % 5) {
            case 0: return 23;
            case 1: return 27;
            case 2: return 43;
            case 3: return 60;
            default: return 82;
        }
    }
}
