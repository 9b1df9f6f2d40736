package com.elrorio.inet.mft.subsystems.web.operation.account.registration;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.operation.RegistrationException;

public class SelfRegistrationInteractor implements Interactor<SelfRegistrationData, Void> {
    @Override
    public Void call(SelfRegistrationData data, OperationContext context) throws Validator.ValidationException {
        validate(data, context);
        try {
            context.server.registrationService.register(data.domain, data.username, data.login, data.emailAddress, data.password.toCharArray(), data.requestUri, data.companyName);
        } catch (RegistrationException ex) {
            throw new Validator.ValidationException(stringTable[1]);
        } catch (Throwable e) {
            throw new Validator.ValidationException(stringTable[0]);
        }
        return null;
    }

    private void validate(SelfRegistrationData data, OperationContext context) throws Validator.ValidationException {
        SelfRegistrationValidator v = new SelfRegistrationValidator();

        v.assertTermsAgreed(data);
        v.assertCaptchaMatches(data, context);
        v.assertRegistrationAllowed(data, context);
        v.assertNameValid(data);
        v.assertLoginValid(data, context);
        v.assertUserNotExists(data, context);
        v.assertPasswordValid(data, context);
        v.assertEmailValid(data);
        v.assertCompanyNameValid(data, context);
    }

    private static final String[] stringTable;

    // Decodes the obfuscated string table.
    static {
        String[] strings = new String[2];
        int stringIndex = 0;
        String encodedString = "";
        int length = "".length();
        char chunkLength = '\u001f';
        int pointer = -1;
        outer:
        while (true) {
            pointer++;
            char[] chars = encodedString.substring(pointer, pointer + chunkLength).toCharArray();
            int charsLength = chars.length;
            int position = 0;
            int shift = 8;
            boolean checkEnd = charsLength > 1;
            while (true) {
                if (!checkEnd) {
                    int xorShift = shift;
                    int target = position;
                    while (true) {
                        char current = chars[target];
                        int mask;
                        switch (position % 7) {
                            case 0:
                                mask = 2;
                                break;
                            case 1:
                                mask = 30;
                                break;
                            case 2:
                                mask = 70;
                                break;
                            case 3:
                                mask = 3;
                                break;
                            case 4:
                                mask = 122;
                                break;
                            case 5:
                                mask = 124;
                                break;
                            default:
                                mask = 111;
                                break;
                        }
                        chars[target] = (char) (current ^ (xorShift ^ mask));
                        position++;
                        if (shift != 0) {
                            break;
                        }
                        xorShift = shift;
                        target = shift;
                    }
                    checkEnd = true;
                    continue;
                }
                if (charsLength <= position) {
                    String stringFragment = new String(chars).intern();
                    strings[stringIndex++] = stringFragment;
                    if ((pointer += chunkLength) < length) {
                        chunkLength = encodedString.charAt(pointer);
                        break;
                    }
                    stringTable = strings;
                    break outer;
                }
                checkEnd = false;
            }
        }
    }
}
