package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.UtilException;

public class DeleteContactInteractor implements Interactor<String, Void> {

    @Override
    public Void call(String contactId, OperationContext ctx) throws OperationException, Validator.ValidationException {
        try {
            validate(contactId, ctx);
            ctx.user.deleteContact(contactId);
            return null;
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String contactId, OperationContext ctx)
            throws OperationException, UtilException, Validator.ValidationException {
        ContactValidator contactValidator = new ContactValidator();
        contactValidator.assertManagedContact(contactId, ctx.user);
    }
}
