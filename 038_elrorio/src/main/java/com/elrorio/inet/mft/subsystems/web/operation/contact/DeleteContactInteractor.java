package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.UtilityException;

public class DeleteContactInteractor implements Interactor<String, Void> {

    @Override
    public Void call(String id, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(id, context);
            context.user.deleteContact(id);
            return null;
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String id, OperationContext context) throws OperationException, UtilityException, Validator.ValidationException {
        ContactValidator validator = new ContactValidator();
        validator.assertManagedContact(id, context.user);
    }
}
