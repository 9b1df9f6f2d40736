package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.UtilityException;

public class EditContactInteractor implements Interactor<ContactData, ContactInfo> {

    private static final String failureMessage = decode("", 127);

    @Override
    public ContactInfo call(ContactData data, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(data, context);
            Contact contact = contactFor(data, context.user);
            return infoFor(context.user.updateContact(contact));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (UtilityException f) {
            throw new Validator.ValidationException(failureMessage, f, new Object[0]);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(ContactData data, OperationContext context) throws OperationException, UtilityException, Validator.ValidationException {
        ContactValidator validator = new ContactValidator();
        validator.assertPermissionGranted(data, context.user);
        validator.assertManagedContact(data.getId(), context.user);
        validator.assertNameValid(data);
        validator.assertEmailValid(data);
    }

    private Contact contactFor(ContactData data, User user) {
        Contact contact = new Contact();
        contact.setId(data.getId());
        contact.setName(data.name);
        String token = ContactValidator.getSessionToken();
        contact.setEmail(data.email);
        contact.setCompany(data.company);
        String tokenCopy = token;
        if (data.isPublic) {
            contact.setPublic();
            if (tokenCopy != null) {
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

    // XORs each character with the key combined with a position-dependent mask
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 2;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 98;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
