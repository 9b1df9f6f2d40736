package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.subsystems.accounts.ChallengeException;
import com.elrorio.inet.mft.subsystems.accounts.PasswordResetException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Parameters;

import javax.servlet.http.HttpServletRequest;

public class ResetPasswordInteractor implements Interactor<ResetPasswordData, ResponseResult> {

    private static final int[] MESSAGE_KEY = {70, 77, 71, 74, 88, 77, 50};
    private static final String[] MESSAGES;

    static {
        String[] messages = new String[8];
        int count = decodeMessages("", ' ', 122, messages, 0);
        decodeMessages("", '#', 50, messages, count);
        MESSAGES = messages;
    }

    // Unpacks XOR-masked segments; each segment after the first is preceded by its length character.
    private static int decodeMessages(String packed, int firstLength, int seed, String[] target, int count) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (seed ^ MESSAGE_KEY[index % 7]));
            }
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private HttpServletRequest request;

    public ResetPasswordInteractor(HttpServletRequest request) {
        Parameters.assertNotNull(request);
        this.request = request;
    }

    @Override
    public ResponseResult call(ResetPasswordData data, OperationContext context) throws Validator.ValidationException {
        validate(data, context);
        try {
            Challenge challenge = context.server.challengeStore.find(data.challenge);
            context.server.challengeStore.resetPassword(challenge, data.newPassword.toCharArray());
            SessionParameter.LOST_PASSWORD_RESET_FLOW.set(request.getSession(), true);
            return ResponseResult.success(MESSAGES[7]);
        } catch (ChallengeException e) {
            throw new Validator.ValidationException(MESSAGES[1], e);
        } catch (PasswordResetException e) {
            throw new Validator.ValidationException(MESSAGES[0], e);
        } catch (Throwable t) {
            throw new Validator.ValidationException(MESSAGES[6]);
        }
    }

    private void validate(ResetPasswordData data, OperationContext context) throws Validator.ValidationException {
        assertCaptchaMatches(data, context);

        Validator.Util.assertStringValid(data.challenge, MESSAGES[3]);
        Challenge challenge = context.server.challengeStore.find(data.challenge);
        Validator.Util.assertNotNull(challenge, MESSAGES[3]);
        Validator.Util.assertIsTrue(!challenge.isUsed(), MESSAGES[3]);
        Validator.Util.assertIsTrue(!challenge.isExpired(), MESSAGES[4]);
        Validator.Util.assertStringValid(data.newPassword, MESSAGES[2]);
        Validator.Util.assertIsTrue(data.newPassword.equals(data.passwordConfirm), MESSAGES[5]);

        Account account;
        try {
            account = context.server.accountLookup.find(challenge.getDomain(), challenge.getLogin());
        } catch (Exception e) {
            throw new Validator.ValidationException(MESSAGES[3]);
        }

        new PasswordValidator().assertPasswordCompliant(data.newPassword, challenge.getDomain(), account, context, new PasswordComplianceMessages.FileTransferMessages());
    }

    private void assertCaptchaMatches(ResetPasswordData data, OperationContext context) throws Validator.ValidationException {
        if (context.server.passwordResetSettings.get().isCaptchaRequired()) {
            new CaptchaValidator().assertMatches(data.captchaInput, data.captchaChallenge);
        }
    }
}
