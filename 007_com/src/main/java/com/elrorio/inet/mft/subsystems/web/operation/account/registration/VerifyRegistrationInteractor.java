package com.elrorio.inet.mft.subsystems.web.operation.account.registration;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mftserver.operation.AccountException;
import com.elrorio.inet.mftserver.operation.AccountRequest;
import com.elrorio.inet.mftserver.operation.AccountRequestFactory;
import com.elrorio.inet.vfs.Account;

public class VerifyRegistrationInteractor implements Interactor<String, Account> {

    private static final String[] errorKeys;

    static {
        // Decodes length-prefixed segments: each char is XORed with 55 and a key cycling over seven values.
        String[] keys = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int segmentLength = 40;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int length = chars.length;
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 61;
                        break;
                    case 1:
                        key = 99;
                        break;
                    case 2:
                        key = 87;
                        break;
                    case 3:
                        key = 52;
                        break;
                    case 4:
                        key = 29;
                        break;
                    case 5:
                        key = 112;
                        break;
                    default:
                        key = 63;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (55 ^ key));
                index++;
            } while (index < length);
            keys[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
            } else {
                break;
            }
        }
        errorKeys = keys;
    }

    @Override
    public Account call(final String login, final OperationContext context) throws Validator.ValidationException {
        validate(login);
        try {
            AccountRequest request = AccountRequestFactory.parse(login);
            return context.server.accountManager.createAccount(request);
        } catch (final AccountException e) {
            throw new Validator.ValidationException(errorKeys[1]);
        }
    }

    private void validate(final String login) throws Validator.ValidationException {
        if (AccountRequestFactory.parse(login) == null) {
            throw new Validator.ValidationException(errorKeys[0]);
        }
    }
}
