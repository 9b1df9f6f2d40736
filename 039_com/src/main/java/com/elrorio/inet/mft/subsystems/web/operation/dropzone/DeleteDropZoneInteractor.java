package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class DeleteDropZoneInteractor implements Interactor<DropZoneData, Void> {

    private static final String validationFailureMessage = "".intern();

    @Override
    public Void call(DropZoneData data, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(data, context);
            context.user.deleteDropZone(data.name);
            return null;
        } catch (Validator.ValidationException vx) {
            throw vx;
        } catch (OperationException ox) {
            throw new Validator.ValidationException(validationFailureMessage, ox, new Object[0]);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(DropZoneData data, OperationContext context) throws OperationException, Validator.ValidationException {
        DropZoneValidator validator = new DropZoneValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertValidName(data);
        validator.assertManagedItem(data, context.user);
    }

}
