package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.UtilException;

public class AddContactInteractor implements Interactor<ContactData, ContactInfo> {

    private static final String invalidContactMessage = decode("", 75);

    // Message strings are stored XOR-encoded and decoded once at class load.
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 77;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @Override
    public ContactInfo call(ContactData contactData, OperationContext ctx) throws OperationException, Validator.ValidationException {
        try {
            validate(contactData, ctx);
            Contact contact = contactFor(contactData, ctx.user);
            ctx.user.addContact(contact);
            return infoFor(contact);
        }  catch (Validator.ValidationException e) {
            throw e;
        }  catch (UtilException e) {
            throw new Validator.ValidationException(invalidContactMessage, e, new Object[0]);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(ContactData contactData, OperationContext ctx)
            throws OperationException, UtilException, Validator.ValidationException {
        ContactValidator contactValidator = new ContactValidator();
        contactValidator.assertPermissionGranted(contactData, ctx.user);
        contactValidator.assertNameValid(contactData);
        contactValidator.assertEmailValid(contactData);
        contactValidator.assertNotDuplicate(contactData, ctx);
    }

    private Contact contactFor(ContactData contactData, User user) {
        Contact contact = new Contact();

        contact.setName(contactData.name);
        contact.setEmail(contactData.email);
        contact.setCompany(contactData.company);

        if (contactData.isPublic && user.role().allows(User.Permission.CONTACT_NON_OWNED_CONTROL)) {
            contact.setPublic();
        } else {
            contact.setOwner(user.username());
        }

        contact.setTags(user.tags());

        return contact;
    }

    private ContactInfo infoFor(Contact contact) {
        return new ContactInfo(contact.getId(), contact.getName(), contact.getEmail(), contact.getCompany(), contact.getOwner());
    }
}
