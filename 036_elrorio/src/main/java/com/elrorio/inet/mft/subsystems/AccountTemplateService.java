package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AccountTemplateChangeEvent;
import com.elrorio.inet.mft.AccountTemplateChangeEventHandler;
import com.elrorio.inet.mft.AccountTemplateEvent;
import com.elrorio.inet.mft.AccountTemplateEventHandler;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandlerException;
import com.elrorio.util.service.Service;

public class AccountTemplateService extends AbstractServiceManager
        implements AccountTemplateEventHandler, AccountTemplateChangeEventHandler {

    private static final String TYPE_NAME;

    public AccountTemplateService(String rootDirectory, DataFileProvider dataFileProvider) {
        super(TYPE_NAME, rootDirectory, dataFileProvider);
    }

    @Override
    public synchronized void handleEvent(AccountTemplateEvent event, EventBus eventBus) throws EventHandlerException {
        try {
            String serviceInstance = event.getServiceInstance();
            AccountTemplateService2 service = (AccountTemplateService2) getService(serviceInstance);
            service.addAccountTemplate(event.getAccountTemplate());
            AccountTemplateServiceDescriptor descriptor = new AccountTemplateServiceDescriptor(service.getAccountTemplates());
            updateDescriptor(serviceInstance, descriptor);
            saveDescriptor(serviceInstance, descriptor);
        } catch (Exception e) {
            throw new EventHandlerException(event, e);
        }
    }

    @Override
    public synchronized void handleEvent(AccountTemplateChangeEvent event, EventBus eventBus) throws EventHandlerException {
        try {
            String serviceInstance = event.getServiceInstance();
            AccountTemplateService2 service = (AccountTemplateService2) getService(serviceInstance);
            service.addAccountTemplate(event.getAccountTemplate());
            AccountTemplateServiceDescriptor descriptor = new AccountTemplateServiceDescriptor(service.getAccountTemplates());
            updateDescriptor(serviceInstance, descriptor);
            saveDescriptor(serviceInstance, descriptor);
        } catch (Exception e) {
            throw new EventHandlerException(event, e);
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return (AccountTemplateServiceDescriptor.class == descriptor.getClass());
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return new AccountTemplateServiceDescriptor();
    }

    @Override
    protected Service<EventBus> serviceFor(ServiceDescriptor handler, EventBus context) throws Exception {
        AccountTemplateServiceDescriptor descriptor = (AccountTemplateServiceDescriptor) handler;
        return new AccountTemplateService2(descriptor.getTemplates());
    }

    @Override
    protected void attach() {
        super.attach();
        ((EventBus) config).subscribe(this, AccountTemplateEvent.class);
        ((EventBus) config).subscribe(this, AccountTemplateChangeEvent.class);
    }

    @Override
    protected void detach() {
        ((EventBus) config).unsubscribe(this, AccountTemplateEvent.class);
        ((EventBus) config).unsubscribe(this, AccountTemplateChangeEvent.class);
        super.detach();
    }

    // Reverses the XOR obfuscation applied to string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        TYPE_NAME = decode("");
    }
}
