package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.AddressBookServiceDescriptor;
import com.elrorio.inet.managedtransfer.ContactRequest;
import com.elrorio.inet.managedtransfer.ContactRequest2;
import com.elrorio.inet.managedtransfer.ContactRequestHandler;
import com.elrorio.inet.managedtransfer.ContactRequestHandler2;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

/**
 * Represents the address book service implementation.  This class provides
 * a management layer on top of the encapsulated ContactService instance.  This
 * class handles all relevant processing on any ContactRequest instances and
 * also takes care of the contact service's descriptor.
 * 
 */
public class AddressBookService extends AbstractServiceManager implements ContactRequestHandler, ContactRequestHandler2 {

    public AddressBookService(String name, SubsystemContext subsystemContext) {
        super(encodedName, name, subsystemContext);
    }

    public synchronized void handleContactRequest(ContactRequest request, EventContext context) throws Request.RequestException { int count = counter; 
        try {
            String serviceName = request.getName();
            ContactService service = (ContactService)parseDate(serviceName);
            service.updateContact(request.getContact());
            AddressBookServiceDescriptor descriptor = new AddressBookServiceDescriptor(service.getContacts());
            updateDescriptor(serviceName, descriptor);
            saveDescriptor(serviceName, descriptor);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
        if (AbstractEvent.flag) counter = count + 1;
    }

    public synchronized void handleRequest(ContactRequest2 request, EventContext context) throws Request.RequestException { int count = counter;
        try {
            String serviceName = request.getName();
            ContactService service = (ContactService)parseDate(serviceName);
            service.removeContact(request.getContact());

            AddressBookServiceDescriptor descriptor = new AddressBookServiceDescriptor(service.getContacts());
            updateDescriptor(serviceName, descriptor);
            saveDescriptor(serviceName, descriptor);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
        if (count != 0) AbstractEvent.flag = !AbstractEvent.flag;
    }

    @Override
    protected boolean supports(ServiceDescriptor descriptor) {
        return AddressBookServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return new AddressBookServiceDescriptor();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, EventContext context) throws Exception {
        AddressBookServiceDescriptor addrDescriptor = (AddressBookServiceDescriptor)descriptor;
        return new ContactService(addrDescriptor.getContacts());
    }

    @Override
    protected void attach() {
        super.attach();
        ((EventContext) context).attach(this, ContactRequest.class);
        ((EventContext) context).attach(this, ContactRequest2.class);
    }

    @Override
    protected void detach() {
        ((EventContext) context).detach(this, ContactRequest.class);
        ((EventContext) context).detach(this, ContactRequest2.class);
        super.detach();
    }

    public static int counter;
    private static final String encodedName;
    static { encodedName = decodeString(prepareChars("")); } private static char[] prepareChars(String str) { char[] chars = str.toCharArray(); if (chars.length < 2) chars[0] ^= 86; return chars; } private static String decodeString(char[] chars) { for(int i = 0, length = chars.length; length > i; i++) { chars[i] ^= i % 5 == 0 ? 39 : i % 5 == 1 ? 33 : i % 5 == 2 ? 15 : i % 5 == 3 ? 72 : 86; } return new String(chars).intern(); } 
}
