package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.subsystems.ZoneUris;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.net.URI;

public class AddDropZoneInteractor implements Interactor<DropZoneData, DropZoneInfo> {

    private final URI baseUri;

    private static final String validationFailureMessage = "".intern();

    public AddDropZoneInteractor(URI baseUri) {
        this.baseUri = baseUri;
    }

    @Override
    public DropZoneInfo call(DropZoneData data, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(data, context);
            DropZoneDescriptor descriptor = descriptorFor(data, context.user);
            context.user.addDropZone(descriptor);
            return DropZoneInfo.infoOf(descriptor, baseUri);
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
        validator.assertQuotaNotExceeded(context.user);
        validator.assertValidName(data);
        validator.assertNotExists(data, context.user);
        validator.assertValidAccount(data, context.user);
        validator.assertValidPath(data);
        validator.assertValidUrlBranding(data, context.user);
    }

    private DropZoneDescriptor descriptorFor(DropZoneData data, User user) {
        DropZoneDescriptor descriptor = new DropZoneDescriptor(data.name, data.account, data.path,
                data.createDirectoryIfNotExists, data.overwriteFileIfExists, data.theme,
                user.username(), user.tags());
        descriptor.setUri(ZoneUris.uriFor(user.domainName(), descriptor.getZoneName()));
        return descriptor;
    }

}
