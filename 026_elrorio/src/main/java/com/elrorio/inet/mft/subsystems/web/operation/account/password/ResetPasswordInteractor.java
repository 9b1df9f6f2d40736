package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.subsystems.accounts.ChallengeLookupException;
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

    private static final int[] XOR_TABLE = {62, 43, 74, 44, 47, 62, 117};
    private static final String[] messages = new String[8];

    static {
        int count = unpack("", 32, 6, messages, 0);
        unpack("", 37, 111, messages, count);
    }

    private HttpServletRequest request;

    public ResetPasswordInteractor(HttpServletRequest request) {
        Parameters.assertNotNull(request);
        this.request = request;
    }

    @Override
    public ResponseResult call(ResetPasswordData resetData, OperationContext ctx) throws Validator.ValidationException {

        validate(resetData, ctx);

        try {
            Challenge challenge = ctx.server.passwordResetChallenges.find(resetData.challenge);
            ctx.server.passwordResetChallenges.resetPassword(challenge, resetData.newPassword.toCharArray());
            SessionParameter.LOST_PASSWORD_RESET_FLOW.set(request.getSession(), true);
            return ResponseResult.success(messages[7]);
        } catch (ChallengeLookupException cle) {
            throw new Validator.ValidationException(messages[2], cle, new Object[0]);
        } catch (PasswordResetException pre) {
            throw new Validator.ValidationException(messages[3], pre, new Object[0]);
        } catch (Throwable t) {
            throw new Validator.ValidationException(messages[1]);
        }
    }

    private void validate(ResetPasswordData resetData, OperationContext ctx) throws Validator.ValidationException {
        assertCaptchaMatches(resetData, ctx);
        Validator.Util.assertStringValid(resetData.challenge, messages[6]);
        final Challenge challenge = ctx.server.passwordResetChallenges.find(resetData.challenge);

        Validator.Util.assertNotNull(challenge, messages[2]);
        Validator.Util.assertIsTrue(!challenge.isUsed(), messages[2]);
        Validator.Util.assertIsTrue(!challenge.isExpired(), messages[0]);

        Validator.Util.assertStringValid(resetData.newPassword, messages[4]);
        Validator.Util.assertIsTrue(resetData.newPassword.equals(resetData.passwordConfirm), messages[5]);
        Account userAccount = null;
        try {
            userAccount = ctx.server.accountManager.getAccount(challenge.getDomain(), challenge.getLogin());
        } catch (Exception e) {
            throw new Validator.ValidationException(messages[2]);
        }
        new PasswordValidator().assertPasswordCompliant(resetData.newPassword, challenge.getDomain(),
                userAccount, ctx, new PasswordComplianceMessages.FileTransferMessages());
    }

    private void assertCaptchaMatches(ResetPasswordData resetData, OperationContext ctx) throws Validator.ValidationException {
        if (ctx.server.webSettings.get().isCaptchaRequired()) {
            new CaptchaValidator().assertMatches(resetData.captchaInput, resetData.captchaChallenge);
        }
    }

    // Splits an encoded table of segments (each followed by the next segment's length) into target.
    private static int unpack(String packed, int length, int key, String[] target, int index) {
        int position = 0;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ XOR_TABLE[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
