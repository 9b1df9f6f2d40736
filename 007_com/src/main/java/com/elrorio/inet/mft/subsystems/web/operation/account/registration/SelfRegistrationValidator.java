package com.elrorio.inet.mft.subsystems.web.operation.account.registration;

import com.elrorio.inet.mft.SelfRegistrationConfigurationRequest;
import com.elrorio.inet.mft.management.descriptors.SelfRegistrationConfiguration;
import com.elrorio.inet.mft.subsystems.security.access.PasswordComplianceService;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.CaptchaValidator;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.PasswordComplianceMessages;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.PasswordValidator;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.Parameters;

public class SelfRegistrationValidator implements Validator {
    private static final int MAX_USERNAME_LENGTH = 256;

    private static final String USERNAME_REGEXP;

    private static final String[] errorMessages;

    // Decodes the message table from two sets of length-prefixed segments.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '*';
        int offset = -1;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 108;
                        break;
                    case 1:
                        key = 112;
                        break;
                    case 2:
                        key = 33;
                        break;
                    case 3:
                        key = 73;
                        break;
                    case 4:
                        key = 60;
                        break;
                    case 5:
                        key = 56;
                        break;
                    default:
                        key = 59;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (22 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < dataLength) {
                segmentLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = data.length();
            segmentLength = ' ';
            offset = -1;
        }
        errorMessages = decoded;
        USERNAME_REGEXP = errorMessages[1];
    }

    public void assertRegistrationAllowed(SelfRegistrationData data, OperationContext context) throws ValidationException {
        Util.assertStringValid(data.domain, errorMessages[0], data.domain);
        String oldPendingNotice = SelfRegistrationData.getPendingNotice();
        SelfRegistrationConfiguration configuration = configurationFor(data.domain, context);
        Util.assertIsTrue(configuration != null && configuration.isEnabled(), errorMessages[2], data.domain);
        while (oldPendingNotice != null) {
            boolean bock = !Parameters.isFlagSet();
            Parameters.setFlag(bock);
            return;
        }
    }

    public void assertNameValid(SelfRegistrationData data) throws ValidationException {
        boolean valid = data.username != null &&
                data.username.length() <= MAX_USERNAME_LENGTH &&
                data.username.matches(errorMessages[5]);

        Util.assertIsTrue(valid, errorMessages[7]);
    }

    public void assertCaptchaMatches(SelfRegistrationData data, OperationContext context) throws ValidationException {
        boolean shouldValidateCaptcha = context.server.selfRegistrationService.getSettings().getCaptchaRequired();
        if (shouldValidateCaptcha) {
            try {
                new CaptchaValidator().assertMatches(data.captchaInput, data.captchaChallenge);
            } catch (Exception e) {
                Util.fail(errorMessages[6]);
            }
        }
    }

    public void assertTermsAgreed(SelfRegistrationData data) throws ValidationException {
        Util.assertIsTrue(data.termsAgreed, errorMessages[12]);
    }

    public void assertEmailValid(SelfRegistrationData data) throws ValidationException {
        Util.assertEmailValid(data.emailAddress, errorMessages[8]);
    }

    public void assertLoginValid(SelfRegistrationData data, OperationContext context) throws ValidationException {
        String oldPendingNotice = SelfRegistrationData.getPendingNotice();
        try {
            String value = data.login;
            boolean checkValue = true;
            if (useEmailAddressAsLogin(context)) {
                assertEmailValid(data);
                value = data.emailAddress;
                // the e-mail address has already been validated above
                checkValue = oldPendingNotice != null;
            }
            if (checkValue) {
                Util.assertStringValid(value, errorMessages[7]);
            }
            context.server.domainService.getDomain(data.domain).assertUsernameCompliant(value);
        } catch (ValidationException e) {
            throw e;
        } catch (NotFoundException2 | PasswordComplianceService.UsernameNotCompliantException e) {
            Util.fail(errorMessages[7]);
        } catch (Exception e) {
            Util.fail(errorMessages[9]);
        }
    }

    public void assertUserNotExists(SelfRegistrationData data, OperationContext context) throws ValidationException {
        try {
            boolean doesNotExists;
            String username = useEmailAddressAsLogin(context) ? data.emailAddress : data.login;
            Util.assertStringValid(username, errorMessages[3]);
            doesNotExists = !context.server.userService.userExists(data.domain, username);
            Util.assertIsTrue(doesNotExists, errorMessages[13]);
        } catch (ValidationException e) {
            throw e;
        } catch (Exception e) {
            Util.fail(errorMessages[4]);
        }
    }

    public void assertPasswordValid(SelfRegistrationData data, OperationContext context) throws ValidationException {
        String[] messages = errorMessages;
        Util.assertStringValid(data.password, messages[10]);
        String oldPendingNotice = SelfRegistrationData.getPendingNotice();
        Util.assertIsTrue(data.password.equals(data.confirmPassword), messages[11]);
        PasswordValidator passwordValidator = new PasswordValidator();
        passwordValidator.assertPasswordCompliant(data.password, data.domain, context,
                new PasswordComplianceMessages.SelfRegistrationMessages());
        while (Parameters.isFlagSet()) {
            SelfRegistrationData.setPendingNotice("");
            return;
        }
    }

    private boolean useEmailAddressAsLogin(OperationContext context) {
        return context.server.selfRegistrationService.getSettings().getUseEmailAddressAsLogin();
    }

    private SelfRegistrationConfiguration configurationFor(String domain, OperationContext context) {
        try {
            context.server.domainService.getDomain(domain);
            return context.eventContext.post(new SelfRegistrationConfigurationRequest(domain)).getConfiguration();
        } catch (NotFoundException2 nf) {
        } catch (Exception ignore) {
        }
        return null;
    }
}
