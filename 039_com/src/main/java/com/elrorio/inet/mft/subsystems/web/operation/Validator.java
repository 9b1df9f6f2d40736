package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.email.EmailAddress;

import java.util.Collection;

public interface Validator {
    class ValidationException extends Exception {

        private static final long serialVersionUID = 5055636544070718788L;

        private String errorKey;
        private Object[] arguments;
        private static String[] strings;

        static {
            if (getStrings() == null) {
                setStrings(new String[4]);
            }
        }
        public ValidationException(String errorKey) {
            this(errorKey, (Object[]) null);
        }

        public ValidationException(String errorKey, Object... arguments) {
            this.errorKey = errorKey;
            this.arguments = arguments != null ? arguments : new Object[0];
        }

        public ValidationException(String errorKey, Throwable cause, Object... arguments) {
            super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
            this.errorKey = errorKey;
            this.arguments = arguments != null ? arguments : new Object[0];
        }

        public String getErrorKey() {
            return errorKey;
        }

        public Object[] getErrorArguments() {
            return arguments;
        }

        public static void setStrings(String[] values) {
            strings = values;
        }

        public static String[] getStrings() {
            return strings;
        }
    }

    class Util {

        public static void assertEmailValid(String email, String errorKey) throws ValidationException {
            assertStringValid(email, errorKey);
            assertIsTrue(new EmailAddress(email).isValid(), errorKey, email);
        }

        public static void assertStringValid(String value, String errorKey, Object... errorArgs) throws ValidationException {
            assertIsTrue(value != null && !value.trim().isEmpty(), errorKey, errorArgs);
        }

        public static <E> void assertContains(Collection<E> collection, E value, String errorKey) throws ValidationException {
            assertIsTrue(collection.contains(value), errorKey, value);
        }

        public static <E> void assertNotContains(Collection<E> collection, E value, String errorKey) throws ValidationException {
            assertIsTrue(!collection.contains(value), errorKey, value);
        }

        public static void assertIsTrue(boolean value, String errorKey, Object... errorArgs) throws ValidationException {
            if (!value) {
                throw new ValidationException(errorKey, errorArgs);
            }
        }

        public static void assertNotNull(Object object, String errorKey) throws ValidationException {
            if (object == null) {
                throw new ValidationException(errorKey);
            }
        }

        public static void fail(String errorKey, Object... errorArgs) throws ValidationException {
            throw new ValidationException(errorKey, errorArgs);
        }

        private Util() {
        }
    }
}
