package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.PasswordValidator;
import com.elrorio.util.Clock2;
import com.elrorio.util.TextUtil;

import java.net.URI;

public class AddDropZoneInteractor implements Interactor<DropZoneData, DropZoneInfo> {

    private final URI baseUri;
    private static final String validationMessage;

    public AddDropZoneInteractor(URI baseUri) {
        this.baseUri = baseUri;
    }

    @Override
    public DropZoneInfo call(DropZoneData parameters, OperationContext context)
            throws OperationException, Validator.ValidationException {

        try {
            validate(parameters, context);

            DropZoneDescriptor dropZone = descriptorFor(parameters, context.user);
            context.user.addDropZone(dropZone);

            return DropZoneInfo.infoOf(dropZone, baseUri);

        } catch (Validator.ValidationException e) {
            throw e;
        } catch (OperationException e) {
            throw new Validator.ValidationException(validationMessage, e);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(DropZoneData parameters, OperationContext context) throws OperationException,
            Validator.ValidationException {

        DropZoneValidator validator = new DropZoneValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertQuotaNotExceeded(context.user);
        validator.assertValidName(parameters);
        validator.assertNotExists(parameters, context.user);
        validator.assertValidAccount(parameters, context.user);
        validator.assertValidPath(parameters);
        validator.assertValidUrlBranding(parameters, context.user);

        if (TextUtil.isNotBlank(parameters.password)) {
            new PasswordValidator().assertPasswordCompliant(parameters.password, context.user.domainName(), context);
        }
    }

    private DropZoneDescriptor descriptorFor(DropZoneData parameters, User user) throws OperationException {

        DropZoneDescriptor dropZone = new DropZoneDescriptor(parameters.name, parameters.account, parameters.path,
                parameters.password.toCharArray(), parameters.createDirectoryIfNotExists,
                parameters.overwriteFileIfExists, parameters.theme, user.username(), user.tags(),
                Clock2.currentTime(), 0);
        dropZone.setUri(user.resolveDropZoneUri(dropZone.getZoneName()));

        return dropZone;
    }

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int key = 67;
        // Strings of at most one character are decoded before the length is checked
        boolean decodeNext = length <= 1;
        while (true) {
            if (decodeNext) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 114;
                        break;
                    case 3:
                        mask = 114;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }
            if (length <= index) {
                break;
            }
            decodeNext = true;
        }
        validationMessage = new String(chars).intern();
    }
}
