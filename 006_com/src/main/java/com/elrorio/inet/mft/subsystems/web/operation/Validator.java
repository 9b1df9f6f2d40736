/*
 * Validation support for web operations: ValidationException carries a message key plus format
 * arguments instead of a text message, and the Util asserts throw it when a condition does not
 * hold. Most asserts funnel into assertIsTrue, so each failure reports the key given by the
 * caller, and the arguments array is never null.
 */
package com.elrorio.inet.mft.subsystems.web.operation;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.util.Parameters;

import java.util.Collection;

public interface Validator
{
    public static class ValidationException extends Exception
    {
        //constants
        private static final long serialVersionUID = 5055636544070718788L;

        //members
        private String errorKey;
        private Object[] arguments;

        //static data
        private static Parameters[] parameters;
        /**
         * Allocates a five-slot array only if none is set yet; the array is static, so it is
         * shared by every exception and can be replaced through setParameters.
         */
        static
        {
            if (getParameters() == null)
                setParameters(new Parameters[5]);
        }

        //construction
        public ValidationException(String errorKey)
        {
            // The cast selects the varargs constructor with a null array, which the next
            // constructor turns into an empty array.
            this(errorKey, (Object[]) null);
        }

        public ValidationException(String errorKey, Object... arguments)
        {
            this.errorKey = errorKey;
            this.arguments = arguments != null ? arguments : new Object[0];
        }

        public ValidationException(String errorKey, Throwable t, Object... arguments)
        {
            // t must not be null; its message, or its toString when the message is null, goes to
            // the superclass, but getMessage still reports the key.
            super(t.getMessage() != null ? t.getMessage() : t.toString(), t);
            this.errorKey = errorKey;
            this.arguments = arguments != null ? arguments : new Object[0];
        }

        //access
        public String getErrorKey()
        {
            return errorKey;
        }

        public Object[] getErrorArguments()
        {
            // Returns the stored array itself, so changes made by a caller are seen by later
            // readers of this exception.
            return arguments;
        }

        @Override
        public String getMessage()
        {
            // the error key serves as the message
            return getErrorKey();
        }

        //mutation
        public static void setParameters(Parameters[] parameters)
        {
            ValidationException.parameters = parameters;
        }

        public static Parameters[] getParameters()
        {
            return parameters;
        }
    }

    public static class Util
    {
        // Utility class; no instantiation
        private Util()
        {
        }

        public static void assertEmailValid(String email, String resourceName) throws ValidationException
        {
            assertStringValid(email, resourceName);
            // The blank check runs first, so a null or blank address fails with no arguments,
            // while a malformed one fails with the address as the argument.
            EmailAddress collection = new EmailAddress(email);
            assertIsTrue(collection.isValid(), resourceName, email);
        }

        public static void assertStringValid(String value, String resourceName, Object... arguments)
            throws ValidationException
        {
            // Whitespace-only input counts as missing: "  " trims to "" and fails.
            assertIsTrue(value != null && !value.trim().isEmpty(), resourceName, arguments);
        }

        public static <E> void assertContains(Collection<E> collection, E value, String resourceName)
            throws ValidationException
        {
            // The checked value becomes the single format argument of the error.
            assertIsTrue(collection.contains(value), resourceName, value);
        }

        public static <E> void assertNotContains(Collection<E> collection, E value, String resourceName)
            throws ValidationException
        {
            assertIsTrue(!collection.contains(value), resourceName, value);
        }

        public static void assertIsTrue(boolean value, String resourceName, Object... arguments)
            throws ValidationException
        {
            // Shared by most asserts: a false condition throws with the given key and arguments.
            if (!value)
                throw new ValidationException(resourceName, arguments);
        }

        public static void assertNotNull(Object obj, String resourceName) throws ValidationException
        {
            if (obj == null)
                throw new ValidationException(resourceName);
        }

        public static void fail(String resource, Object... arguments) throws ValidationException
        {
                // Throws unconditionally, for checks whose condition was already evaluated by the
                // caller.
                throw new ValidationException(resource, arguments);
        }
    }
}
