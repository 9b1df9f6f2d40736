package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class GetFileShareSummaryInteractor implements Interactor<String, FileShareSummary> {

    private static final String validationLabel;

    static {
        // Decodes the encoded label text
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 7;
                    break;
                case 4:
                    mask = 115;
                    break;
                case 5:
                    mask = 30;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (37 ^ mask));
            index++;
        } while (index < chars.length);
        validationLabel = new String(chars).intern();
    }

    @Override
    public FileShareSummary call(String fileShareId, OperationContext operationContext) throws OperationException, Validator.ValidationException {
        try {
            validate(fileShareId);
            return FileShareSummary.valueOf(operationContext.user.fileShareFor(fileShareId));
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String fileShareId) throws OperationException, Validator.ValidationException {
        Validator.Util.assertStringValid(fileShareId, validationLabel);
    }

}
