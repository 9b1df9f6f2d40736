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

    private final Resources resources;
    private static final String[] STRINGS;

    static {
        // decodes the packed string table
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0019';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (1 ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        STRINGS = decoded;
    }

    public TestRegularExpressionInteractor(Resources resources) {
        Parameters.assertNotNull(resources);

        this.resources = resources;
    }

    @Override
    public TestResult call(String op, OperationContext parameter) throws OperationException {
        try {
            validate(op);
            return TestResult.success();
        } catch (Validator.ValidationException e) {
            return TestResult.error(resources.getString(e.getErrorKey(), e.getErrorArguments()));
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String regularExpression) throws Validator.ValidationException {
        Validator.Util.assertStringValid(regularExpression, STRINGS[1]);

        try {
            Pattern.compile(regularExpression);
        } catch (PatternSyntaxException e) {
            throw new Validator.ValidationException(STRINGS[0], e.getMessage());
        }
    }

}
