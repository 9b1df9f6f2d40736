package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.subsystems.accounts.PasswordResetException;
import com.elrorio.inet.mft.subsystems.accounts.PasswordUpdateException;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Parameters;

import javax.servlet.http.HttpServletRequest;

public class ResetPasswordInteractor implements Interactor<ResetPasswordData, ResponseResult> {
    private HttpServletRequest request;
    private static final String[] strings;

    static {
        // Decodes the obfuscated message table; each part is a list of segments,
        // every segment after the first is preceded by its length character
        String[] decoded = new String[8];
        int count = 0;
        String[] encodedParts = {"", ""};
        char[] firstLengths = {'\u001a', ')'};
        int[] keys = {55, 57};
        int[] mixers = {49, 61, 13, 10, 19, 5, 23};
        for (int part = 0; part < encodedParts.length; part++) {
            String encoded = encodedParts[part];
            int segmentLength = firstLengths[part];
            int position = 0;
            while (true) {
                char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (keys[part] ^ mixers[j % 7]));
                }
                decoded[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= encoded.length()) {
                    break;
                }
                segmentLength = encoded.charAt(position);
                position++;
            }
        }
        strings = decoded;
    }

    public ResetPasswordInteractor(HttpServletRequest request) {
        Parameters.assertNotNull(request);

        this.request = request;
    }

    @Override
    public ResponseResult call(ResetPasswordData resetPasswordData, OperationContext context) throws Validator.ValidationException {
        int state = PasswordValidator.probeState();

        validate(resetPasswordData, context);
        ResponseResult response;
        try {
            Challenge challenge = context.server.passwordResetChallenges.challengeFor(resetPasswordData.challenge);

            context.server.passwordResetChallenges.resetPassword(challenge, resetPasswordData.newPassword.toCharArray());

            SessionParameter.LOST_PASSWORD_RESET_FLOW.set(request.getSession(), true);
            response = ResponseResult.success(strings[0]);
        } catch (PasswordResetException e) {
            throw new Validator.ValidationException(strings[4],
                    e, new Object[0]);
        } catch (PasswordUpdateException e) {
            throw new Validator.ValidationException(strings[5], e, new Object[0]);
        } catch (Throwable e) {
            throw new Validator.ValidationException(strings[3]);
        }
        if(Parameters.guard() != null) {
            state++;
            PasswordValidator.setState(state);
        }
        return response;
    }

    private void validate(ResetPasswordData resetPasswordData, OperationContext context) throws Validator.ValidationException {
        assertCaptchaMatches(resetPasswordData, context);

        Validator.Util.assertStringValid(resetPasswordData.challenge, strings[7]);

        final Challenge challenge = context.server.passwordResetChallenges.challengeFor(resetPasswordData.challenge);

        Validator.Util.assertNotNull(challenge, strings[7]);
        Validator.Util.assertIsTrue(!challenge.isUsed(), strings[7]);

        Validator.Util.assertIsTrue(!challenge.isExpired(), strings[2]);

        Validator.Util.assertStringValid(resetPasswordData.newPassword, strings[6]);
        Validator.Util.assertIsTrue(resetPasswordData.newPassword.equals(resetPasswordData.passwordConfirm), strings[1]);

        Account account;
        try {
            account = context.server.accounts.accountFor(challenge.getDomain(), challenge.getLogin());
        } catch (Exception e) {
            throw new Validator.ValidationException(strings[7]);
        }

        new PasswordValidator().assertPasswordCompliant(
                resetPasswordData.newPassword,
                challenge.getDomain(),
                account,
                context,
                new PasswordComplianceMessages.FileTransferMessages());
    }

    private void assertCaptchaMatches(ResetPasswordData resetPasswordData, OperationContext operationContext) throws Validator.ValidationException {
        if (operationContext.server.webSettingsProvider.settings().isCaptchaRequired()) {
            new CaptchaValidator().assertMatches(resetPasswordData.captchaInput, resetPasswordData.captchaChallenge);
        }
    }
}
