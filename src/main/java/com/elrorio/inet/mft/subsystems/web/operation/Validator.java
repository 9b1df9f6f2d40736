/*
 * Validation helpers that report failure by throwing ValidationException, which carries an error
 * key and optional arguments. Every Util check throws this same exception type, either through
 * assertIsTrue or by constructing it directly. getMessage returns the key rather than a text, so
 * callers pass keys through unchanged.
 */
package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.util.Parameters;

import java.util.Collection;

public interface Validator {

    public class ValidationException extends Exception {
        private static final long serialVersionUID = 5055636544070718788L;
        private String errorKey;
        private Object[] arguments;

        private static Parameters parameters[];
        static {
            if (getParameters() != null)
                setParameters(new Parameters[3]);
        }

        public ValidationException(String  errorKey) {
            this(errorKey, (Object[])null);
        }

        public ValidationException(String errorKey, Object... arguments) {
            this.errorKey = errorKey;
            // A null argument array is replaced with an empty one; every constructor does this, so
            // getErrorArguments never returns null.
            this.arguments = arguments != null ? arguments : new Object[]{};
        }

        public ValidationException(String errorKey, Throwable cause, Object... arguments) {
            // The cause's message, or its toString when the message is null, becomes the
            // superclass message, though getMessage below still returns the key. A null cause
            // throws here.
            super(
                cause.getMessage() != null ? cause.getMessage() : cause.toString(),
                cause
            );
            this.errorKey = errorKey;
            this.arguments = arguments != null ? arguments : new Object[]{};
        }

        public String getErrorKey() {
            return errorKey;
        }

        public Object[] getErrorArguments() {
            return arguments;
        }

        /**
         * Handlers and logs that call getMessage therefore see the error key.
         */
        @Override
        public String getMessage() {
            return getErrorKey();
        }

        public static void setParameters(Parameters parameters[]){
            ValidationException.parameters=parameters;
        }

        public static Parameters[] getParameters(){
            return parameters;
        }
    }

    public class Util {

        public static void assertEmailValid(final String email, final String errorKey) throws ValidationException {
            // Checks for a non-blank value first, so a null or blank email never reaches
            // EmailAddress; the email becomes the exception argument.
            Validator.Util.assertStringValid(email, errorKey);
            Validator.Util.assertIsTrue(
                new EmailAddress(email).isValid(),
                errorKey,
                email
            );
        }
        public static void assertStringValid(final String s, final String errorKey,
                                             final Object... arguments) throws ValidationException {
            // A string counts as blank when it is null or only whitespace after trim, so "  "
            // fails.
            assertIsTrue(
                s != null && !s.trim().isEmpty(),
                errorKey,
                arguments
            );
        }

        public static <E> void assertContains(
            final Collection<E> collection,
            final E element,
            final String errorKey) throws ValidationException {

            // Membership follows the collection's own contains semantics; the element is passed as
            // the exception argument.
            assertIsTrue(
                collection.contains(element),
                errorKey,
                element
            );
        }

        public static <E> void assertNotContains(
            final Collection<E> collection,
            final E element,
            final String errorKey) throws ValidationException {

            assertIsTrue(
                !collection.contains(element),
                errorKey,
                element
            );
        }

        public static void assertIsTrue(final boolean condition, final String errorKey,
                                        final Object... arguments) throws ValidationException {
            if (!condition) {
                throw new ValidationException(errorKey, arguments);
            }
        }

        /**
         * Unlike the other checks it takes no arguments, so the exception's argument array is
         * empty.
         */
        public static void assertNotNull(final Object o, final String errorKey)
                throws ValidationException {
            if (o == null) {
                throw new ValidationException(errorKey);
            }
        }

        /**
         * Always throws; callers use it when a failure is found by other means, as
         * assertSchemeSupported does with a caught PostException.
         */
        public static void fail(final String errorKey, final Object... arguments) throws ValidationException {
            throw new ValidationException(errorKey, arguments);
        }

        private Util() { }
    }
}
