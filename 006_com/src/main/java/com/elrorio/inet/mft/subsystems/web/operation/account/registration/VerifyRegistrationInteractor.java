package com.elrorio.inet.mft.subsystems.web.operation.account.registration;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.operation.RegistrationException;
import com.elrorio.inet.mftserver.operation.RegistrationChallenge;
import com.elrorio.inet.mftserver.operation.ChallengeEncoder;
import com.elrorio.inet.vfs.Account;

public class VerifyRegistrationInteractor implements Interactor<String, Account> {
    private static final String[] errorKeys;

    // Decodes the error keys; each packed segment is preceded by its length.
    static {
        String[] keys = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char segmentLength = '(';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (80 ^ mask));
            }
            keys[count++] = new String(chars).intern();
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        errorKeys = keys;
    }

    @Override
    public Account call(String challenge, OperationContext context) throws Validator.ValidationException {
        validate(challenge);
        try {
            RegistrationChallenge registrationChallenge = ChallengeEncoder.decode(challenge);
            return context.server.registrationService.verify(registrationChallenge);
        } catch (RegistrationException e) {
            throw new Validator.ValidationException(errorKeys[0]);
        }
    }

    private void validate(String challenge) throws Validator.ValidationException {
        if (ChallengeEncoder.decode(challenge) == null) throw new Validator.ValidationException(errorKeys[1]);
    }
}
