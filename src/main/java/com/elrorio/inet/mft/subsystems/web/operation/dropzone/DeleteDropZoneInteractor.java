package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class DeleteDropZoneInteractor implements Interactor<DropZoneData, Void> {

    private static final String validationMessage;

    @Override
    public Void call(DropZoneData parameters, OperationContext context) throws OperationException,
            Validator.ValidationException {

        try {
            validate(parameters, context);

            context.user.deleteDropZone(parameters.name);

        } catch (Validator.ValidationException e) {
            throw e;
        } catch (OperationException e) {
            throw new Validator.ValidationException(validationMessage, e);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }

        return null;
    }

    private void validate(DropZoneData parameters, OperationContext context) throws OperationException,
            Validator.ValidationException {

        DropZoneValidator validator = new DropZoneValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertValidName(parameters);
        validator.assertManagedItem(parameters, context.user);
    }

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int key = 32;
        // Strings of at most one character are decoded before the length is checked
        boolean decodeNext = length <= 1;
        while (true) {
            if (decodeNext) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 60;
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
