package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.inet.transfer.AccountTemplateRequest2;
import com.elrorio.inet.transfer.AccountTemplateRequestHandler;
import com.elrorio.inet.transfer.AccountTemplateUpdateRequest;
import com.elrorio.inet.transfer.AccountTemplateUpdateRequestHandler;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.AbstractDomainService;
import com.elrorio.inet.mft.subsystems.ServiceContext;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

/**
 * Manages account template services.
 *
 */
public class AccountTemplateServiceManager extends AbstractDomainService implements AccountTemplateRequestHandler, AccountTemplateUpdateRequestHandler {
    
    private static final String strings = decryptString(prepareChars(""));
    public static boolean eventFlag;

    public AccountTemplateServiceManager(String identifier, ServiceContext context) {
        super(strings, identifier, context);
    }

    public synchronized void handle(AccountTemplateRequest2 request, EventContext context) throws Request.RequestException {
        boolean b = eventFlag;
        try {
            String name = request.getName();
            AccountTemplateService service = (AccountTemplateService) getService(name);
            service.addTemplate(request.getTemplate());
            AccountTemplateServiceDescriptor descriptor = new AccountTemplateServiceDescriptor(service.getTemplates());
            updateDescriptor(name, descriptor);
            saveDescriptor(name, descriptor);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
        if (AbstractEvent.counter != 0) {
            eventFlag = !b;
        }
    }

    public synchronized void onUpdateTemplate(AccountTemplateUpdateRequest request, EventContext context) throws Request.RequestException {
        boolean b = eventFlag;
        try {
            String name = request.getName();
            AccountTemplateService service = (AccountTemplateService) getService(name);
            service.addTemplate(request.getTemplate());
            AccountTemplateServiceDescriptor descriptor = new AccountTemplateServiceDescriptor(service.getTemplates());
            updateDescriptor(name, descriptor);
            saveDescriptor(name, descriptor);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
        if (b) {
            int x = AbstractEvent.counter;
            ++x;
            AbstractEvent.counter = x;
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return AccountTemplateServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String identifier) throws Exception {
        AccountTemplateServiceDescriptor descr = (AccountTemplateServiceDescriptor) descriptor;
        return new AccountTemplateService(descr.getTemplates());
    }

    @Override
    protected void attach() {
        super.attach();
        context.attach(this, AccountTemplateRequest2.class);
        context.attach(this, AccountTemplateUpdateRequest.class);
    }

    @Override
    protected void detach() {
        context.detach(this, AccountTemplateRequest2.class);
        context.detach(this, AccountTemplateUpdateRequest.class);
        super.detach();
    }


    private static char[] prepareChars(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 'v';
        }
        return charArray;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key
    private static String decryptString(char[] charArray) {
        int n = charArray.length;
        for (int i = 0; n > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 118;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        return new String(charArray).intern();
    }
}
