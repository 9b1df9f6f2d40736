package com.elrorio.inet.mft.subsystems.authentication.sso;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Keep;

/**
 * <p>
 * Configuration for User SSO Authentication service.
 * </p>
 */
@Keep
public abstract class UserSsoAuthenticationServiceConfiguration extends ServiceDescriptor {

    private static String[] state;

    static {
        if (getState() == null) {
            setState(new String[3]);
        }
    }

    public static void setState(String[] state) {
        UserSsoAuthenticationServiceConfiguration.state = state;
    }

    public static String[] getState() {
        return state;
    }
}
