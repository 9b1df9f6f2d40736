package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AddressBookServiceDescriptor;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.ContactDeleteHandler;
import com.elrorio.inet.mft.ContactDeleteRequest;
import com.elrorio.inet.mft.ContactUpdateHandler;
import com.elrorio.inet.mft.ContactUpdateRequest;
import com.elrorio.inet.mft.DomainService;
import com.elrorio.inet.mft.events.ContactDeletedEvent;
import com.elrorio.inet.mft.events.ContactUpdatedEvent;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.EventException;
import com.elrorio.util.Checks;
import com.elrorio.util.EventBus;
import com.elrorio.util.Service;

import java.util.logging.Level;

public class AddressBookSubsystem extends AbstractServiceManager implements ContactUpdateHandler, ContactDeleteHandler {

    private final DomainService domainService;

    public AddressBookSubsystem(String name, DataFileProvider dataFiles, DomainService domainService) {
        super(STRINGS[0], name, dataFiles);
        Checks.notNull(domainService);
        this.domainService = domainService;
    }

    @Override
    public synchronized void applyContactUpdate(ContactUpdateRequest event, EventBus source) throws EventException {
        int count = updateCount;
        try {
            String serviceName = event.getDomainName();
            ContactsSubsystem subsystem = (ContactsSubsystem) getService(serviceName);
            subsystem.addContact(event.getContact());
            AddressBookServiceDescriptor descriptor = new AddressBookServiceDescriptor(subsystem.getContacts());
            updateDescriptor(serviceName, descriptor);
            saveDescriptor(serviceName, descriptor);
            fireContactUpdated(serviceName, event.getContact());
        } catch (Exception e) {
            throw new EventException(event, e);
        }
        if (Checks.counter != 0) {
            count++;
            updateCount = count;
        }
    }

    @Override
    public synchronized void applyContactDelete(ContactDeleteRequest event, EventBus source) throws EventException {
        int count = updateCount;
        try {
            String serviceName = event.getDomainName();
            ContactsSubsystem subsystem = (ContactsSubsystem) getService(serviceName);
            subsystem.removeContact(event.getContact());
            AddressBookServiceDescriptor descriptor = new AddressBookServiceDescriptor(subsystem.getContacts());
            updateDescriptor(serviceName, descriptor);
            saveDescriptor(serviceName, descriptor);
            fireContactDeleted(serviceName, event.getContact());
        } catch (Exception e) {
            throw new EventException(event, e);
        }
        if (count != 0) {
            int counter = Checks.counter;
            counter++;
            Checks.counter = counter;
        }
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
    protected Service<EventBus> serviceFor(ServiceDescriptor descriptor, EventBus context) throws Exception {
        AddressBookServiceDescriptor addrBookDescriptor = (AddressBookServiceDescriptor) descriptor;
        return new ContactsSubsystem(addrBookDescriptor.getContacts());
    }

    @Override
    protected void attach() {
        super.attach();

        ((EventBus) config).subscribe(this, ContactUpdateRequest.class);
        ((EventBus) config).subscribe(this, ContactDeleteRequest.class);
    }

    @Override
    protected void detach() {
        ((EventBus) config).unsubscribe(this, ContactUpdateRequest.class);
        ((EventBus) config).unsubscribe(this, ContactDeleteRequest.class);

        super.detach();
    }

    private void fireContactUpdated(String domainName, Contact contact) {
        try {
            domainService.domainFor(domainName).fireEvent(new ContactUpdatedEvent(domainName, contact));
        } catch (Exception e) {
            logWarning(String.format(STRINGS[1], domainName));
        }
    }

    private void fireContactDeleted(String domainName, Contact contact) {
        try {
            domainService.domainFor(domainName).fireEvent(new ContactDeletedEvent(domainName, contact));
        } catch (Exception e) {
            logWarning(String.format(STRINGS[1], domainName));
        }
    }

    private void logWarning(String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message);
        }
    }

    // Strings are stored XOR-encoded with a five-value repeating key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] STRINGS;
    static {
        STRINGS = new String[2];
        STRINGS[0] = decode("");
        STRINGS[1] = decode("");
    }
    public static int updateCount;
}
