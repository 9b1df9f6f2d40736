/*
 * Handles an edit request for a contact: it validates the submitted data against the current user,
 * builds a Contact from it, hands that to the user's updateContact, and returns a ContactInfo
 * built from the contact that call returns. ValidationExceptions pass through unchanged, a
 * WrappedException raised anywhere in the try block becomes a ValidationException, and any other
 * Throwable is wrapped as an OperationException.
 */
package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.WrappedException;

public class EditContactInteractor implements Interactor<ContactData, ContactInfo> {

    private static final String validationFailureMessage = "".intern();

    @Override
    public ContactInfo call(ContactData data, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            // Validation runs first, so no Contact is built or updated once any check throws.
            validate(data, context);
            Contact contact = contactFor(data, context.user);
            return infoFor(context.user.updateContact(contact));
        } catch (Validator.ValidationException vx) {
            throw vx;
        } catch (WrappedException wx) {
            // The WrappedException is kept as the cause, with an empty argument array.
            throw new Validator.ValidationException(validationFailureMessage, wx, new Object[0]);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    /**
     * The checks run in order: permission, managed contact by id, name, email; the first one that
     * throws stops the rest.
     */
    private void validate(ContactData data, OperationContext context) throws OperationException, WrappedException, Validator.ValidationException {
        ContactValidator validator = new ContactValidator();
        validator.assertPermissionGranted(data, context.user);
        validator.assertManagedContact(data.id, context.user);
        validator.assertNameValid(data);
        validator.assertEmailValid(data);
    }

    private Contact contactFor(ContactData data, User user) {
        Contact contact = new Contact();
        String[] strings = ContactData.getCachedStrings();
        contact.setId(data.id);
        contact.setName(data.name);
        contact.setEmail(data.email);
        contact.setCompany(data.company);
        if (data.isPublic) {
            contact.setPublic();
            if (strings != null) {
                contact.setOwner(user.username());
            }
        }
        else {
            // A non-public contact is always owned by the editing user.
            contact.setOwner(user.username());
        }
        contact.setVersion(data.version);
        // Tags come from the user, not from the submitted data.
        contact.setTags(user.tags());
        return contact;
    }

    private ContactInfo infoFor(Contact contact) {
        return new ContactInfo(contact.getId(), contact.getName(), contact.getEmail(), contact.getCompany(), contact.getOwner());
    }

}
