package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.net.URI;

public class GetDropZoneInteractor implements Interactor<String, DropZoneData> {

    private final URI baseUri;

    public GetDropZoneInteractor(URI baseUri) {
        this.baseUri = baseUri;
    }

    @Override
    public DropZoneData call(String parameters, OperationContext context) throws OperationException,
            Validator.ValidationException {

        try {
            validate(parameters, context);

            DropZoneDescriptor dropZone = context.user.dropZoneFor(parameters);

            return createData(dropZone, context);

        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String zoneName, OperationContext context) throws OperationException,
            Validator.ValidationException {

        DropZoneValidator validator = new DropZoneValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertManagedItem(zoneName, context.user);
    }

    private DropZoneData createData(DropZoneDescriptor dropZone, OperationContext context) throws OperationException {

        DropZoneData data = new DropZoneData();

        data.name = dropZone.getZoneName();
        data.account = dropZone.getAccountName();
        data.path = dropZone.getVirtualZoneDirectory();
        data.createDirectoryIfNotExists = dropZone.isCreateDirectoryIfNotExists();
        data.overwriteFileIfExists = dropZone.isOverwriteFileIfExists();
        data.theme = dropZone.getUrlBrandingName();
        data.owner = dropZone.getOwner();
        data.uri = zoneUriFor(dropZone, context).toASCIIString();
        data.version = dropZone.getVersion();

        return data;
    }

    private URI zoneUriFor(DropZoneDescriptor dropZone, OperationContext context) throws OperationException {

        URI uri = dropZone.getUri() != null
                ? dropZone.getUri()
                : context.user.resolveDropZoneUri(dropZone.getZoneName());

        return baseUri != null ? baseUri.resolve(uri) : uri;
    }
}
