package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.net.URI;

public class GetDropZoneUriInteractor implements Interactor<DropZoneData, URI> {

    private final boolean owned;
    private final URI baseUri;

    public GetDropZoneUriInteractor(boolean owned, URI baseUri) {
        this.owned = owned;
        this.baseUri = baseUri;
    }

    @Override
    public URI call(DropZoneData data, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(data, context);
            URI uri = context.user.resolveDropZoneUri(data.name);
            return baseUri == null ? uri : baseUri.resolve(uri);
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (OperationException e) {
            throw new Validator.ValidationException(errorMessageKey, e, new Object[0]);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(DropZoneData data, OperationContext context) throws OperationException, Validator.ValidationException {
        DropZoneValidator dropZoneValidator = new DropZoneValidator();
        dropZoneValidator.assertValidName(data);
        if (owned) {
            dropZoneValidator.assertPermissionGranted(context.user);
            dropZoneValidator.assertManagedItem(data, context.user);
        }
    }

    private static final String errorMessageKey = "";
}
