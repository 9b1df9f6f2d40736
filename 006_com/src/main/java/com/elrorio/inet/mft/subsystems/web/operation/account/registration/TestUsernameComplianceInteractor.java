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

    // Decodes the logger name when the class is loaded.
    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 48;
                    break;
                default:
                    mask = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (87 ^ mask));
        }
        loggerName = new String(chars).intern();
    }

    public TestUsernameComplianceInteractor(Resources resources) {
        Parameters.assertNotNull(resources);
        this.resources = resources;
        logger = Logger.getLogger(loggerName);
    }

    @Override
    public TestResult call(SelfRegistrationData data, OperationContext context) {
        try {
            validate(data, context);
            return TestResult.success();
        } catch (Validator.ValidationException e) {
            return TestResult.error(resources.getString(e.getErrorKey(), e.getErrorArguments()));
        } catch (Throwable e) {
            logError(e.getMessage());
            return TestResult.success();
        }
    }

    private void validate(SelfRegistrationData data, OperationContext context) throws Exception {
        SelfRegistrationValidator validator = new SelfRegistrationValidator();
        validator.assertTermsAgreed(data);
        validator.assertNameValid(data);
        validator.assertLoginValid(data, context);
        validator.assertEmailValid(data);
    }

    private void logError(String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message);
        }
    }
}
