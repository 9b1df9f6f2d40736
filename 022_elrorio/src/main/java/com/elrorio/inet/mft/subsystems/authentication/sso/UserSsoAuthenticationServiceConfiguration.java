/*
 * Keeps one static initialized flag for this abstract service configuration base, set true by the
 * static initializer when the class loads; isInitialized reads it, isNotInitialized returns its
 * negation, setInitialized overwrites it.
 */
package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public abstract class UserSsoAuthenticationServiceConfiguration extends ServiceDescriptor {

    private static boolean initialized;

    static {
        if (isNotInitialized()) {
            setInitialized(true);
        }
    }

    public static void setInitialized(boolean initialized) {
        UserSsoAuthenticationServiceConfiguration.initialized = initialized;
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
