package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class DeleteDropZoneInteractor implements Interactor<DropZoneData, Void> {

    @Override
    public Void call(DropZoneData rq, OperationContext ctx) throws OperationException, Validator.ValidationException {
        try {
            validate(rq, ctx);
            ctx.user.deleteDropZone(rq.name);
            return null;
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (OperationException e) {
            throw new Validator.ValidationException(errorMessage, e);
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(DropZoneData rq, OperationContext ctx) throws OperationException, Validator.ValidationException {
        DropZoneValidator validator = new DropZoneValidator();
        validator.assertPermissionGranted(ctx.user);
        validator.assertValidName(rq);
        validator.assertManagedItem(rq, ctx.user);
    }

    private static final String errorMessage = decrypt("");

    // XOR-decodes an obfuscated message literal, one character at a time
    private static String decrypt(String encoded) {
        int[] masks = {8, 105, 39, 109, 96, 57, 29};
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (97 ^ masks[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
