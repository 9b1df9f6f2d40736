/*
 * Defines the validation failure used by the web operations and helpers that raise it.
 * ValidationException carries an error key plus arguments rather than finished text, and each Util
 * assertion throws it with the caller's message as that key when its condition fails. Most
 * assertions funnel into assertIsTrue, so they share its behaviour. The exception class also holds
 * one static pending message, which other operations read to change how they run.
 */
package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.email.EmailAddress;

import java.util.Collection;

public interface Validator {

    @SuppressWarnings("WeakerAccess")
    public static class ValidationException extends Exception {

        private static final long serialVersionUID = 5055636544070718788L;

        /**
         * errorKey is whatever string the caller passed as the message; arguments are extra values
         * that travel with it.
         */
        private String errorKey;
        private Object[] arguments;

        /**
         * Static and unsynchronized, so one value is shared by every instance and thread; it
         * starts as null.
         */
        private static String pendingMessage;

        static {
            if (getPendingMessage() != null) {
                setPendingMessage("");
            }
        }

        public ValidationException(String errorKey) {
            // The cast makes the varargs constructor receive a null array rather than an array
            // holding one null, and that constructor then replaces it with an empty array.
            this(errorKey, (Object[])null);
        }

        public ValidationException(String errorKey, Object... arguments) {
            this.errorKey = errorKey;
            // Normalising null to an empty array means getErrorArguments never returns null.
            this.arguments = arguments == null ? new Object[0] : arguments;
        }

        public ValidationException(String errorKey, Throwable cause, Object... arguments) {
            // The exception message comes from the cause, falling back to its toString when it has
            // no message; a null cause throws NullPointerException here.
            super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);

            this.errorKey = errorKey;
            this.arguments = arguments == null ? new Object[0] : arguments;
        }

        public String getErrorKey() {
            return errorKey;
        }

        public Object[] getErrorArguments() {
            return arguments;
        }

        public static void setPendingMessage(String s) {
            pendingMessage = s;
        }

        public static String getPendingMessage() {
            return pendingMessage;
        }
    }

    public static class Util {

        private Util() {

        }

        public static void assertEmailValid(String email,
                                            String message)
                throws ValidationException {

            assertStringValid(email, message);
            // The rejected address is passed along as the single error argument.
            assertIsTrue(new EmailAddress(email).isValid(), message, email);
        }

        public static void assertStringValid(String value,
                                             String message,
                                             Object... args)
                throws ValidationException {

            // Null and whitespace-only values both fail without an exception: "  " fails, while "
            // a " passes because only the trimmed form is tested.
            assertIsTrue(value != null && !value.trim().isEmpty(), message, args);
        }

        public static <E> void assertContains(Collection<E> collection,
                                              E element,
                                              String message)
                throws ValidationException {

            // Membership uses the collection's own contains, normally equals; the element tested
            // becomes the error argument.
            assertIsTrue(collection.contains(element), message, element);
        }

        public static <E> void assertNotContains(Collection<E> collection,
                                                 E element,
                                                 String message)
                throws ValidationException {

            assertIsTrue(!collection.contains(element), message, element);
        }

        public static void assertIsTrue(boolean expression,
                                        String message,
                                        Object... args)
                throws ValidationException {

            if (!expression) {
                // With no args supplied, varargs gives an empty array, so the exception never
                // holds null arguments.
                throw new ValidationException(message, args);
            }
        }

        public static void assertNotNull(Object object,
                                         String message)
                throws ValidationException {

            if (object == null) {
                throw new ValidationException(message);
            }
        }

        public static void fail(String message,
                                Object... args)
                throws ValidationException {

            throw new ValidationException(message, args);
        }
    }
}
