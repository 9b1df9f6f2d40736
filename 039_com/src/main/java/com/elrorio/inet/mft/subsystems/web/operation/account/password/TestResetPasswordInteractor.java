/*
 * Checks a password-reset request without applying it: the new password and the reset challenge
 * are validated, the challenge's account is looked up, and the new password is tested against the
 * compliance rules for that domain and account. call runs validate and turns the outcome into a
 * TestResult. Only a ValidationException reaching call becomes an error result; any other failure
 * is logged as a warning and reported as success. The logger name and the strings passed to the
 * validators come from lookupStrings, which the static initializer fills once when the class is
 * initialized.
 */
package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.TestResult;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Parameters;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TestResetPasswordInteractor implements Interactor<ResetPasswordData, TestResult> {

    private final Resources resources;
    private final Logger logger;

    /**
     * Holds five strings, read at indexes 0 to 4 by the constructor and validate.
     */
    private static final String[] lookupStrings;

    // decodes two length-prefixed blocks of text, the first with key 28, the second with key 29
    static {
        final String[] s = new String[5];
        int n = 0;
        String data = "";
        int length = data.length();
        int chunkLength = 38;
        int index = -1;
        int key = 28;
        boolean secondBlock = false;
        // Each pass decodes one chunk. Index starts at -1 so that ++index moves past the one-char
        // length stored before each later chunk.
        while (true) {
            ++index;
            final char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                final int mask;
                // The mask repeats every seven positions, and each char is XORed with key^mask;
                // for example, position 9 in the first block uses mask 100 and key 28, giving 120.
                switch (position % 7) {
                    case 0: {
                        mask = 75;
                        break;
                    }
                    case 1: {
                        mask = 33;
                        break;
                    }
                    case 2: {
                        mask = 100;
                        break;
                    }
                    case 3: {
                        mask = 20;
                        break;
                    }
                    case 4: {
                        mask = 14;
                        break;
                    }
                    case 5: {
                        mask = 69;
                        break;
                    }
                    default: {
                        mask = 77;
                        break;
                    }
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            // n counts chunks across both blocks, so chunks fill s in the order they are decoded.
            s[n++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            // After the first block ends, the state is reset for the second block, which uses key
            // 29 and a first chunk length of 37; after the second block the loop ends.
            if (secondBlock) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = 37;
            index = -1;
            key = 29;
            secondBlock = true;
        }
        lookupStrings = s;
    }

    public TestResetPasswordInteractor(Resources resources) {
        Parameters.assertNotNull(resources);
        this.resources = resources;
        logger = Logger.getLogger(lookupStrings[1]);
    }

    @Override
    public TestResult call(ResetPasswordData data, OperationContext context) {
        try {
            validate(data, context);
        } catch (Validator.ValidationException e) {
            // The exception carries a message key and its arguments, which resources turns into
            // the error text.
            return TestResult.error(resources.getString(e.getErrorKey(), e.getErrorArguments()));
        } catch (Throwable e) {
            // This also catches the OperationException that validate throws for challenge and
            // account failures.
            logError(e.getMessage());
            return TestResult.success();
        }
        return TestResult.success();
    }

    private void validate(ResetPasswordData data, OperationContext context) throws Validator.ValidationException, OperationException {
        // This check sits outside the try, so its ValidationException reaches call directly and
        // gives an error result.
        Validator.Util.assertStringValid(data.newPassword, lookupStrings[0]);
        Challenge challenge;
        Account account;
        try {
            Validator.Util.assertStringValid(data.challenge, lookupStrings[2]);
            challenge = context.server.challengeManager.challengeFor(data.challenge);
            Validator.Util.assertNotNull(challenge, lookupStrings[3]);
            // The null check must run first, because isUsed would fail on a null challenge; the
            // null and used cases share the same string.
            Validator.Util.assertIsTrue(!challenge.isUsed(), lookupStrings[3]);
            Validator.Util.assertIsTrue(!challenge.isExpired(), lookupStrings[4]);
            account = context.server.accountManager.accountFor(challenge.getDomain(), challenge.getLogin());
        } catch (Validator.ValidationException e) {
            // Wrapping the error in OperationException sends it to the general failure branch in
            // call.
            throw new OperationException(resources.getString(e.getErrorKey(), e.getErrorArguments()));
        } catch (Exception e) {
            throw new OperationException(e);
        }
        // The compliance check runs only after the challenge and the account are resolved, and its
        // exceptions pass through to call unchanged.
        new PasswordValidator().assertPasswordCompliant(
                    data.newPassword, challenge.getDomain(), account, context, new PasswordComplianceMessages.ResetLostPasswordMessages());
    }

    private void logError(String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message);
        }
    }
}
