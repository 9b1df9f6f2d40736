package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.WrappedException;

public class DeleteContactInteractor implements Interactor<String, Void> {

    @Override
    public Void call(String name, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(name, context);
            context.user.deleteContact(name);
        } catch (Validator.ValidationException ve) {
            throw ve;
        } catch (Throwable th) {
            throw OperationException.wrap(th);
        }
        return null;
    }

    private void validate(String contactId, OperationContext context) throws OperationException, WrappedException, Validator.ValidationException {
        new ContactValidator().assertManagedContact(contactId, context.user);
    }

}
