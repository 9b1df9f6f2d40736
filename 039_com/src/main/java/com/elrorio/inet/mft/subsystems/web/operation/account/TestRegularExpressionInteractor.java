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
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0019';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 50;
                        break;
                    case 1:
                        key = 71;
                        break;
                    case 2:
                        key = 89;
                        break;
                    case 3:
                        key = 109;
                        break;
                    case 4:
                        key = 99;
                        break;
                    case 5:
                        key = 61;
                        break;
                    default:
                        key = 76;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (77 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public TestRegularExpressionInteractor(Resources resources) {
        Parameters.assertNotNull(resources);
        this.resources = resources;
    }

    @Override
    public TestResult call(String s, OperationContext context) throws OperationException {
        try {
            validate(s);
            return TestResult.success();
        } catch (Validator.ValidationException e) {
            return TestResult.error(resources.getString(e.getErrorKey(), e.getErrorArguments()));
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String s) throws Validator.ValidationException {
        Validator.Util.assertStringValid(s, strings[0]);
        try {
            Pattern.compile(s);
        } catch (PatternSyntaxException e) {
            throw new Validator.ValidationException(strings[1], e.getMessage());
        }
    }

}
