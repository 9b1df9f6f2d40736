package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.Parameters;

public class AddContactInteractor implements Interactor<ContactData, ContactInfo> {

	private static final String validationMessage;
	static {
		// decodes the stored message
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 113;
				break;
			case 1:
				mask = 109;
				break;
			case 2:
				mask = 30;
				break;
			case 3:
				mask = 100;
				break;
			case 4:
				mask = 78;
				break;
			case 5:
				mask = 107;
				break;
			default:
				mask = 26;
				break;
			}
			chars[index] = (char) (chars[index] ^ (105 ^ mask));
			index++;
		} while (index < chars.length);
		validationMessage = new String(chars).intern();
	}

	@Override
    public ContactInfo call(ContactData data, OperationContext context) throws OperationException, Validator.ValidationException {
		try {
            validate(data, context);
            Contact contact = contactFor(data, context.user);
			context.user.addContact(contact);

			return infoFor(contact);
		} catch (Validator.ValidationException e) {
			throw e;
		} catch (Throwable e) {
			throw new Validator.ValidationException(validationMessage, e, new Object[0]);
		}
	}

    private void validate(ContactData data, OperationContext context) throws OperationException, Validator.ValidationException {
        ContactValidator validator = new ContactValidator();
        validator.assertPermissionGranted(data, context.user);
        validator.assertNameValid(data);
        validator.assertEmailValid(data);
        validator.assertCompanyValid(data);
        validator.assertNotDuplicate(data, context);
    }

    private Contact contactFor(ContactData data, User user) {
        Contact contact = new Contact();
        contact.setName(data.name);
        Parameters[] params = ContactData.getParameters();
        contact.setEmail(data.email);
        contact.setCompany(data.company);

        if (data.isPublic && user.role().allows(User.Permission.CONTACT_NON_OWNED_CONTROL)) {
            contact.setPublic();
            if (params != null) {
                contact.setOwner(user.username());
            }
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
