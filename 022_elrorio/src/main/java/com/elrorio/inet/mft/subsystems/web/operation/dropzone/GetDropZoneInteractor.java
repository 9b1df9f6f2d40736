package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.filetransfer.DropZoneDescriptor;
import com.elrorio.inet.mft.subsystems.SubsystemUtils;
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
    public DropZoneData call(String dropZoneName, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(dropZoneName, context);
            DropZoneDescriptor zoneDescriptor = context.user.dropZoneFor(dropZoneName);
            return createData(zoneDescriptor, context.user.domainName());
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String dropZoneName, OperationContext context) throws OperationException, Validator.ValidationException {
        DropZoneValidator validator = new DropZoneValidator();

        validator.assertPermissionGranted(context.user);
        validator.assertManagedItem(dropZoneName, context.user);
    }

    private DropZoneData createData(DropZoneDescriptor descriptor, String domain) {
        DropZoneData data = new DropZoneData();

        data.name = descriptor.getZoneName();
        data.account = descriptor.getAccountName();
        data.path = descriptor.getVirtualZoneDirectory();
        data.createDirectoryIfNotExists = descriptor.isCreateDirectoryIfNotExists();
        data.overwriteFileIfExists = descriptor.isOverwriteFileIfExists();
        data.theme = descriptor.getUrlBrandingName();
        data.owner = descriptor.getOwner();
        data.uri = zoneUriFor(descriptor, domain).toASCIIString();
        data.version = descriptor.getVersion();

        return data;
    }

    private URI zoneUriFor(DropZoneDescriptor descriptor, String domain) {
        URI uri = descriptor.getUri() != null ? descriptor.getUri() : SubsystemUtils.dropZoneUriFor(domain, descriptor.getZoneName());
        return (baseUri != null) ? baseUri.resolve(uri) : uri;
    }
}
