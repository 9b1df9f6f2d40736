package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.util.Parameters;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class TestRegularExpressionInteractor implements Interactor<String,TestResult> {

    private final Resources resources;

    public TestRegularExpressionInteractor(Resources resources) {
        Parameters.assertNotNull(resources);
        this.resources = resources;
    }

    @Override
    public TestResult call(String expression, OperationContext context) throws OperationException {
        try {
            validate(expression);
            return TestResult.success();
        } catch (Validator.ValidationException e) {
            return TestResult.error(resources.getString(e.getErrorKey(), e.getErrorArguments()));
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(String expression) throws Validator.ValidationException {
        Validator.Util.assertStringValid(expression, lookupStrings[1]);
        try {
            Pattern.compile(expression);
        } catch (PatternSyntaxException e) {
            throw new Validator.ValidationException(lookupStrings[0], e.getMessage());
        }
    }

    private static final String[] lookupStrings;
    // decodes the encrypted string table
    static {
        String[] strings = new String[2];
        int ix = 0;

        String s = "";
        int i = -1, l = s.length();
        char c = 25;
        do {
            char[] chars = s.substring(++i, i + c).toCharArray();
            int k = 0;
            do {
                chars[k] = (char) (chars[k] ^ (111 ^ (k % 7 == 0 ? 94 : k % 7 == 1 ? 60 : k % 7 == 2 ? 86 : k % 7 == 3 ? 18 : k % 7 == 4 ? 8 : k % 7 == 5 ? 10 : 96)));
                ++k;
            } while (k < chars.length);
            strings[ix++] = (new String(chars)).intern();
            i += c;
            if (i < l) {
                c = s.charAt(i);
                continue;
            }
            break;
        } while (true);
        lookupStrings = strings;
    }

}
