/*
 * Validation helpers: the static Util assertions each check one condition and, when it fails,
 * throw a ValidationException carrying an error key and optional arguments. Callers chain
 * assertions, so the first failing check ends validation with its key. The exception keeps the key
 * and arguments for later lookup and replaces a null argument array with an empty one.
 */
package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.email.EmailAddress;

import java.util.Collection;

public interface Validator {

    /**
     * Assertion methods that throw a {@link ValidationException} when a check fails.
     */
    public class Util {


        /**
         * Blankness is checked first, so a null or whitespace-only address fails with errorKey
         * before EmailAddress is built. A malformed address fails with the address itself as the
         * only error argument.
         */
        public static void assertEmailValid(String email, String errorKey) throws Validator.ValidationException {
            Validator.Util.assertStringValid(email, errorKey);
            EmailAddress emailAddress = new EmailAddress(email);
            assertIsTrue(emailAddress.isValid(), errorKey, email);
        }

        /**
         * Asserts that a given string is not blank.
         */
        public static void assertStringValid(String string, String errorKey, Object... errorArguments) throws Validator.ValidationException {
            // trim() strips leading and trailing characters up to U+0020, so "  " counts as blank,
            // just like null or "".
            boolean valid = (string != null) && !string.trim().isEmpty();
            assertIsTrue(valid, errorKey, errorArguments);
        }

        /**
         * Asserts that a given collection contains a given element.
         */
        public static <E> void assertContains(Collection<E> collection, E value, String errorKey) throws Validator.ValidationException {
            // The looked-up value becomes the single error argument of the thrown exception.
            assertIsTrue(collection.contains(value), errorKey, value);
        }

        /**
         * Asserts that a given collection does not contain a given element.
         */
        public static <E> void assertNotContains(Collection<E> collection, E value, String errorKey) throws Validator.ValidationException {
            assertIsTrue(!collection.contains(value), errorKey, value);
        }

        /**
         * Asserts if a given boolean is true.
         */
        public static void assertIsTrue(boolean valid, String errorKey, Object... errorArguments) throws Validator.ValidationException {
            // The other assertions throw through this method, except assertNotNull and fail, which
            // throw directly.
            if (!valid) {
                throw new Validator.ValidationException(errorKey, errorArguments);
            }
        }

        /**
         * Asserts if a given object is not null.
         */
        public static void assertNotNull(Object object, String errorKey) throws Validator.ValidationException {
            if (object == null) {
                throw new Validator.ValidationException(errorKey);
            }
        }

        /**
         * Fails with a given 'errorKey'.
         */
        public static void fail(String errorKey, Object... errorArguments) throws Validator.ValidationException {
            throw new Validator.ValidationException(errorKey, errorArguments);
        }

        private Util() {
            // Only static access is allowed.
        }
    }

    public class ValidationException extends Exception {

        private static final long serialVersionUID = 5055636544070718788L;
        private String errorKey;
        private Object[] arguments;

        public ValidationException(String errorKey) {
            // The cast selects the varargs constructor with a null array, which that constructor
            // replaces with an empty one, so getErrorArguments does not return null here.
            this(errorKey, (Object[]) null);
        }

        public ValidationException(String errorKey, Object... arguments) {
            this.errorKey = errorKey;
            this.arguments = arguments != null ? arguments : new Object[0];
        }

        public ValidationException(String errorKey, Throwable ex, Object... arguments) {
            // When the cause has no message, the superclass message falls back to ex.toString(). A
            // null ex throws NullPointerException at this line.
            super(ex.getMessage() != null ? ex.getMessage() : ex.toString(), ex);
            this.errorKey = errorKey;
            this.arguments = arguments != null ? arguments : new Object[0];
        }

        public String getErrorKey() {
            return errorKey;
        }

        public Object[] getErrorArguments() {
            return arguments;
        }

    }

}
