/*
 * Serves the page opened from the emailed reset link. The challenge id arrives as parameter c and
 * is resolved through a GetChallengeRequest. showNewForm shows an invalid-link page when the
 * challenge is unknown or already used, and validate repeats that check before comparing the
 * password with its confirmation. onSubmit fires a ResetPasswordRequest and, on success, shows the
 * login view with the challenge's domain and login filled in. Failures become error keys on the
 * redisplayed form. Password-policy violations become messages that name the required length and
 * character classes.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.CancellableFormController;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.protocol.ChangePasswordRequest;
import com.elrorio.util.StringTools;
import com.elrorio.util.TaggedProperties;

public class ResetPasswordController extends CancellableFormController {

    public static final String PARAM_CHALLENGE = "c";
    private static final String PARAM_PASSWORD = "password";
    private static final String PARAM_CONFIRM_PASSWORD = "confirmpwd";

    public ResetPasswordController() {
        setFormView(new JstlView("account/password/reset"));
        setSuccessView(new JstlView("account/login"));
        setCancelView(new RedirectView("/"));
    }

    /**
     * The challenge is checked on the first request for the form, so a stale or reused link gets
     * its own page instead of an empty form.
     */
    protected View showNewForm(RequestContext context, ResponseContext response) {
        ResponseResult result = response.getResult();
        validateChallenge(context, result);
        if (result.isError()) {
            return new JstlView("account/password/invalidChallenge").addObject(result);
        }
        return super.showNewForm(context, response);
    }

    /**
     * ResetPasswordRequest.fire() rethrows whatever exception the handler recorded. The two
     * specific ChangePasswordRequest exceptions must be caught before the general catch, which
     * turns anything else into an internal error. Each error path falls through to redisplay the
     * form.
     */
    protected View onSubmit(RequestContext context, ResponseContext response) {
        ResponseResult result = response.getResult();
        String password = context.getParameter(PARAM_PASSWORD);
        Challenge challenge = getChallenge(context.getParameter(PARAM_CHALLENGE));
        try {
            new ResetPasswordRequest(getApplicationContext(), challenge, password).fire();
            result.setSuccessKey("Success.LostPassword.RESET");
            View view = super.onSubmit(context, response);
            // The domain and login are taken from the challenge rather than from the form, so the
            // login page is filled in for the account that was actually reset.
            view.addObject("domain", challenge.getDomain());
            view.addObject("username", challenge.getLogin());
            return view;
        }
        catch (ChangePasswordRequest.ChangingNotAllowedException e) {
            result.setErrorKey("Error.ChangePassword.NOT_ALLOWED");
        }
        catch (ChangePasswordRequest.NonCompliantPasswordException e) {
            Entry entry = formatNonCompliantError(context, e);
            result.setErrorKey(entry.getKey(), entry.getArgs());
        }
        catch (Exception e) {
            result.setErrorKey("Error.ChangePassword.INTERNAL_ERROR");
        }
        return showForm(context, response);
    }

    /**
     * Challenge errors return early, so only one error key is set. A blank password and a
     * confirmation that doesn't match both give Error.CONFIRM_PASSWORD.
     */
    protected void validate(RequestContext context, ResponseResult result) {
        validateChallenge(context, result);
        if (result.isError()) {
            return;
        }
        if (!StringTools.isValidString(context.getParameter(PARAM_PASSWORD)) ||
                !context.getParameter(PARAM_PASSWORD).equals(context.getParameter(PARAM_CONFIRM_PASSWORD))) {
            result.setErrorKey("Error.CONFIRM_PASSWORD");
        }
    }

    /**
     * A blank id and an unknown id both end up as a null challenge and give INVALID_URL. A
     * challenge already redeemed gives ALREADY_USED.
     */
    private void validateChallenge(RequestContext context, ResponseResult result) {
        Challenge challenge = getChallenge(context.getParameter(PARAM_CHALLENGE));
        if (challenge == null) {
            result.setErrorKey("Error.LostPassword.INVALID_URL");
            return;
        }
        if (challenge.isUsed()) {
            result.setErrorKey("Error.LostPassword.ALREADY_USED");
        }
    }

    /**
     * A blank id skips the event entirely and counts as no challenge.
     */
    private Challenge getChallenge(String id) {
        return StringTools.isValidString(id) ?
                new GetChallengeRequest(getApplicationContext(), id).fire().getChallenge() : 
                null;
    }

    /**
     * Picks the most specific message the exception supports. For example, a minimum length of 8
     * with uppercase and numeric characters required gives NON_COMPLIANT_FULL with the args 8 and
     * "<uppercase text>, <numeric text>". When neither a length nor character classes are
     * reported, the internal-error key with no args is used.
     */
    private Entry formatNonCompliantError(RequestContext context, ChangePasswordRequest.NonCompliantPasswordException e) {
        if (e.getMinPasswordLength() != null && e.areSpecialCharactersRequired()) {
            return new Entry("Error.ChangePassword.NON_COMPLIANT_FULL", new Object[]{e.getMinPasswordLength(), getSpecialCharactersString(context, e)});
        }
        if (e.getMinPasswordLength() != null) {
            return new Entry("Error.ChangePassword.NON_COMPLIANT_LENGTH", new Object[]{e.getMinPasswordLength()});
        }
        if (e.areSpecialCharactersRequired()) {
            return new Entry("Error.ChangePassword.NON_COMPLIANT_SYMBOLS", new Object[]{getSpecialCharactersString(context, e)});
        }
        return new Entry("Error.ChangePassword.INTERNAL_ERROR", new Object[] {});
    }

    /**
     * The ", " separator is added only once the buffer holds text, so there is never a leading
     * comma. For example, requiring only lowercase and non-alphanumeric characters gives
     * "<lowercase text>, <non-alphanumeric text>". The result is empty when no class is required.
     */
    private String getSpecialCharactersString(RequestContext context, ChangePasswordRequest.NonCompliantPasswordException e) {
        TaggedProperties messages = getMessages(context);
        StringBuffer buffer = new StringBuffer();
        if (e.isUppercaseRequired()) {
            buffer.append(messages.getProperty("Symbols.UPPERCASE"));
        }
        if (e.isLowercaseRequired()) {
            buffer.append((buffer.length() > 0) ? ", " : "").append(messages.getProperty("Symbols.LOWERCASE"));
        }
        if (e.isNumericRequired()) {
            buffer.append((buffer.length() > 0) ? ", " : "").append(messages.getProperty("Symbols.NUMERIC"));
        }
        if (e.isNonAlphaNumericRequired()) {
            buffer.append((buffer.length() > 0) ? ", " : "").append(messages.getProperty("Symbols.NON_ALPHA_NUMERIC"));
        }
        return buffer.toString();
    }

    /**
     * Pairs a message key with the format arguments that result.setErrorKey fills into it.
     */
    private static class Entry {

        private final String key;
        private final Object[] args;

        private Entry(String key, Object[] args) {
            this.key = key;
            this.args = args;
        }

        public String getKey() {
            return key;
        }

        public Object[] getArgs() {
            return args;
        }
    }
}
