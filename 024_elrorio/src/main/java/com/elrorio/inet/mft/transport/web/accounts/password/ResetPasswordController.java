/*
 * Runs the second step of a password reset, keyed by a challenge token from the request.
 * showNewForm checks the challenge before showing the form and otherwise renders a separate error
 * page. validate repeats that check, then requires a non-blank password equal to its confirmation.
 * onSubmit posts a ChallengeRequest with the challenge and the new password; on success it returns
 * a LoginView carrying the challenge's domain and login. On failure setError maps the exception's
 * cause to an error key, and a NonCompliantPasswordException becomes a message naming the length
 * and character rules.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.NonCompliantPasswordException;
import com.elrorio.inet.ProtocolMessage;
import com.elrorio.inet.filetransfer.ChallengeRequest;
import com.elrorio.inet.filetransfer.PasswordChallengeRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.controller.CancellableFormController;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.servlet.view.LoginView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.util.StringTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Request;

public class ResetPasswordController extends CancellableFormController {

    public static final String PARAM_CHALLENGE = "";

    private static final String PARAM_PASSWORD;
    private static final String PARAM_CONFIRM_PASSWORD;

    private static final String[] strings;
    /**
     * Read by LostPasswordController's constructor and written only by this class's constructor.
     */
    public static boolean sharedFlag = false;

    static {
        String[] decoded = new String[18];
        PARAM_CONFIRM_PASSWORD = decodeString(encodeChars(""));
        PARAM_PASSWORD = decodeString(encodeChars(""));
        decoded[0] = decodeString(encodeChars(""));
        decoded[1] = decodeString(encodeChars(""));
        decoded[2] = decodeString(encodeChars(""));
        decoded[3] = decodeString(encodeChars(""));
        decoded[4] = decodeString(encodeChars(""));
        decoded[5] = decodeString(encodeChars(""));
        decoded[6] = decodeString(encodeChars(""));
        decoded[7] = decodeString(encodeChars(""));
        decoded[8] = decodeString(encodeChars(""));
        decoded[9] = decodeString(encodeChars(""));
        decoded[10] = decodeString(encodeChars(""));
        decoded[11] = decodeString(encodeChars(""));
        decoded[12] = decodeString(encodeChars(""));
        decoded[13] = decodeString(encodeChars(""));
        decoded[14] = decodeString(encodeChars(""));
        decoded[15] = decodeString(encodeChars(""));
        decoded[16] = decodeString(encodeChars(""));
        decoded[17] = decodeString(encodeChars(""));
        strings = decoded;
    }

    public ResetPasswordController() {
        boolean previousFlag = sharedFlag;
        setFormView(new JstlView(strings[12]));
        // onSubmit casts the view it gets back to LoginView and calls initView on it.
        setSuccessView(new LoginView());
        setCancelView(new RedirectView(""));
        // flips the controller flag while the shared event flag is set
        if (AbstractEvent.flag) {
            sharedFlag = !previousFlag;
        }
    }

    @Override
    protected View showNewForm(RequestContext context, ResponseContext response) {
        ResponseResult result = response.getResult();
        validateChallenge(context, result);
        if (result.isError()) {
            return new JstlView(strings[13]).addObject(result);
        }
        return super.showNewForm(context, response);
    }

    @Override
    protected View onSubmit(RequestContext context, ResponseContext response){
        ResponseResult result = response.getResult();
        String password = context.getParameter(PARAM_PASSWORD);
        // The challenge is fetched again here rather than carried over from validate.
        Challenge challenge = getChallenge(context.getParameter(PARAM_CHALLENGE));
        try {
            ChallengeRequest request = new ChallengeRequest(challenge, password);
            getApplicationContext().post(request);
            result.setSuccessKey(strings[17]);
            View view = super.onSubmit(context, response);
            ((LoginView) view).initView(context, response);
            view.addObject(strings[15], challenge.getDomain());
            view.addObject(strings[16], challenge.getLogin());
            return view;
        } catch (Exception e) {

            setError(e, context, result);
            return showForm(context, response);
        }
    }

    @Override
    protected void validate(RequestContext context, ResponseResult result) {
        validateChallenge(context, result);
        if (result.isError()) {
            return;
        }
        if (!StringTools.isValidString(context.getParameter(PARAM_PASSWORD)) ||
            !context.getParameter(PARAM_PASSWORD).equals(context.getParameter(PARAM_CONFIRM_PASSWORD))) {
            result.setErrorKey(strings[6]);
        }
    }

    /**
     * A missing, unknown or unreadable challenge sets slot 4; one already used sets slot 5; a
     * usable challenge leaves the result untouched.
     */
    private void validateChallenge(RequestContext context, ResponseResult result) {
        Challenge challenge = getChallenge(context.getParameter(PARAM_CHALLENGE));
        if (challenge == null) {
            result.setErrorKey(strings[4]);
            return;
        }
        if (challenge.isUsed()) {
            result.setErrorKey(strings[5]);
            return;
        }
    }

    /**
     * A blank parameter returns null without posting anything, and a failed lookup also returns
     * null, so callers see both the same way.
     */
    private Challenge getChallenge(String parameter) {
        try {
            if (StringTools.isValidString(parameter)) {
                return getApplicationContext().post(new PasswordChallengeRequest(parameter)).getResult();
            }
        } catch (Request.RequestException e) {
            return null;
        }
        return null;
    }

    /**
     * The key depends on which rules the exception reports, e.g. a minimum length of 8 plus
     * character rules gives slot 2 with 8 and the joined labels; a length alone gives slot 0 with
     * 8; neither gives slot 3 with no arguments.
     */
    private Entry formatNonCompliantError(RequestContext context, NonCompliantPasswordException e) {
        if (e.getMinimumLength() != null && e.hasCharacterRequirements()) {
            return new Entry(strings[2], e.getMinimumLength(), getSpecialCharactersString(context, e));
        } else if (e.getMinimumLength() != null) {
            return new Entry(strings[0], e.getMinimumLength());
        } else if (e.hasCharacterRequirements()) {
            return new Entry(strings[1], getSpecialCharactersString(context, e));
        }
        return new Entry(strings[3]);
    }

    /**
     * Labels come from the request's message properties in a fixed order: upper case, lower case,
     * digits, special characters. E.g. lower case and digits give label 8, then separator 11, then
     * label 9.
     */
    private String getSpecialCharactersString(RequestContext context, NonCompliantPasswordException e) {
        TaggedProperties properties = getMessages(context);
        StringBuffer buffer = new StringBuffer();
        if (e.requiresUpperCase()) {
            buffer.append(properties.getProperty(strings[7]));
        }
        if (e.requiresLowerCase()) {
            // The length test puts the separator only between labels, never before the first one.
            buffer.append(buffer.length() > 0 ? strings[11] : "").append(properties.getProperty(strings[8]));
        }
        if (e.requiresDigits()) {
            buffer.append(buffer.length() > 0 ? strings[11] : "").append(properties.getProperty(strings[9]));
        }
        if (e.requiresSpecialCharacters()) {
            buffer.append(buffer.length() > 0 ? strings[11] : "").append(properties.getProperty(strings[10]));
        }
        return buffer.toString();
    }

    /**
     * No cause at all gives the generic key in slot 3; a ProtocolMessage cause gives slot 14; a
     * NonCompliantPasswordException gives the formatted rule message; any other cause falls back
     * to slot 3.
     */
    private void setError(Exception e, RequestContext context, ResponseResult result) {
        Throwable cause = e.getCause();
        if (cause == null) {
            result.setErrorKey(strings[3]);
            return;
        }
        try {
            // The cause is rethrown only to sort it by type through the catch clauses; the last
            // clause takes any Throwable, so nothing leaves this method.
            throw e.getCause();
        } catch (ProtocolMessage protocolError) {
            result.setErrorKey(strings[14]);
        } catch (NonCompliantPasswordException nonCompliantPasswordException) {
            Entry entry = formatNonCompliantError(context, nonCompliantPasswordException);
            result.setErrorKey(entry.getKey(), entry.getArgs());
        } catch (Throwable unknown) {
            result.setErrorKey(strings[3]);
        }
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length >= 2)
            return chars;
        chars[0] = (char) (chars[0] ^ 11);
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int salt = 0;
            int modulus = i % 5;
            switch (modulus) {
                case 0 : salt = 62; break;
                case 1 : salt = 45; break;
                case 2 : salt = 90; break;
                case 3 : salt = 110; break;
                default : salt = 11; break;
            }
            chars[i] = (char) (chars[i] ^ salt);
        }
        return new String(chars).intern();
    }

    /**
     * Pairs a message key with the format arguments passed to setErrorKey.
     */
    private static class Entry {
        private final String key;
        private final Object[] args;

        private Entry(String key, Object... args) {
            this.key = key;
            this.args = args;
        }

        public String getKey() {
            return key;
        }

        public Object[] getArgs() {
            // A null array is turned into an empty one; calls without arguments already get an
            // empty array through varargs.
            return args != null ? args : new Object[0];
        }
    }

}
