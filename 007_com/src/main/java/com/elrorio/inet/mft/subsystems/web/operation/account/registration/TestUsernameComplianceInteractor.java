package com.elrorio.inet.mft.subsystems.web.operation.account.registration;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.TestResult;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.util.Parameters;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TestUsernameComplianceInteractor implements Interactor<SelfRegistrationData, TestResult> {

    private final Resources resources;
    private final Logger logger;
    private static final String loggerName;

    static {
        // Decodes the encoded constant: each char is XORed with 65 and a key cycling over seven values.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 51;
                    break;
                case 4:
                    key = 55;
                    break;
                case 5:
                    key = 58;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (65 ^ key));
            index++;
        } while (index < length);
        loggerName = new String(chars).intern();
    }

    public TestUsernameComplianceInteractor(final Resources resources) {
        Parameters.assertNotNull(resources);
        this.resources = resources;
        this.logger = Logger.getLogger(loggerName);
    }

    @Override
    public TestResult call(final SelfRegistrationData request, final OperationContext context) {
        try {
            validate(request, context);
            return TestResult.success();
        } catch (final Validator.ValidationException e) {
            return TestResult.error(resources.getString(e.getErrorKey(), e.getErrorArguments()));
        } catch (final Throwable error) {
            logError(error.getMessage());
            return TestResult.success();
        }
    }

    private void validate(final SelfRegistrationData request, final OperationContext context) throws Exception {
        final SelfRegistrationValidator validator = new SelfRegistrationValidator();
        validator.assertTermsAgreed(request);
        validator.assertNameValid(request);
        validator.assertLoginValid(request, context);
        validator.assertEmailValid(request);
    }

    private void logError(final String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message);
        }
    }
}
