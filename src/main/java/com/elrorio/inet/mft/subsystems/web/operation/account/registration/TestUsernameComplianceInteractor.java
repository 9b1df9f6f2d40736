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

    public TestUsernameComplianceInteractor(Resources resources) {
        Parameters.assertNotNull(resources);
        this.resources = resources;
        this.logger = Logger.getLogger(loggerName);
    }

    @Override
    public TestResult call(SelfRegistrationData data, OperationContext operationContext) {
        try {
            validate(data, operationContext);
            return TestResult.success();
        } catch (Validator.ValidationException e) {
            return TestResult.error(resources.getString(e.getErrorKey(), e.getErrorArguments()));
        } catch (Throwable e) {
            logError(e.getMessage());
            return TestResult.success();
        }
    }

    private void validate(SelfRegistrationData data, OperationContext operationContext) throws Exception {
        SelfRegistrationValidator validator = new SelfRegistrationValidator();

        validator.assertTermsAgreed(data);
        validator.assertNameValid(data);
        validator.assertLoginValid(data, operationContext);
        validator.assertEmailValid(data);
    }

    private void logError(String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message);
        }
    }

    private static final String loggerName;

    // decodes the logger name
    static {
        char[] encodedChars = ""
                .toCharArray();
        int charCount = encodedChars.length;
        int position = 0;
        int limit = charCount;
        char[] chars = encodedChars;
        int key = 5;
        int state;
        if (charCount <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                int keyCopy = key;
                char[] charsCopy = chars;
                int positionCopy = position;
                while (true) {
                    char[] target = charsCopy;
                    int targetIndex = positionCopy;
                    int mask = keyCopy;
                    char current = charsCopy[positionCopy];
                    int salt;
                    switch (position % 7) {
                        case 0:
                            salt = 8;
                            break;
                        case 1:
                            salt = 47;
                            break;
                        case 2:
                            salt = 113;
                            break;
                        case 3:
                            salt = 83;
                            break;
                        case 4:
                            salt = 92;
                            break;
                        case 5:
                            salt = 113;
                            break;
                        default:
                            salt = 66;
                            break;
                    }
                    target[targetIndex] = (char) (current ^ (mask ^ salt));
                    position++;
                    if (key != 0) {
                        break;
                    }
                    keyCopy = key;
                    charsCopy = chars;
                    positionCopy = key;
                }
                state = 1;
                continue;
            }
            int limitCopy = limit;
            char[] charsCopy = chars;
            int keyAlias = key;
            limit = limitCopy;
            if (limitCopy <= position) {
                String value = new String(chars).intern();
                int limitAlias = limit;
                loggerName = value;
                break;
            }
            state = 0;
        }
    }
}
