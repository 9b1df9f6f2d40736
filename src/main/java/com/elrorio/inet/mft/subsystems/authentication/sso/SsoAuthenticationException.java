/*
 * An exception for SSO authentication failures. wrap returns an existing
 * SsoAuthenticationException as it is and wraps anything else, so the result never has one of
 * these as its direct cause. The class also keeps a static flag, set true by its static
 * initializer when the class loads and written by SamlRequestEncoder.
 */
package com.elrorio.inet.mft.subsystems.authentication.sso;

public class SsoAuthenticationException extends Exception {

    private static boolean initialized;

    static {
        if (!isInitialized()) {
            setInitialized(true);
        }
    }

    public static SsoAuthenticationException wrap(Throwable throwable) {
        if (throwable instanceof SsoAuthenticationException) {
            return (SsoAuthenticationException) throwable;
        } else {
            return new SsoAuthenticationException(throwable);
        }
    }

    public SsoAuthenticationException() {
        super();
    }

    public SsoAuthenticationException(String message) {
        super(message);
    }

    public SsoAuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }

    public SsoAuthenticationException(Throwable cause) {
        // The message comes from the cause, or from its toString when it has none; for example, a
        // NullPointerException with no message yields java.lang.NullPointerException.
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static void setInitialized(boolean initialized) {
        SsoAuthenticationException.initialized = initialized;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isNotInitialized() {
        if (!isInitialized()) {
            return true;
        }
        return false;
    }

}
