package com.elrorio.inet.mft.subsystems.web.operation.account.registration;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.operation.OperationException;
import com.elrorio.util.Parameters;

public class SelfRegistrationInteractor implements Interactor<SelfRegistrationData, Void> {

    private static final String[] errorMessages;
    
    // Decodes the message table from the packed string.
    static {
        String[] ss = new String[2];
        int i = 0;
        String s = "";
        int length = "".length();
        char c = '!';
        int pos = -1;
        l1: while (true) {
            pos++;
            char[] cs = s.substring(pos, pos + c).toCharArray();
            int chunkLength = cs.length;
            int charIndex = 0;
            int limit = chunkLength;
            char[] chars = cs;
            int key = 17;
            int state;
            if (chunkLength <= 1) {
                state = 0;
            }
            else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentKey = key;
                    char[] buffer = chars;
                    int position = charIndex;
                    while (true) {
                        char[] target = buffer;
                        int targetIndex = position;
                        int mask = currentKey;
                        char ch = buffer[position];
                        int salt;
                        switch (charIndex % 7) {
                        case 0:
                            salt = 34;
                            break;
                        case 1:
                            salt = 62;
                            break;
                        case 2:
                            salt = 47;
                            break;
                        case 3:
                            salt = 115;
                            break;
                        case 4:
                            salt = 125;
                            break;
                        case 5:
                            salt = 36;
                            break;
                        default:
                            salt = 97;
                            break;
                        }
                        target[targetIndex] = (char) (ch ^ (mask ^ salt));
                        charIndex++;
                        if (key != 0) {
                            break;
                        }
                        currentKey = key;
                        buffer = chars;
                        position = key;
                    }
                    state = 1;
                    continue;
                }
                int currentLimit = limit;
                char[] charsCopy = chars;
                int keyCopy = key;
                limit = currentLimit;
                if (currentLimit <= charIndex) {
                    String decoded = new String(chars).intern();
                    int limitCopy = limit;
                    ss[i++] = decoded;
                    if ((pos += c) < length) {
                        c = s.charAt(pos);
                        break;
                    }
                    else {
                        errorMessages = ss;
                        break l1;
                    }
                }
                else {
                    state = 0;
                }
            }
        }
    }

    @Override
    public Void call(SelfRegistrationData value, OperationContext context) throws Validator.ValidationException {
        SelfRegistrationData.getParametersCache();

        validate(value, context);

        try {
            context.operationConfiguration.registrationManager.registerAccount(value.domain, value.username, value.login, value.emailAddress, value.password.toCharArray(), value.requestUri);
        } catch (OperationException e) {
            throw new Validator.ValidationException(errorMessages[0]);
        } catch (Throwable e) {
            throw new Validator.ValidationException(errorMessages[1]);
        }

        if (Parameters.getCache() != null) {
            SelfRegistrationData.setParametersCache(new Parameters[4]);
        }

        return null;
    }

    private void validate(SelfRegistrationData value, OperationContext context) throws Validator.ValidationException {
        SelfRegistrationValidator selfRegistrationValidator = new SelfRegistrationValidator();
        selfRegistrationValidator.assertTermsAgreed(value);
        selfRegistrationValidator.assertCaptchaMatches(value, context);
        selfRegistrationValidator.assertRegistrationAllowed(value, context);
        selfRegistrationValidator.assertEmailValid(value);
        selfRegistrationValidator.assertLoginValid(value, context);
        selfRegistrationValidator.assertPasswordValid(value, context);
    }
}
