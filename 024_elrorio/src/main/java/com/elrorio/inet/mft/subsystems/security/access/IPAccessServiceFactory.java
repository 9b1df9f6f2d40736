package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.filetransfer.SetIPAccessRulesHandler;
import com.elrorio.inet.filetransfer.SetIPAccessRulesRequest;
import com.elrorio.inet.filetransfer.IPAccessRuleRequest;
import com.elrorio.inet.filetransfer.IPAccessRuleRequestHandler;
import com.elrorio.inet.mft.management.descriptors.IPAccessServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.SubsystemContext;
import com.elrorio.inet.mft.subsystems.AbstractServiceFactory;
import com.elrorio.util.Pair;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class IPAccessServiceFactory
        extends AbstractServiceFactory
        implements IPAccessRuleRequestHandler,
        SetIPAccessRulesHandler
{

    private static final String serviceName = xorDecode(toDecodeBuffer(""));

    public IPAccessServiceFactory(String objectName, SubsystemContext subsystemContext)
    {
        super(serviceName, objectName, subsystemContext);
    }

    public synchronized void handle(IPAccessRuleRequest request, EventContext context) throws Request.RequestException
    {
        try
        {
            IPAccessService service = (IPAccessService) getService(request.getName());
            request.setRules(service.getRules());
        }
        catch (Exception e)
        {
            throw new Request.RequestException(request, e);
        }
    }

    public synchronized void handle(SetIPAccessRulesRequest request, EventContext context) throws Request.RequestException
    {
        try
        {
            String serviceName = request.getName();
            IPAccessService service = (IPAccessService) getService(serviceName);
            service.setRules(request.getRules());
            IPAccessServiceDescriptor descriptor = new IPAccessServiceDescriptor(request.getRules());
            replaceDescriptor(request.getName(), descriptor);
            notifyDescriptorChanged(serviceName, descriptor);
        }
        catch (Exception e)
        {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor)
    {
        return IPAccessServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor()
    {
        return new IPAccessServiceDescriptor();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor serviceDescriptor, String additionalName) throws Exception
    {
        IPAccessServiceDescriptor descriptor = (IPAccessServiceDescriptor) serviceDescriptor;
        return new IPAccessService(descriptor.getRules());
    }

    @Override
    protected void actualDispose()
    {
        updateDescriptors();
        saveDescriptors();
        super.actualDispose();
    }

    @Override
    protected void attach()
    {
        super.attach();
        context.attach(this, IPAccessRuleRequest.class);
        context.attach(this, SetIPAccessRulesRequest.class);
    }

    @Override
    protected void detach()
    {
        context.detach(this, IPAccessRuleRequest.class);
        context.detach(this, SetIPAccessRulesRequest.class);
        super.detach();
    }

    private void updateDescriptors()
    {
        for (Pair pair : services.values())
        {
            IPAccessService service = (IPAccessService) pair.getSecond();
            pair.setFirst(new IPAccessServiceDescriptor(service.getRules()));
            if (PasswordComplianceService.abortLoops) break;
        }
    }

    // strings are stored XOR-encoded
    private static char[] toDecodeBuffer(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x64;
        return chars;
    }

    private static String xorDecode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
