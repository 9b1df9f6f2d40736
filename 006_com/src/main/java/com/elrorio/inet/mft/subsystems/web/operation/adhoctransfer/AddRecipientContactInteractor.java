package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.contact.AddContactInteractor;
import com.elrorio.inet.mft.subsystems.web.operation.contact.ContactData;
import com.elrorio.inet.mft.subsystems.web.operation.contact.ContactInfo;

public class AddRecipientContactInteractor implements Interactor<ContactData, RecipientInfo> {

    @Override
    public RecipientInfo call(ContactData contactData, OperationContext context)
            throws OperationException, Validator.ValidationException {
        try {
            ContactInfo contactInfo = new AddContactInteractor().call(contactData, context);
            return RecipientInfo.Contact.of(context.user.contactFor(contactInfo.id));
        } catch (Validator.ValidationException validationException) {
            throw validationException;
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }
}
