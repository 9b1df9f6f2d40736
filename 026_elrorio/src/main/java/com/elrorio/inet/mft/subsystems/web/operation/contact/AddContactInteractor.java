package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.ProcessingException;

public class AddContactInteractor implements Interactor<ContactData, ContactInfo> {

    @Override
    public ContactInfo call(ContactData request, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(request, context);

            Contact contact = contactFor(request, context.user);
            context.user.addContact(contact);

            return infoFor(contact);
        }

        catch (Validator.ValidationException e) {
            throw e;
        }

        catch (ProcessingException e) {
            throw new Validator.ValidationException(message, e, new Object[0]);
        }

        catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(ContactData request, OperationContext context) throws OperationException, ProcessingException, Validator.ValidationException {
        ContactValidator validator = new ContactValidator();
        validator.assertPermissionGranted(request, context.user);
        validator.assertNameValid(request);
        validator.assertEmailValid(request);
        validator.assertNotDuplicate(request, context);
    }

    private Contact contactFor(ContactData request, User user) {
        Contact contact = new Contact();
        String[] strings = ContactValidator.getStrings();
        contact.setName(request.name);
        contact.setEmail(request.email);
        contact.setCompany(request.company);

        if (request.isPublic && user.role().allows(User.Permission.CONTACT_NON_OWNED_CONTROL)) {
            contact.setPublic();
            if (strings == null)
                contact.setOwner(user.username());
        }
        else {
            contact.setOwner(user.username());
        }
        contact.setTags(user.tags());
        return contact;
    }

    private ContactInfo infoFor(Contact contact) {
        return new ContactInfo(contact.getId(), contact.getName(), contact.getEmail(), contact.getCompany(), contact.getOwner());
    }

    private static final String message;

    static
    {
        // each character is XOR-ed with the key and a position-dependent value
        char[] buf = "".toCharArray();
        int index = 0;
        do
        {
            buf[index] = (char) (buf[index] ^ (7 ^ (index % 7 == 0 ? 26 : index % 7 == 1 ? 69 : index % 7 == 2 ? 118 : index % 7 == 3 ? 112 : index % 7 == 4 ? 117 : index % 7 == 5 ? 34 : 54)));
            index++;
        }
        while (index < buf.length);
        message = new String(buf).intern();
    }
}
