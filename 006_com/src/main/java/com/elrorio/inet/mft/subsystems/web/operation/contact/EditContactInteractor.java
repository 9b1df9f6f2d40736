package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.Parameters;

public class EditContactInteractor implements Interactor<ContactData, ContactInfo> {

    private static final String errorKey;

    // Unmasks the XOR-encoded error key.
    static {
        int[] masks = {84, 118, 53, 38, 4, 96, 127};
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (76 ^ masks[i % 7]));
        }
        errorKey = new String(chars).intern();
    }

    @Override
    public ContactInfo call(ContactData contact, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(contact, context);
            Contact user = contactFor(contact, context.user);
            return infoFor(context.user.updateContact(user));
        } catch (Validator.ValidationException ve) {
            throw ve;
        } catch (Throwable th) {
            throw new Validator.ValidationException(errorKey, th, new Object[0]);
        }
    }

    private void validate(ContactData contact, OperationContext context) throws OperationException, Validator.ValidationException {
        ContactValidator validator = new ContactValidator();
        validator.assertPermissionGranted(contact, context.user);
        validator.assertManagedContact(contact.id, context.user);
        validator.assertNameValid(contact);
        validator.assertEmailValid(contact);
        validator.assertCompanyValid(contact);
    }

    private Contact contactFor(ContactData data, User user) {
        Contact contact = new Contact();
        contact.setId(data.id);
        Parameters[] parameters = ContactData.getParameters();
        contact.setName(data.name);
        contact.setEmail(data.email);
        contact.setCompany(data.company);
        if (data.isPublic) {
            contact.setPublic();
            if (parameters != null) {
                contact.setOwner(user.username());
            }
        } else {
            contact.setOwner(user.username());
        }
        contact.setVersion(data.version);
        contact.setTags(user.tags());
        return contact;
    }

    private ContactInfo infoFor(Contact contact) {
        return new ContactInfo(contact.getId(), contact.getName(), contact.getEmail(), contact.getCompany(), contact.getOwner());
    }

}
