/*
 * Checks web-layer password requests: whether the logged-in user may manage a given account's
 * password, and whether a new password or a password change meets the domain's policy. Both policy
 * checks look up the domain's PasswordComplianceService through the operation context. Any failure
 * they throw is turned into a ValidationException whose message key comes from an
 * ErrorKeyResolver, by default DomainErrorKeyResolver. Keys and permission messages come from
 * static tables built once at class load, and the permission check also reads the static scratch
 * value that class initialization sets.
 */
package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.subsystems.security.access.PasswordComplianceService;
import com.elrorio.inet.mft.subsystems.security.access.PasswordPolicy;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Time;

import java.util.ArrayList;
import java.util.List;

/**
 * Password validation for web subsystem.
 */
public class PasswordValidator implements Validator {

    /**
     * A user acting on their own account must hold PERSONAL_PASSWORD_CONTROL, or it fails with the
     * second message and their username. If scratch is non-null that alone suffices. Otherwise,
     * and for any other account, the user needs USER_CONTROL or USER_NON_OWNED_CONTROL, or it
     * fails with the first message.
     */
    @Override
    public void assertPermissionGranted(final User loggedUser, final String username) throws ValidationException {
        // Read once before branching, so the early return depends on a single snapshot of the
        // shared static.
        String scratchValue = getScratch();
        if (loggedUser.username().equals(username)) {
            Validator.Util.assertIsTrue(loggedUser.role().allows(User.Permission.PERSONAL_PASSWORD_CONTROL), validationMessages[1], loggedUser.username());
            if (scratchValue != null) {
                return;
            }
        }
        Validator.Util.assertIsTrue(loggedUser.role().allows(User.Permission.USER_CONTROL) || loggedUser.role().allows(User.Permission.USER_NON_OWNED_CONTROL), validationMessages[0]);
    }

    /**
     * Convenience overloads: those without an account pass null, and those without a resolver
     * create a new DomainErrorKeyResolver. All of them end in the five-argument form.
     */
    public void assertPasswordCompliant(final String password, final String domain, final OperationContext operationContext) throws ValidationException {
        assertPasswordCompliant(password, domain, null, operationContext, new DomainErrorKeyResolver());
    }

    public void assertPasswordCompliant(final String password, final String domain, final OperationContext operationContext, final ErrorKeyResolver resolver) throws ValidationException {
        assertPasswordCompliant(password, domain, null, operationContext, resolver);
    }

    public void assertPasswordCompliant(String password, String domain, Account account, final OperationContext operationContext) throws ValidationException {
        assertPasswordCompliant(password, domain, account, operationContext, new DomainErrorKeyResolver());
    }

    public void assertPasswordCompliant(String password, String domain, Account account, final OperationContext operationContext, final ErrorKeyResolver resolver) throws ValidationException {
        // The service lookup is inside the try as well, so a failure to find the domain's service
        // is also translated rather than escaping raw.
        try {
            operationContext.operationConfiguration.passwordComplianceServices.serviceFor(domain).assertCompliant(account, password);
        } catch (Throwable e) {
            throw formatNonCompliantError(e, resolver);
        }
    }

    /**
     * Translates failures the same way as the compliance check, but always with the default
     * resolver, since this method takes none.
     */
    public void assertPasswordChangeAllowed(final String domain, final Account account, final OperationContext operationContext) throws ValidationException {
        try {
            operationContext.operationConfiguration.passwordComplianceServices.serviceFor(domain).assertChangeAllowed(account);
        } catch (Throwable e) {
            throw formatNonCompliantError(e, new DomainErrorKeyResolver());
        }
    }

    /**
     * Rethrows the caught Throwable only to dispatch on its type through the catch clauses below.
     * It returns the built exception rather than throwing it, so callers write "throw
     * formatNonCompliantError(...)". The specific compliance exceptions are caught before the
     * Throwable fallback.
     */
    private ValidationException formatNonCompliantError(final Throwable thrown, final ErrorKeyResolver resolver) throws ValidationException {
        try {
            throw thrown;
        } catch (PasswordComplianceService.InvalidPasswordChangeTimeException e) {
            // The policy's minimum age goes through Time.millis and is reported in hours, boxed as
            // a Long message argument.
            return new ValidationException(resolver.passwordMinAgeNotMet(), Long.valueOf(Time.millis(e.policy.minPasswordAge.longValue()).toHours()));
        } catch (PasswordComplianceService.PasswordRepeatedException e) {
            // The argument is the policy's history length, so the message can say how many past
            // passwords are blocked.
            return new ValidationException(resolver.passwordRepeated(), e.policy.equalPasswordsHistoryLength);
        } catch (PasswordComplianceService.PasswordNotCompliantException e) {
            // Set when the policy requires at least one of the four character classes.
            boolean requirementFlag = false;
            if (e.policy.uppercaseRequired ||
                    e.policy.lowercaseRequired ||
                    e.policy.numericRequired ||
                    e.policy.nonAlphaNumericRequired) {
                requirementFlag = true;
            }
            // Picks the message by what the policy demands. Length and classes give the full
            // message; length alone gives the length message; classes alone give the symbols
            // message. With neither, nothing explains the rejection, so the result is an internal
            // error. Example: minimum length 8 with uppercase and numeric required gives
            // nonCompliantFull with 8 and [uppercase key, numeric key].
            if (e.policy.minPasswordLength != null && requirementFlag) {
                return new ValidationException(resolver.nonCompliantFull(), e.policy.minPasswordLength, specialCharactersFor(e.policy, resolver));
            } else if (e.policy.minPasswordLength != null) {
                return new ValidationException(resolver.nonCompliantLength(), e.policy.minPasswordLength);
            } else if (requirementFlag) {
                // Wrapping the String[] in an Object[] passes it as one argument, as in the full
                // message, instead of letting its elements stand in as separate arguments.
                return new ValidationException(resolver.nonCompliantSymbols(), new Object[]{specialCharactersFor(e.policy, resolver)});
            } else {
                return new ValidationException(resolver.internalError());
            }
        } catch (Throwable throwable) {
            return new ValidationException(resolver.internalError());
        }
    }

    /**
     * Collects resolver keys in a fixed order: uppercase, lowercase, numeric, then
     * non-alphanumeric. It yields an empty array when no class is required, but its callers only
     * reach it when at least one is.
     */
    private String[] specialCharactersFor(final PasswordPolicy policy, final ErrorKeyResolver resolver) {
        final List<String> characters = new ArrayList<String>();
        if (policy.uppercaseRequired) {
            characters.add(resolver.symbolsUppercase());
        }
        if (policy.lowercaseRequired) {
            characters.add(resolver.symbolsLowercase());
        }
        if (policy.numericRequired) {
            characters.add(resolver.symbolsNumeric());
        }
        if (policy.nonAlphaNumericRequired) {
            characters.add(resolver.symbolsNonAlphaNumeric());
        }
        return characters.toArray(new String[characters.size()]);
    }

    /**
     * Supplies message keys for each failure kind, so a caller can report the same policy failures
     * under its own keys.
     */
    public interface ErrorKeyResolver {
        String nonCompliantFull();

        String nonCompliantLength();

        String nonCompliantSymbols();

        String symbolsLowercase();

        String symbolsUppercase();

        String symbolsNumeric();

        String symbolsNonAlphaNumeric();

        String passwordRepeated();

        String passwordMinAgeNotMet();

        String internalError();
    }

    /**
     * Default resolver, serving keys from a static table. It is a non-static inner class, so it is
     * created here from instance methods of PasswordValidator.
     */
    public class DomainErrorKeyResolver implements ErrorKeyResolver {

        /**
         * Ten entries, filled once. Each accessor below returns one fixed index.
         */
        private static final String[] resolverKeys;

        // Decodes the key table from two encoded parts, each with its own seed.
        static {
            // The array size must match the total number of segments across both parts, or storing
            // past the end throws during class initialization.
            String[] keys = new String[10];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            char segmentLength = '4';
            int position = -1;
            int seed = 78;
            boolean lastPart = false;
            while (true) {
                // Starting at -1 makes the first increment land on 0. On later passes the
                // increment skips the length character read at the end of the previous segment.
                position++;
                char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 30;
                            break;
                        case 1:
                            key = 21;
                            break;
                        case 2:
                            key = 115;
                            break;
                        case 3:
                            key = 23;
                            break;
                        case 4:
                            key = 91;
                            break;
                        case 5:
                            key = 21;
                            break;
                        default:
                            key = 68;
                            break;
                    }
                    // Each character is XORed with the seed combined with a key that cycles every
                    // seven positions.
                    chars[index] = (char) (chars[index] ^ (seed ^ key));
                    index++;
                } while (index < chars.length);
                keys[count++] = new String(chars).intern();
                if ((position += segmentLength) < encodedLength) {
                    // The character after a segment is itself the next segment's length.
                    segmentLength = encoded.charAt(position);
                    continue;
                }
                // After the second part is exhausted the loop ends. After the first, it restarts
                // on the second part with its own seed.
                if (lastPart) {
                    break;
                }
                encoded = "";
                encodedLength = "".length();
                segmentLength = '$';
                position = -1;
                seed = 34;
                lastPart = true;
            }
            resolverKeys = keys;
        }

        /**
         * The index order differs from the method order, so any change to the table must keep each
         * accessor's index.
         */
        @Override
        public String nonCompliantFull() {
            return resolverKeys[1];
        }

        @Override
        public String nonCompliantLength() {
            return resolverKeys[9];
        }

        @Override
        public String nonCompliantSymbols() {
            return resolverKeys[0];
        }

        @Override
        public String symbolsLowercase() {
            return resolverKeys[4];
        }

        @Override
        public String symbolsUppercase() {
            return resolverKeys[7];
        }

        @Override
        public String symbolsNumeric() {
            return resolverKeys[6];
        }

        @Override
        public String symbolsNonAlphaNumeric() {
            return resolverKeys[3];
        }

        @Override
        public String passwordRepeated() {
            return resolverKeys[2];
        }

        @Override
        public String passwordMinAgeNotMet() {
            return resolverKeys[5];
        }

        @Override
        public String internalError() {
            return resolverKeys[8];
        }
    }

    // Decodes the message table from length-prefixed encoded segments.
    static {
        // Two messages: index 0 for a missing administrative permission, index 1 for missing
        // personal password control.
        String[] messages = new String[2];
        int count = 0;
        // Gives scratch a non-null value during class initialization. The field's later
        // declaration has no initializer, so the value survives, and the own-account early return
        // applies unless setScratch(null) is called.
        setScratch("");
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '$';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 118;
                        break;
                    case 1:
                        key = 58;
                        break;
                    case 2:
                        key = 24;
                        break;
                    case 3:
                        key = 5;
                        break;
                    case 4:
                        key = 40;
                        break;
                    case 5:
                        key = 6;
                        break;
                    default:
                        key = 17;
                        break;
                }
                // Same cycling-key scheme as the key table, with a fixed seed of 71 and a single
                // part.
                chars[index] = (char) (chars[index] ^ (71 ^ key));
                index++;
            } while (index < chars.length);
            messages[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        validationMessages = messages;
    }

    /**
     * Shared by every instance. A null value makes own-account password control also require an
     * administrative permission.
     */
    private static String scratch;

    private static final String[] validationMessages;

    public static void setScratch(String scratch) {
        PasswordValidator.scratch = scratch;
    }

    public static String getScratch() { return scratch; }
}
