package com.elrorio.util.io.xml.bean;

/**
 * This interface summarizes class resolving abilities.
 */
public interface ClassResolver {

    /**
     * Resolves class using given [value].
     * @param value value to encapsulate class name.
     * @return Resolved class.
     * @throws ResolvingException if an unexpected error occurred while resolving the class.
     */
    Class resolve(String value) throws ResolvingException;

    /**
     * Class resolving error.
     */
    class ResolvingException extends Exception {

        /**
         * Instantiates new exception.
         */
        public ResolvingException() { }

        /**
         * Instantiates new exception with given [message].
         * @param message exception message to use.
         */
        public ResolvingException(String message) {
            super(message);
        }

        /**
         * Instantiates new exception with given [message] and [cause].
         * @param message exception message to use.
         * @param cause cause throwable.
         */
        public ResolvingException(String message, Throwable cause) {
            super(message, cause);
        }

        /**
         * Instantiates new exception with given [cause].
         * @param cause cause throwable.
         */
        public ResolvingException(Throwable cause) {
            super(cause);
        }

    }

}
