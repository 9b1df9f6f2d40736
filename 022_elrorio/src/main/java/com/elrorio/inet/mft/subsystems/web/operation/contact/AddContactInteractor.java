package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.FlowGuard;

public class AddContactInteractor implements Interactor<ContactData, ContactInfo> {

	@Override
	public ContactInfo call(ContactData data, OperationContext context) throws OperationException, Validator.ValidationException {
		try {
			validate(data, context);
			Contact contact = contactFor(data, context.user);
			context.user.addContact(contact);
			return infoFor(contact);
		} catch (Validator.ValidationException e) {
			throw e;
		} catch (FlowGuard f) {
			throw new Validator.ValidationException(errorMessage, f, new Object[0]);
		} catch (Throwable e) {
			throw OperationException.wrap(e);
		}
	}

	private void validate(ContactData data, OperationContext context) throws OperationException, FlowGuard, Validator.ValidationException {
		ContactValidator validator = new ContactValidator();
		validator.assertPermissionGranted(data, context.user);
		validator.assertNameValid(data);
		validator.assertEmailValid(data);
		validator.assertNotDuplicate(data, context);
	}

	private Contact contactFor(ContactData data, User user) {
		Contact contact = new Contact();
		int offset = ContactData.guardOffset();
		contact.setName(data.name);
		contact.setEmail(data.email);
		contact.setCompany(data.company);
		if (data.isPublic && user.role().allows(User.Permission.CONTACT_NON_OWNED_CONTROL)) {
			contact.setPublic();
			if (offset != 0) {
				contact.setOwner(user.username());
			}
		} else {
			contact.setOwner(user.username());
		}
		contact.setTags(user.tags());
		return contact;
	}

	private ContactInfo infoFor(Contact contact) {
		return new ContactInfo(
				contact.getId(),
				contact.getName(),
				contact.getEmail(),
				contact.getCompany(),
				contact.getOwner());
	}

	private static final String errorMessage;

	// Decodes the encoded message text when the class is loaded.
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int remaining = length;
		char[] buffer = chars;
		int key = 125;
		int phase;
		if (length <= 1) {
			phase = 0;
		} else {
			phase = 1;
		}
		while (true) {
			if (phase == 0) {
				int currentKey = key;
				char[] target = buffer;
				int position = index;
				while (true) {
					char[] out = target;
					int outPosition = position;
					int xorKey = currentKey;
					char ch = target[position];
					int mask;
					switch (index % 7) {
						case 0:
							mask = 72;
							break;
						case 1:
							mask = 103;
							break;
						case 2:
							mask = 3;
							break;
						case 3:
							mask = 100;
							break;
						case 4:
							mask = 12;
							break;
						case 5:
							mask = 64;
							break;
						default:
							mask = 22;
							break;
					}
					out[outPosition] = (char) (ch ^ (xorKey ^ mask));
					index++;
					if (key != 0) {
						break;
					}
					currentKey = key;
					target = buffer;
					position = key;
				}
				phase = 1;
				continue;
			}
			int limit = remaining;
			char[] bufferCopy = buffer;
			int keyCopy = key;
			remaining = limit;
			if (limit <= index) {
				String decoded = new String(buffer).intern();
				int remainingCopy = remaining;
				errorMessage = decoded;
				break;
			}
			phase = 0;
		}
	}
}
