package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.operation.AdHocTransferSummary;

public class GetTransferInteractor implements Interactor<String, AdHocTransferSummary> {

    @Override
    public AdHocTransferSummary call(String id, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(id, context);
            return context.user.adHocTransferSummary(id);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String id, OperationContext context) throws OperationException, Validator.ValidationException {
        AdHocTransferValidator validator = new AdHocTransferValidator();

        validator.assertServiceEnabled(context);
        validator.assertPermissionGranted(context.user);
        validator.assertManagedTransfer(id, context.user);
    }
}
