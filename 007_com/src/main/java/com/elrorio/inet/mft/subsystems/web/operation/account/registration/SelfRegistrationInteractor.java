package com.elrorio.inet.mft.subsystems.web.operation.account.registration;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.operation.AccountException;

public class SelfRegistrationInteractor implements Interactor<SelfRegistrationData, Void> {

    private static final String[] errorMessages;

    // Decodes the message table from its length-prefixed segments.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u001f';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 96;
                        break;
                    case 1:
                        key = 90;
                        break;
                    case 2:
                        key = 29;
                        break;
                    case 3:
                        key = 10;
                        break;
                    case 4:
                        key = 31;
                        break;
                    case 5:
                        key = 125;
                        break;
                    default:
                        key = 43;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (35 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            break;
        }
        errorMessages = decoded;
    }

    @Override
    public Void call(SelfRegistrationData data, OperationContext context) throws Validator.ValidationException {
        validate(data, context);
        try {
            context.server.selfRegistrationService.registerUser(data.domain, data.username, data.login, data.emailAddress,
                    data.password.toCharArray(), data.requestUri);
        } catch (AccountException e) {
            throw new Validator.ValidationException(errorMessages[1]);
        } catch (Throwable e) {
            throw new Validator.ValidationException(errorMessages[0]);
        }
        return null;
    }

    private void validate(SelfRegistrationData data, OperationContext context) throws Validator.ValidationException {
        SelfRegistrationValidator validator = new SelfRegistrationValidator();
        validator.assertTermsAgreed(data);
        validator.assertCaptchaMatches(data, context);
        validator.assertRegistrationAllowed(data, context);
        validator.assertNameValid(data);
        validator.assertLoginValid(data, context);
        validator.assertUserNotExists(data, context);
        validator.assertPasswordValid(data, context);
        validator.assertEmailValid(data);
    }
}
