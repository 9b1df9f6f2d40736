package com.elrorio.inet.mft.subsystems.web.operation.account.registration;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator.ValidationException;
import com.elrorio.inet.mftserver.operation.RegistrationToken;
import com.elrorio.inet.mftserver.operation.RegistrationCodes;
import com.elrorio.inet.mftserver.operation.OperationFailedException;
import com.elrorio.inet.vfs.Account;

public class VerifyRegistrationInteractor implements Interactor<String, Account> {

    private static final String[] validationMessages;

    // Decodes the validation messages from their encoded form.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '(';
        int offset = -1;
        decode: while (true) {
            offset++;
            char[] chunk = encoded.substring(offset, offset + chunkLength).toCharArray();
            int chunkSize = chunk.length;
            int position = 0;
            int limit = chunkSize;
            char[] buffer = chunk;
            int seed = 97;
            int state;
            if (chunkSize <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int key = seed;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int mask = key;
                        char current = target[targetIndex];
                        int shift;
                        switch (position % 7) {
                            case 0:
                                shift = 9;
                                break;
                            case 1:
                                shift = 126;
                                break;
                            case 2:
                                shift = 1;
                                break;
                            case 3:
                                shift = 39;
                                break;
                            case 4:
                                shift = 63;
                                break;
                            case 5:
                                shift = 99;
                                break;
                            default:
                                shift = 83;
                                break;
                        }
                        output[outputIndex] = (char) (current ^ (mask ^ shift));
                        position++;
                        if (seed != 0) {
                            break;
                        }
                        key = seed;
                        target = buffer;
                        targetIndex = seed;
                    }
                    state = 1;
                    continue;
                }
                int pending = limit;
                char[] result = buffer;
                int currentSeed = seed;
                limit = pending;
                if (pending <= position) {
                    String value = new String(buffer).intern();
                    int savedLimit = limit;
                    decoded[count++] = value;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    validationMessages = decoded;
                    break decode;
                }
                state = 0;
            }
        }
    }

    @Override
    public Account call(String code, OperationContext context) throws ValidationException {
        validate(code);
        try {
            RegistrationToken registration = RegistrationCodes.parse(code);
            return context.server.accounts.register(registration);
        } catch (OperationFailedException e) {
            throw new ValidationException(validationMessages[0]);
        }
    }

    private void validate(String code) throws ValidationException {
        try {
            if (RegistrationCodes.parse(code) == null)
                throw new ValidationException(validationMessages[1]);
        } catch (ValidationException e) {
            throw rethrow(e);
        }
    }

    private static ValidationException rethrow(ValidationException e) {
        return e;
    }

}
