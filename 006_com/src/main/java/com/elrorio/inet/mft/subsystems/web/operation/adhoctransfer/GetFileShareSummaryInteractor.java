package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class GetFileShareSummaryInteractor implements Interactor<String, FileShareSummary> {

    @SuppressWarnings("nls")
    private static final String parameterName = decode("");

    @Override
    public FileShareSummary call(String parameter, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(parameter);
            return FileShareSummary.valueOf(context.user.fileShareFor(parameter));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String parameter) throws OperationException, Validator.ValidationException {
        Validator.Util.assertStringValid(parameter, parameterName);
    }

    // Reverses the XOR encoding of the string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int[] keys = {22, 73, 123, 72, 113, 11, 104};
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (32 ^ keys[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
