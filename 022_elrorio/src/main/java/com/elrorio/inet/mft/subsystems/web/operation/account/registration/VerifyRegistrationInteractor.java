package com.elrorio.inet.mft.subsystems.web.operation.account.registration;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.operation.NameValuePair;
import com.elrorio.inet.mftserver.operation.NameValueCodec;
import com.elrorio.inet.mftserver.operation.OperationException;
import com.elrorio.inet.vfs.Account;

public class VerifyRegistrationInteractor implements Interactor<String, Account> {

    private static final String[] errorMessages;
    
    // Decodes the message table from the packed string.
    static {
        String[] ss = new String[2];
        int i = 0;
        String s = "";
        int length = "".length();
        char c = '(';
        int pos = -1;
    l1:
        while (true) {
            pos++;
            char[] cs = s.substring(pos, pos + c).toCharArray();
            int chunkLength = cs.length;
            int charIndex = 0;
            int limit = chunkLength;
            char[] chars = cs;
            int key = 114;
            int state;
            if (chunkLength <= 1) {
                state = 0;
            } else {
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
                            salt = 119;
                            break;

                        case 1:
                            salt = 108;
                            break;

                        case 2:
                            salt = 124;
                            break;

                        case 3:
                            salt = 43;
                            break;

                        case 4:
                            salt = 43;
                            break;

                        case 5:
                            salt = 92;
                            break;

                        default:
                            salt = 120;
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
                    } else {
                        errorMessages = ss;
                        break l1;
                    }
                } else {
                    state = 0;
                }
            }
        }
    }

    @Override
    public Account call(String token, OperationContext context) throws Validator.ValidationException {
        validate(token);

        try {
            NameValuePair nameValuePair = NameValueCodec.decode(token);
            return context.operationConfiguration.registrationManager.verifyRegistration(nameValuePair);
        } catch (OperationException e) {
            throw new Validator.ValidationException(errorMessages[1]);
        }
    }

    private void validate(String value) throws Validator.ValidationException {
        try {
            if (NameValueCodec.decode(value) == null) {
                throw new Validator.ValidationException(errorMessages[0]);
            }
        } catch (Validator.ValidationException e) {
            throw passThrough(e);
        }
    }

    private static Validator.ValidationException passThrough(Validator.ValidationException exception) {
        return exception;
    }
}
