package com.elrorio.inet.mft.subsystems.web.operation.account.registration;

import com.elrorio.inet.mft.SelfRegistrationConfigurationRequest;
import com.elrorio.inet.mft.management.descriptors.SelfRegistrationConfiguration;
import com.elrorio.inet.mft.subsystems.security.access.PasswordComplianceService;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.CaptchaValidator;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.PasswordComplianceMessages;
import com.elrorio.inet.mft.subsystems.web.operation.account.password.PasswordValidator;
import com.elrorio.util.ServiceException;

public class SelfRegistrationValidator implements Validator {

    private static final int MAX_USERNAME_LENGTH = 256;

    public void assertRegistrationAllowed(SelfRegistrationData data, OperationContext operationContext) throws ValidationException {
        Validator.Util.assertStringValid(data.domain, messages[8], data.domain);
        SelfRegistrationConfiguration registrationConfig = configurationFor(data.domain, operationContext);
        Validator.Util.assertIsTrue(registrationConfig != null && registrationConfig.isEnabled(), messages[4], data.domain);
    }

    public void assertNameValid(SelfRegistrationData data) throws ValidationException {
        boolean valid = data.username != null && data.username.length() <= MAX_USERNAME_LENGTH && data.username.matches(messages[7]);
        Validator.Util.assertIsTrue(valid, messages[2]);
    }

    public void assertCaptchaMatches(SelfRegistrationData data, OperationContext operationContext) throws ValidationException {
        if (operationContext.server.selfRegistrationService.getConfiguration().getCaptchaRequired()) {
            try {
                CaptchaValidator captchaValidator = new CaptchaValidator();
                captchaValidator.assertMatches(data.captchaInput, data.captchaChallenge);
            } catch (Exception ignored) {
                Validator.Util.fail(messages[10]);
            }
        }
    }

    public void assertTermsAgreed(SelfRegistrationData data) throws ValidationException {
        Validator.Util.assertIsTrue(data.termsAgreed, messages[13]);
    }

    public void assertEmailValid(SelfRegistrationData data) throws ValidationException {
        Validator.Util.assertEmailValid(data.emailAddress, messages[11]);
    }

    public void assertLoginValid(SelfRegistrationData data, OperationContext operationContext) throws ValidationException {
        try {
            String login = data.login;
            if (useEmailAddressAsLogin(operationContext)) {
                assertEmailValid(data);
                login = data.emailAddress;
            } else {
                Validator.Util.assertStringValid(login, messages[6]);
            }
            operationContext.server.domainService.getDomain(data.domain).validateUsername(login);
        } catch (ValidationException v) {
            throw v;
        } catch (ServiceException | PasswordComplianceService.UsernameNotCompliantException cause) {
            Validator.Util.fail(messages[2]);
        } catch (Exception cause) {
            Validator.Util.fail(messages[5]);
        }
    }

    public void assertUserNotExists(SelfRegistrationData data, OperationContext operationContext) throws ValidationException {
        try {
            String login = useEmailAddressAsLogin(operationContext) ? data.emailAddress : data.login;
            Validator.Util.assertStringValid(login, messages[2]);
            boolean userExists = operationContext.server.userService.userExists(data.domain, login);
            Validator.Util.assertIsTrue(!userExists, messages[12]);
        } catch (ValidationException v) {
            throw v;
        } catch (Exception cause) {
            Validator.Util.fail(messages[9]);
        }
    }

    public void assertPasswordValid(SelfRegistrationData data, OperationContext operationContext) throws ValidationException {
        Validator.Util.assertStringValid(data.password, messages[1]);
        Validator.Util.assertIsTrue(data.password.equals(data.confirmPassword), messages[3]);

        PasswordValidator passwordValidator = new PasswordValidator();
        passwordValidator.assertPasswordCompliant(data.password, data.domain, operationContext, new PasswordComplianceMessages.SelfRegistrationMessages());
    }

    private boolean useEmailAddressAsLogin(OperationContext operationContext) {
        return operationContext.server.selfRegistrationService.getConfiguration().getUseEmailAddressAsLogin();
    }

    private SelfRegistrationConfiguration configurationFor(String domain, OperationContext operationContext) {
        try {
            operationContext.server.domainService.getDomain(domain);
            return operationContext.eventContext.post(new SelfRegistrationConfigurationRequest(domain)).getConfiguration();
        } catch (ServiceException ignored) {
            return null;
        } catch (Exception ignored) {
            return null;
        }
    }

    private static final String USERNAME_REGEXP;

    private static final String[] messages;

    // decodes the string table
    static {
        String[] decoded = new String[14];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0094';
        int offset = -1;
        outer: while (true) {
            int key = 56;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int segment = -1;
            while (true) {
                int segmentCopy = segment;
                int segmentAlias = segment;
                char[] chunkChars = chunk.toCharArray();
                int chunkSize = chunkChars.length;
                int position = 0;
                int limit = chunkSize;
                char[] chars = chunkChars;
                int chunkKey = key;
                int state;
                if (chunkSize <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int limitCopy = limit;
                        char[] charsCopy = chars;
                        int keyAlias = chunkKey;
                        limit = limitCopy;
                        if (limitCopy <= position) {
                            String value = new String(chars).intern();
                            int limitAlias = limit;
                            switch (segmentCopy) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    messages = decoded;
                                    USERNAME_REGEXP = SelfRegistrationValidator.messages[0];
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '%';
                                    offset = -1;
                                    break;
                            }
                            key = 91;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            segment = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int keyCopy = chunkKey;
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
                                salt = 117;
                                break;
                            case 1:
                                salt = 42;
                                break;
                            case 2:
                                salt = 57;
                                break;
                            case 3:
                                salt = 38;
                                break;
                            case 4:
                                salt = 85;
                                break;
                            case 5:
                                salt = 21;
                                break;
                            default:
                                salt = 117;
                                break;
                        }
                        target[targetIndex] = (char) (current ^ (mask ^ salt));
                        position++;
                        if (chunkKey != 0) {
                            state = 1;
                            break;
                        }
                        keyCopy = chunkKey;
                        charsCopy = chars;
                        positionCopy = chunkKey;
                    }
                }
            }
        }
    }
}
