/*
 * Checks a proposed password for a new user or a password change and records any rejection on the
 * ResponseResult as a message key with arguments. The public validate dispatches on the message
 * type, and a password change must first match its confirmation. The password is then sent to
 * PasswordAllowedRequest, and each exception it throws becomes its own error key. For policy
 * failures, the key is chosen by whether a minimum length, character classes or both are required,
 * and the classes are joined into a list from the domain's resources.
 */
package com.elrorio.inet.mft.transport.web.accounts.validator;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.requests.PasswordAllowedRequest;
import com.elrorio.inet.mft.transport.web.accounts.AddUserMsg;
import com.elrorio.inet.mft.transport.web.accounts.password.ChangePasswordMsg;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.util.StringTools;
import com.elrorio.util.TaggedProperties;

public class PasswordValidator implements Validator {

    /**
     * Only AddUserMsg and ChangePasswordMsg are accepted; any other message type is a programming
     * error and throws instead of recording a result.
     */
    public void validate(WebMsg msg, ResponseResult result) {
        if (msg instanceof AddUserMsg) {
            validate((AddUserMsg) msg, result);
        } else if (msg instanceof ChangePasswordMsg) {
            validate((ChangePasswordMsg) msg, result);
        } else {
            throw new IllegalArgumentException("not supported message: " + msg);
        }
    }

    private void validate(AddUserMsg msg, ResponseResult result) {
        validatePassword(msg.getDomain(), msg.getPassword(), result, msg.getRequestContext());
    }

    private void validate(ChangePasswordMsg msg, ResponseResult result) {
        String password = msg.getPassword();
        // An invalid or mismatched confirmation stops here, so the backend policy check never runs
        // for a password the user did not enter twice the same way.
        if (!StringTools.isValidString(password) || !password.equals(msg.getPasswordConfirm())) {
            result.setErrorKey("error.change.password.confirm");
            return;
        }

        validatePassword(msg.getDomain(), password, result, msg.getRequestContext());
    }

    private void validatePassword(Domain domain, String password, ResponseResult result, RequestContext context) {
        try {
            // fire reports a rejection only by throwing; returning normally leaves the result
            // untouched, meaning the password passed.
            new PasswordAllowedRequest(domain, password.toCharArray()).fire();
        } catch (PasswordAllowedRequest.NonCompliantPasswordException e) {
            Entry entry = formatNonCompliantError(context, e);
            result.setErrorKey(entry.getKey(), entry.getArgs());
        } catch (PasswordAllowedRequest.PasswordRepeatedException e) {
            // The history length is passed as the message argument so the text can say how many
            // previous passwords are blocked.
            result.setErrorKey("error.change_password.password_repeated", new Object[] { new Integer(e.getHistoryLength()) });
        } catch (PasswordAllowedRequest.VerificationException e) {
            result.setErrorKey("error.change_password.internal_error");
        }
    }

    private Entry formatNonCompliantError(RequestContext context, PasswordAllowedRequest.NonCompliantPasswordException e) {
        // With both a length and character classes required, a single combined message is used,
        // for example arguments [8, "uppercase, numeric"].
        if (e.getMinPasswordLength() != null && e.areSpecialCharactersRequired()) {
            return new Entry("error.change_password.password_non_compliant_full", new Object[] {
                    e.getMinPasswordLength(),
                    getSpecialCharactersString(context, e)
            });
        } else if (e.getMinPasswordLength() != null) {
            return new Entry("error.change_password.password_non_compliant_length", new Object[] { e.getMinPasswordLength() });
        } else if (e.areSpecialCharactersRequired()) {
            return new Entry("error.change_password.password_non_compliant_symbols", new Object[] { getSpecialCharactersString(context, e) });
        } else {
            // Reached when the exception names neither a length nor character classes, so a
            // generic error key with no arguments is used.
            return new Entry("452.internal_error", new Object[] { });
        }
    }

    private String getSpecialCharactersString(RequestContext context, PasswordAllowedRequest.NonCompliantPasswordException e) {
        // The phrases are looked up in the domain's resources and appended in a fixed order:
        // uppercase, lowercase, numeric, then non-alphanumeric.
        StringBuffer buffer = new StringBuffer();
        TaggedProperties resources = context.getDomainResources();
        if (e.isUppercaseRequired()) {
            appendPhrase(buffer, resources.getProperty("symbols.uppercase"));
        }
        if (e.isLowercaseRequired()) {
            appendPhrase(buffer, resources.getProperty("symbols.lowercase"));
        }
        if (e.isNumericRequired()) {
            appendPhrase(buffer, resources.getProperty("symbols.numeric"));
        }
        if (e.isNonAlphaNumericRequired()) {
            appendPhrase(buffer, resources.getProperty("symbols.non_alpha_numeric"));
        }
        return buffer.toString();
    }

    private void appendPhrase(StringBuffer buffer, String phrase) {
        // A separator goes only between phrases, so one phrase gives "A" and two give "A, B" with
        // no leading comma.
        if (buffer.length() > 0) {
            buffer.append(", ");
        }
        buffer.append(phrase);
    }

    /**
     * Pairs a message key with its format arguments so formatNonCompliantError can return both
     * from a single choice.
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
