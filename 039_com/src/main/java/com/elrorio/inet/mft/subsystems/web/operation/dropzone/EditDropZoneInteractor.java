package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.subsystems.ZoneUris;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.net.URI;

public class EditDropZoneInteractor implements Interactor<DropZoneData, DropZoneInfo> {
    private final URI baseUri;

    private static final String errorMessage;
    static {
        char[] chars = "".toCharArray();
        int size = chars.length;
        for (int i = 0, n = size; i < n; i++) {
            chars[i] = (char) (chars[i] ^ (26 ^ (char) (i % 7 != 0 ? i % 7 == 1 ? 55 : i % 7 == 2 ? 60 : i % 7 == 3 ? 14 : i % 7 == 4 ? 9 : i % 7 == 5 ? 41 : 17 : 83)));
        }
        errorMessage =  new String(chars).intern();
    }

    public EditDropZoneInteractor(URI baseUri) {
        this.baseUri = baseUri;
    }

    @Override
    public DropZoneInfo call(DropZoneData data, OperationContext context)
        throws OperationException, Validator.ValidationException
    {
        try {
            validate(data, context);

            return DropZoneInfo.infoOf(context.user.updateDropZone(dropZoneFor(data, context.user)), baseUri);
        } catch (Validator.ValidationException ve) {
            throw ve;
        } catch (OperationException oe) {
            throw new Validator.ValidationException(errorMessage, oe);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }
    }

    private void validate(DropZoneData data, OperationContext context)
        throws OperationException, Validator.ValidationException
    {
        DropZoneValidator validator = new DropZoneValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertManagedItem(data, context.user);
        validator.assertValidName(data);
        validator.assertValidAccount(data, context.user);
        validator.assertValidPath(data);
        validator.assertValidUrlBranding(data, context.user);
    }

    private DropZoneDescriptor dropZoneFor(DropZoneData data, User user) {
        DropZoneDescriptor dropZone = new DropZoneDescriptor(
            data.name,
            data.account,
            data.path,
            data.createDirectoryIfNotExists,
            data.overwriteFileIfExists,
            data.theme != null && !data.theme.isEmpty() ? data.theme : null,
            user.username(),
            user.tags()
        );
        dropZone.setUri(ZoneUris.uriFor(user.domainName(), dropZone.getZoneName()));
        dropZone.setVersion(data.version);

        return dropZone;
    }
}
