package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.subsystems.ZoneUris;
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
    public DropZoneData call(String zone, OperationContext context)
        throws OperationException, Validator.ValidationException
    {
        try {
            validate(zone, context);

            final DropZoneDescriptor dropZone = context.user.dropZoneFor(zone);

            return createData(dropZone, context.user.domainName());
        } catch (Validator.ValidationException ve) {
            throw ve;
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(String zone, OperationContext context)
        throws OperationException, Validator.ValidationException
    {
        DropZoneValidator validator = new DropZoneValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertManagedItem(zone, context.user);
    }

    private DropZoneData createData(DropZoneDescriptor dropZone, String domain) {
        DropZoneData data = new DropZoneData();
        data.name = dropZone.getZoneName();
        data.account = dropZone.getAccountName();
        data.path = dropZone.getVirtualZoneDirectory();
        data.createDirectoryIfNotExists = dropZone.isCreateDirectoryIfNotExists();
        data.overwriteFileIfExists = dropZone.isOverwriteFileIfExists();
        data.theme = dropZone.getUrlBrandingName();
        data.owner = dropZone.getOwner();
        data.uri = zoneUriFor(dropZone, domain).toASCIIString();
        data.version = dropZone.getVersion();

        return data;
    }

    private URI zoneUriFor(DropZoneDescriptor dropZone, String domain) {
        URI uri = dropZone.getUri() != null
            ? dropZone.getUri()
            : ZoneUris.uriFor(domain, dropZone.getZoneName());

        return baseUri != null
            ? baseUri.resolve(uri)
            : uri;
    }
}
