package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.mft.Contact;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class GetContactInteractor implements Interactor<String, ContactData> {

    @Override
    public ContactData call(String name, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(name, context);
            return dataOf(context.user.contactFor(name));
        } catch (Validator.ValidationException ve) {
            throw ve;
        } catch (Throwable th) {
            throw OperationException.wrap(th);
        }
    }

    private void validate(String contactId, OperationContext context) throws OperationException, Validator.ValidationException {
        new ContactValidator().assertManagedContact(contactId, context.user);
    }

    private ContactData dataOf(Contact contact) {
        ContactData data = new ContactData();
        data.id = contact.getId();
        data.name = contact.getName();
        data.email = contact.getEmail();
        data.company = contact.getCompany();
        data.owner = contact.getOwner();
        data.isPublic = contact.isPublic();
        data.version = contact.getVersion();
        return data;
    }

}
