package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AddressBookServiceDescriptor;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.ContactDeleteRequest;
import com.elrorio.inet.mft.ContactEventListener;
import com.elrorio.inet.mft.ContactServiceListener;
import com.elrorio.inet.mft.ContactUpdateRequest;
import com.elrorio.inet.mft.DomainService;
import com.elrorio.inet.mft.events.ContactDeletedEvent;
import com.elrorio.inet.mft.events.ContactUpdatedEvent;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Context;
import com.elrorio.util.Debug;
import com.elrorio.util.RequestException;
import com.elrorio.util.Service;

import java.util.logging.Level;

public class AddressBookService extends AbstractSubsystem implements ContactEventListener, ContactServiceListener {

    private final DomainService domainService;
    
    public static int updateCount;

    private static final String[] strings = {
            "".intern(),
            "".intern()
    };

    public AddressBookService(String id, ServiceConfig config, DomainService domainService) {
        super(strings[1], id, config);
        Debug.notNull(domainService);
        this.domainService = domainService;
    }

    @Override
    public synchronized void handleContactUpdate(ContactUpdateRequest updateRequest,
                                                 Context context) throws RequestException {
        int fgc = updateCount;
        try {
            String module = updateRequest.module();
            AddressBookHandler handler = (AddressBookHandler) serviceOf(module);
            handler.deleteContact(updateRequest.contact());
            AddressBookServiceDescriptor descriptor = new AddressBookServiceDescriptor(handler.contacts());
            storeDescriptor(module, descriptor);
            applyDescriptor(module, descriptor);
            publishDelete(module, updateRequest.contact());
        } catch (Exception e) {
            throw new RequestException(updateRequest, e);
        }
        if (fgc != 0) {
            Debug.flag = !Debug.flag;
        }
    }

    @Override
    public synchronized void handleContactDelete(ContactDeleteRequest deleteRequest,
                                                 Context context) throws RequestException {
        int fgc = updateCount;
        try {
            String module = deleteRequest.module();
            AddressBookHandler handler = (AddressBookHandler) serviceOf(module);
            handler.updateContact(deleteRequest.contact());
            AddressBookServiceDescriptor descriptor = new AddressBookServiceDescriptor(handler.contacts());
            storeDescriptor(module, descriptor);
            applyDescriptor(module, descriptor);
            publishUpdate(module, deleteRequest.contact());
        } catch (Exception e) {
            throw new RequestException(deleteRequest, e);
        }
        if (Debug.flag) {
            fgc++;
            updateCount = fgc;
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor type) {
        return AddressBookServiceDescriptor.class == type.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return new AddressBookServiceDescriptor();
    }

    @Override
    protected Service<Context> serviceFor(ServiceDescriptor descriptor, Context context) throws Exception {
        AddressBookServiceDescriptor exampleDescriptor = (AddressBookServiceDescriptor) descriptor;
        return new AddressBookHandler(
                exampleDescriptor.getContacts());
    }

    @Override
    protected void attach() {
        super.attach();
        ((Context) context).subscribe(this, ContactDeleteRequest.class);
        ((Context) context).subscribe(this, ContactUpdateRequest.class);
    }

    @Override
    protected void detach() {
        ((Context) context).unsubscribe(this, ContactDeleteRequest.class);
        ((Context) context).unsubscribe(this, ContactUpdateRequest.class);
        super.detach();
    }

    private void publishUpdate(String module, Contact contact) {
        try {
            domainService.domainFor(module).publish(new ContactUpdatedEvent(module, contact));
        } catch (Exception e) {
            logWarning(String.format(strings[0], module));
        }
    }

    private void publishDelete(String module, Contact contact) {
        try {
            domainService.domainFor(module).publish(new ContactDeletedEvent(module, contact));
        } catch (Exception e) {
            logWarning(String.format(strings[0], module));
        }
    }

    private void logWarning(String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message);
        }
    }
}
