package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.util.Parameters;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TestRegularExpressionInteractor implements Interactor<String, TestResult> {

    private static final String[] validationKeys;
    private final Resources resources;

    public TestRegularExpressionInteractor(Resources resources) {
        Parameters.assertNotNull(resources);
        this.resources = resources;
    }

    @Override
    public TestResult call(String regularExpression, OperationContext context) throws OperationException {
        try {
            validate(regularExpression);
            return TestResult.success();
        } catch (Validator.ValidationException e) {
            return TestResult.error(resources.getString(e.getErrorKey(), e.getErrorArguments()));
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String regularExpression) throws Validator.ValidationException {
        Validator.Util.assertStringValid(regularExpression, validationKeys[0]);
        try {
            Pattern.compile(regularExpression);
        } catch (PatternSyntaxException e) {
            throw new Validator.ValidationException(validationKeys[1], e.getMessage());
        }
    }

    // Decodes the packed string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0019';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 109;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 47;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (103 ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        validationKeys = decoded;
    }
}
