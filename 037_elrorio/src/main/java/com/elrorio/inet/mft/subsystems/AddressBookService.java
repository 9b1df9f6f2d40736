package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.AddressBookServiceDescriptor;
import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.DeleteContactRequest;
import com.elrorio.inet.mft.DeleteContactRequestHandler;
import com.elrorio.inet.mft.DomainService;
import com.elrorio.inet.mft.UpdateContactRequest;
import com.elrorio.inet.mft.UpdateContactRequestHandler;
import com.elrorio.inet.mft.events.ContactDeletedEvent;
import com.elrorio.inet.mft.events.ContactUpdatedEvent;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Checks;
import com.elrorio.util.RequestException;
import com.elrorio.util.ServerContext;
import com.elrorio.util.Service;
import com.elrorio.util.StateCounter;

import java.util.logging.Level;

public class AddressBookService extends AbstractService implements UpdateContactRequestHandler, DeleteContactRequestHandler {

    private final DomainService domainService;
    public static boolean dispatching;

    public AddressBookService(String serviceName, ServiceEngine engine, DomainService domainService) {
        super(strings[0], serviceName, engine);
        Checks.notNull(domainService);
        this.domainService = domainService;
    }

    public synchronized void onContactChanged(UpdateContactRequest event, ServerContext context) throws RequestException {
        boolean restart = dispatching;
        try {
            String domainName = event.getDomain();
            AddressBookServiceImpl service = (AddressBookServiceImpl) getService(domainName);
            service.updateContact(event.getContact());
            AddressBookServiceDescriptor updatedDescriptor = new AddressBookServiceDescriptor(service.getContacts());
            updateDescriptor(domainName, updatedDescriptor);
            storeDescriptor(domainName, updatedDescriptor);
            fireContactUpdated(domainName, event.getContact());

        } catch (Exception ex) {
            throw new RequestException(event, ex);
        }
        if (StateCounter.count != 0 ) {
            dispatching = !restart;
        }
    }

    public synchronized void onContactRemoved(DeleteContactRequest event, ServerContext context) throws RequestException {
        boolean restart = dispatching;
        try {
            String domainName = event.getDomain();
            AddressBookServiceImpl service = (AddressBookServiceImpl) getService(domainName);
            service.removeContact(event.getContact());
            AddressBookServiceDescriptor updatedDescriptor = new AddressBookServiceDescriptor(service.getContacts());
            updateDescriptor(domainName, updatedDescriptor);
            storeDescriptor(domainName, updatedDescriptor);
            fireContactDeleted(domainName, event.getContact());
        } catch (Exception ex) {
            throw new RequestException(event, ex);
        }
        if (restart) {
            StateCounter.count++;
        }
    }

    @Override
    protected boolean supports(ServiceDescriptor serviceDescriptor) {
        return AddressBookServiceDescriptor.class == serviceDescriptor.getClass();
    }

    @Override
    protected ServiceDescriptor getDefaultDescriptor() {
        return new AddressBookServiceDescriptor();
    }

    @Override
    protected Service<ServerContext> serviceFor(ServiceDescriptor serviceDescriptor, ServerContext context) throws Exception {
        AddressBookServiceDescriptor addressBookServiceDescriptor = (AddressBookServiceDescriptor) serviceDescriptor;
        return new AddressBookServiceImpl(addressBookServiceDescriptor.getContacts());
    }

    @Override
    protected void attach() {
        super.attach();
        ((ServerContext) context).subscribe(this, UpdateContactRequest.class);
        ((ServerContext) context).subscribe(this, DeleteContactRequest.class);
    }

    @Override
    protected void detach() {
        ((ServerContext) context).unsubscribe(this, UpdateContactRequest.class);
        ((ServerContext) context).unsubscribe(this, DeleteContactRequest.class);
        super.detach();
    }

    private void fireContactUpdated(String domainName, Contact contact) {
        try {
            domainService.domainFor(domainName).fireEvent(new ContactUpdatedEvent(domainName, contact));
        } catch (Exception ex) {
            logWarning(String.format(strings[1], domainName));
        }
    }

    private void fireContactDeleted(String domainName, Contact contact) {
        try {
            domainService.domainFor(domainName).fireEvent(new ContactDeletedEvent(domainName, contact));
        } catch (Exception ex) {
            logWarning(String.format(strings[1], domainName));
        }
    }

    private void logWarning(String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message);
        }
    }

    private static final String[] strings;

    static {
        String[] decrypted_strings = new String[2];
        char[] data = "".toCharArray();
        int key_idx = 0;
        char[] var = data;
        for (int var_idx = 0, var_ct = var.length; var_idx < var_ct; var_idx++) {
            char dec_char = var[var_idx];
            char enc_char;
            switch (key_idx % 5) {
                case 0:
                    enc_char = '}';
                    break;
                case 1:
                    enc_char = '\u0015';
                    break;
                case 2:
                    enc_char = '\u000f';
                    break;
                case 3:
                    enc_char = 'K';
                    break;
                default:
                    enc_char = '.';
            }
            var[var_idx] = (char) (dec_char ^ enc_char);
            key_idx++;
        }
        String decrypted_str = new String(data).intern();
        decrypted_strings[0] = decrypted_str;

        data = "".toCharArray();
        key_idx = 0;
        var = data;
        for (int var_idx = 0, var_ct = var.length; var_idx < var_ct; var_idx++) {
            char dec_char = var[var_idx];
            char enc_char;
            switch (key_idx % 5) {
                case 0:
                    enc_char = '}';
                    break;
                case 1:
                    enc_char = '\u0015';
                    break;
                case 2:
                    enc_char = '\u000f';
                    break;
                case 3:
                    enc_char = 'K';
                    break;
                default:
                    enc_char = '.';
            }
            var[var_idx] = (char) (dec_char ^ enc_char);
            key_idx++;
        }
        decrypted_str = new String(data).intern();
        decrypted_strings[1] = decrypted_str;

        strings = decrypted_strings;
    }

}
