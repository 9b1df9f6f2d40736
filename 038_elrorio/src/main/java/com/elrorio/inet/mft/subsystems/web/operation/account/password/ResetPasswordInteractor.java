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
    private HttpServletRequest request;

    public ResetPasswordInteractor(HttpServletRequest request) {
        Parameters.assertNotNull(request);
        this.request = request;
    }

    @Override
    public ResponseResult call(ResetPasswordData resetPasswordData, OperationContext context) throws Validator.ValidationException {
        Challenge.getParameters();
        ResponseResult result;

        validate(resetPasswordData, context);
        try {
            Challenge challenge = context.server.challenges.getChallenge(resetPasswordData.challenge);
            context.server.challenges.resetPassword(challenge, resetPasswordData.newPassword.toCharArray());
            SessionParameter.LOST_PASSWORD_RESET_FLOW.set(request.getSession(), true);
            result = ResponseResult.success(strings[7]);
        } catch (ChallengeException ce) {
            throw new Validator.ValidationException(strings[3], ce);
        } catch (PasswordResetException pre) {
            throw new Validator.ValidationException(strings[4], pre);
        } catch (Throwable t) {
            throw new Validator.ValidationException(strings[5]);
        }
        if (Parameters.getMode() != 0) {
            Challenge.setParameters(new Parameters[3]);
        }
        return result;
    }

    private void validate(ResetPasswordData resetPasswordData, OperationContext context) throws Validator.ValidationException {
        assertCaptchaMatches(resetPasswordData, context);
        Validator.Util.assertStringValid(resetPasswordData.challenge, strings[2]);
        Challenge challenge = context.server.challenges.getChallenge(resetPasswordData.challenge);
        Validator.Util.assertNotNull(challenge, strings[2]);
        Validator.Util.assertIsTrue(!challenge.isUsed(), strings[2]);
        Validator.Util.assertIsTrue(!challenge.isExpired(), strings[1]);
        Validator.Util.assertStringValid(resetPasswordData.newPassword, strings[0]);
        Validator.Util.assertIsTrue(resetPasswordData.newPassword.equals(resetPasswordData.passwordConfirm), strings[6]);

        Account account;
        try {
            account = context.server.accounts.getAccount(challenge.getDomain(), challenge.getLogin());
        } catch (Exception e) {
            throw new Validator.ValidationException(strings[2]);
        }

        new PasswordValidator().assertPasswordCompliant(resetPasswordData.newPassword, challenge.getDomain(), account, context, new PasswordComplianceMessages.FileTransferMessages());
    }

    private void assertCaptchaMatches(ResetPasswordData resetPasswordData, OperationContext context) throws Validator.ValidationException {
        if (context.server.webSettingsService.getSettings().isCaptchaRequired()) {
            new CaptchaValidator().assertMatches(resetPasswordData.captchaInput, resetPasswordData.captchaChallenge);
        }
    }

    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = ')';
        int position = -1;
        int key = 59;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = ')';
            position = -1;
            key = 120;
            secondPart = true;
        }
        strings = decoded;
    }

}
