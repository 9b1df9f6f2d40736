/*
 * Dry-runs a lost-password reset without changing anything. It checks the new password, then the
 * challenge token (present, unused, not expired), then the password rules for the challenge's
 * account, and turns the outcome into a TestResult. Message keys and the logger name come from a
 * static table built once at class load. Validation failures become an error result with text
 * resolved through Resources, while other failures are logged at WARNING and still yield success.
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

    private static final String[] messages;

    static {
        // Decodes the XOR-encoded string table: two groups of length-prefixed segments.
        messages = new String[5];
        // Next free slot in messages, since each decoded segment fills one slot in order.
        int count = 0;
        String[] groups = {"", ""};
        char[] firstLengths = {' ', '&'};
        for (int group = 0; group < groups.length; group++) {
            String encoded = groups[group];
            // Each group has its own mask: 64 for the first group and 65 for the second.
            int mask = 64 + group;
            int offset = 0;
            // The first segment's length is given here, and each later length is stored in the
            // encoded text itself.
            int length = firstLengths[group];
            while (true) {
                char[] chars = encoded.substring(offset, offset + length).toCharArray();
                int i = 0;
                do {
                    int key;
                    // The key cycles through seven values by character position and restarts for
                    // each segment.
                    switch (i % 7) {
                        case 0:
                            key = 108;
                            break;
                        case 1:
                            key = 108;
                            break;
                        case 2:
                            key = 36;
                            break;
                        case 3:
                            key = 110;
                            break;
                        case 4:
                            key = 115;
                            break;
                        case 5:
                            key = 51;
                            break;
                        default:
                            key = 75;
                            break;
                    }
                    // Each character is XORed with the group mask combined with the position key.
                    chars[i] = (char) (chars[i] ^ (mask ^ key));
                    i++;
                } while (i < chars.length);
                messages[count++] = new String(chars).intern();
                offset += length;
                if (offset >= encoded.length()) {
                    break;
                }
                // The character right after a segment holds the next segment's length, so offset
                // moves past it before the next read.
                length = encoded.charAt(offset);
                offset++;
            }
        }
    }

    public TestResetPasswordInteractor(Resources resources) {
        Parameters.assertNotNull(resources);
        this.resources = resources;
        this.logger = Logger.getLogger(messages[2]);
    }

    @Override
    public TestResult call(ResetPasswordData resetPasswordData, OperationContext context) {
        TestResult result;
        try {
            validate(resetPasswordData, context);
            result = TestResult.success();
        } catch (Validator.ValidationException e) {
            result = TestResult.error(resources.getString(e.getErrorKey(), e.getErrorArguments()));
        } catch (Throwable e) {
            logError(e.getMessage());
            result = TestResult.success();
        }
        return result;
    }

    private void validate(ResetPasswordData resetPasswordData, OperationContext context) throws Validator.ValidationException, OperationException {
        // This check runs before the challenge lookup and outside the try, so a failure here
        // reaches call() as a validation error.
        Validator.Util.assertStringValid(resetPasswordData.newPassword, messages[3]);
        Challenge challenge;
        Account account;
        try {
            Validator.Util.assertStringValid(resetPasswordData.challenge, messages[4]);

            challenge = context.server.challengeStore.get(resetPasswordData.challenge);
            try {
                // A missing challenge and a used one are reported with the same key, messages[1].
                Validator.Util.assertNotNull(challenge, messages[1]);
            } catch (Validator.ValidationException e) {
                throw rethrowValidation(e);
            }
            try {
                Validator.Util.assertIsTrue(!challenge.isUsed(), messages[1]);
            } catch (Validator.ValidationException e) {
                throw rethrowValidation(e);
            }
            Validator.Util.assertIsTrue(!challenge.isExpired(), messages[0]);
            account = context.server.accountStore.get(challenge.getDomain(), challenge.getLogin());
        } catch (Validator.ValidationException e) {
            // Failures inside this block become OperationException with the resolved text, so
            // call() handles them in its general branch, where they are logged and reported as
            // success.
            throw new OperationException(resources.getString(e.getErrorKey(), e.getErrorArguments()));
        } catch (Exception e) {
            throw new OperationException(e);
        }
        PasswordValidator passwordValidator = new PasswordValidator();
        // This check is outside the try, so its ValidationException reaches call() and becomes an
        // error result.
        passwordValidator.assertPasswordCompliant(resetPasswordData.newPassword, challenge.getDomain(), account, context, new PasswordComplianceMessages.ResetLostPasswordMessages());
    }

    private void logError(String message) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message);
        }
    }

    /**
     * Returns its argument so callers can write throw and the compiler sees that the branch ends.
     */
    private static Validator.ValidationException rethrowValidation(Validator.ValidationException e) {
        return e;
    }

}
